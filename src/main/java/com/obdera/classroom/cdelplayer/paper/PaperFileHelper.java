/*
 * Writes a paper's XML and a list of time nodes into the fixed-name files paper.xml and
 * timepoint.xml under a given directory. Each method leaves an existing file untouched and only
 * creates one that is missing. Any exception is printed and then swallowed, so callers get no sign
 * of failure.
 */
package com.obdera.classroom.cdelplayer.paper;

import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.StringUtil;

import java.io.File;
import java.util.List;

public class PaperFileHelper {

	/**
	 * Writes only when both the XML text and the paper id are non-empty. Unlike
	 * createTimepointFile, this method does not create fileRootPath, so the directory must already
	 * exist or createNewFile throws and the error is only printed.
	 */
	public static void createPaperFile(String xmlStr, String fileRootPath, String paperIdStr) {
		try {
			if (StringUtil.isNotEmpty(xmlStr) && StringUtil.isNotEmpty(paperIdStr)) {
				String filePath = fileRootPath + File.separator + "paper.xml";
				File filePathFile = new File(filePath);
				if (!filePathFile.exists()) {
					// The empty file is created before FileUtil.writeFile fills it.
					filePathFile.createNewFile();
					FileUtil.writeFile(filePath, xmlStr, paperIdStr);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void createTimepointFile(List<TimeNode> timeNodes, String path) {
		try {
			// The directory is created first so that the timepoint file can be placed inside it.
			FileUtil.createDirectory(path);
			String filePath = path + File.separator + "timepoint.xml";
			File filePathFile = new File(filePath);
			if (!filePathFile.exists()) {
				// A null list writes nothing and creates no file.
				if (timeNodes != null) {
					TimePointFileWriter.write(timeNodes, filePathFile);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
