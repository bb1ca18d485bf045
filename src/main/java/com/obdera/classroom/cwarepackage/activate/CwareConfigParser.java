/*
 * Collects one CwareInfo per config.xml found in a courseware zip. Each matching entry is
 * decrypted the same way as the XML files in ActivationChecker, parsed as a DOM and mapped by
 * parseConfigXml. The result is null only for an empty path. If reading fails partway, the configs
 * parsed so far are still returned.
 */
package com.obdera.classroom.cwarepackage.activate;

import com.obdera.classroom.cwarepackage.CwareInfo;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.StreamUtil;
import com.obdera.framework.util.StringUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CwareConfigParser {

	public static List<CwareInfo> parseConfigs(String zipPath) {
		List<CwareInfo> infoList = null;
		if (!StringUtil.isEmpty(zipPath)) {
			ZipFile zf = null;
			try {
				infoList = new ArrayList<CwareInfo>();
				zf = new ZipFile(zipPath);
				Enumeration<? extends ZipEntry> entrys = zf.entries();
				while (entrys.hasMoreElements()) {
					ZipEntry zipEntry = (ZipEntry) entrys.nextElement();
					if (!zipEntry.isDirectory()) {
						String entryName = zipEntry.getName();
						InputStream input = zf.getInputStream(zipEntry);
						// Only entries exactly one folder deep match: "c1/config.xml" splits to
						// ["c1","config.xml"] and is taken, while a root "config.xml" or
						// "a/b/config.xml" is skipped.
						String sArray[] = entryName.split("/");
						if (sArray.length > 1
								&& "config.xml".equals(sArray[1])) {
							Document configXml = StreamUtil.parseXml(
									com.obdera.framework.crypto.DecryptUtil
											.decrypt(StreamUtil.readString(
													input),
											"E4HD9h4D"));
							CwareInfo config = parseConfigXml(configXml);
							infoList.add(config);
						}
						input.close();
					}
				}
			} catch (Exception e) {
				// Any failure ends the scan of the remaining entries; the finally block still
				// closes the ZipFile.
				Logger.info("ConfigParser", "解析Config数组异常" + e.toString());
				e.printStackTrace();
			} finally {
				if (zf != null) {
					try {
						zf.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return infoList;
	}

	/**
	 * 解析config.xml文件
	 * 
	 * @param configXml
	 * @return
	 */
	private static CwareInfo parseConfigXml(Document configXml) {
		// Each field comes from the text of the first child of the first element with that tag
		// anywhere under the root. A missing or empty tag leaves the CwareInfo default. Tag names
		// are case-sensitive, so "cwid" must be lowercase while the others are capitalized.
		CwareInfo config = new CwareInfo();
		Element root = configXml.getDocumentElement();
		Node cwareID = root.getElementsByTagName("CwareID").item(0);
		if (null != cwareID && null != cwareID.getFirstChild()) {
			config.setCwareId(cwareID.getFirstChild().getNodeValue());
		}
		Node cwID = root.getElementsByTagName("cwid").item(0);
		if (null != cwID && null != cwID.getFirstChild()) {
			config.setCwId(cwID.getFirstChild().getNodeValue());
		}
		Node cwareName = root.getElementsByTagName("CwareName").item(0);
		if (null != cwareName && null != cwareName.getFirstChild()) {
			config.setCwareName(cwareName.getFirstChild().getNodeValue());
		}

		Node pathurl = root.getElementsByTagName("pathurl").item(0);
		if (null != pathurl && null != pathurl.getFirstChild()) {
			config.setPathUrl(pathurl.getFirstChild().getNodeValue());
		}

		Node videoID = root.getElementsByTagName("VideoID").item(0);
		if (null != videoID && null != videoID.getFirstChild()) {
			config.setVideoId(videoID.getFirstChild().getNodeValue());
		}
		Node videoName = root.getElementsByTagName("VideoName").item(0);
		if (null != videoName && null != videoName.getFirstChild()) {
			config.setVideoName(videoName.getFirstChild().getNodeValue());
		}
		Node playType = root.getElementsByTagName("PlayType").item(0);
		if (null != playType && null != playType.getFirstChild()) {
			// A non-numeric PlayType throws NumberFormatException, which parseConfigs catches,
			// ending its scan.
			config.setPlayType(Integer.parseInt(playType.getFirstChild()
					.getNodeValue()));
		}
		Node videoUrl = root.getElementsByTagName("VideoUrl").item(0);
		if (null != videoUrl && null != videoUrl.getFirstChild()) {
			config.setVideoUrl(videoUrl.getFirstChild().getNodeValue());
		}

		return config;

	}
}
