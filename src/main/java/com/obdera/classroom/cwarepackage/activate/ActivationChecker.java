/*
 * Activates a downloaded courseware zip. It reads the package configs, picks the one matching the
 * requested id, extracts the archive beside it and decrypts the timepoint and handout XML. It then
 * asks the course API for a key and re-encrypts the video file with the caller's identity string.
 * activate drives the flow and activateCware does the work, returning 1 on success or a numeric
 * code from the first failing step. Extracted images are copied out of the id folder before
 * deleteTempFiles removes that folder, so this order must hold. hasPackagesToImport is a separate
 * precheck on network, SD card and the configured import folder.
 */
package com.obdera.classroom.cwarepackage.activate;

import android.content.Context;
import android.os.Environment;

import com.obdera.classroom.AppResource;
import com.obdera.classroom.cwarepackage.CwareInfo;
import com.obdera.classroom.cwarepackage.CwareSettings;
import com.obdera.encode.Encode;
import com.obdera.framework.crypto.CryptUtil;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StorageUtil;
import com.obdera.framework.util.StreamUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastUtil;
import com.obdera.framework.util.VersionUtil;
import com.obdera.startup.common.AppPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * 课件激活方法
 */
public class ActivationChecker {
	/**
	 * Returns 15 for an empty path and 8 when the config list is null. It returns 0 when the
	 * archive holds no config or none matches cwId, and otherwise the code from activateCware.
	 */
	public static int activate(Context context, String zipPath, String cwId,
			String ident) {
		int res = 0;
		if (StringUtil.isEmpty(zipPath)) {
			Logger.error("ZipActivateUtil", "压缩包路径为空!");
			res = 15;
		} else {
			List<CwareInfo> configs = CwareConfigParser.parseConfigs(zipPath);
			if (null == configs) {
				res = 8;
			} else {
				int size = configs.size();
				if (size > 0) {
					Logger.info("ZipActivateUtil", "Config数量为" + size);
					CwareInfo config = findConfig(configs, cwId);
					Logger.info("ZipActivateUtil", "config为" + config);
					if (null != config) {
						// Drops the last two path segments to get the extraction base, e.g.
						// "/sd/pkgs/cw/a.zip" becomes "/sd/pkgs/cw" and then "/sd/pkgs"; the path
						// needs at least two '/' characters or substring throws.
						String cwIdDir = zipPath.substring(0,
								zipPath.lastIndexOf("/"));
						cwIdDir = cwIdDir.substring(0, cwIdDir.lastIndexOf("/"));
						res = activateCware(context, config, cwIdDir, zipPath,
								ident);
					}
				}
				Logger.info("ZipActivateUtil", "解压课件包的结果为" + res + "——Config数量为"
						+ size);
			}
		}
		return res;
	}

	/**
	 * 激活课件（解压、解密）
	 * 
	 * @param config
	 * @param savePath
	 *            课件包及临时文件保存路径
	 * @param zipPath
	 *            压缩包路径
	 * @param ident
	 *            身份标识符
	 * @return
	 */
	public static int activateCware(Context context, CwareInfo config,
			String savePath, String zipPath, String ident) {
		// 1 means success. Each failing step overwrites it with its own code: 11 for unzip, 13 for
		// timepoint, 14 for paper and 12 for key or video. The first three return at once.
		int result = 1;
		// A null folder name becomes empty, leaving the target as savePath plus a trailing
		// separator.
		String cwIdDir = savePath + File.separator
				+ StringUtil.nullToEmpty(config.getFolderName());
		// The archive is expected to hold its XML and img folder under a subfolder named after
		// cwId; deleteTempFiles later removes that subfolder.
		String zipDir = cwIdDir + File.separator + config.getCwId();
		FileUtil.createDir(cwIdDir);
		try {
			unzip(cwIdDir, zipPath);
		} catch (Exception e) {
			result = 11;
			e.printStackTrace();
			Logger.error("ZipActivateUtil", "解压异常——路径cwIdDir：" + zipDir
					+ ",zip路径：" + zipPath + e.toString());
			return result;
		}
		// Must run before deleteTempFiles, which deletes every subdirectory except img. Copy
		// failures are only logged, so activation goes on without the images.
		moveImgFolder(cwIdDir, config.getCwId());

		// 对timepoint.xml和paper.xml文件进行解密
		String content = "";
		// timepoint.xml is read from the id subfolder and written back decrypted, as plain text,
		// one level up in cwIdDir; getBytes uses the platform default charset.
		try {
			content = com.obdera.framework.crypto.DecryptUtil.decrypt(
					StreamUtil.readString(
							new FileInputStream(new File(zipDir, "timepoint.xml"))),
					"E4HD9h4D");
			FileOutputStream f = new FileOutputStream(cwIdDir + File.separator
					+ "timepoint.xml");
			f.write(content.getBytes());
			f.close();
		} catch (Exception e) {
			result = 13;
			e.printStackTrace();
			Logger.error("ZipActivateUtil", "加解密时间点异常——路径cwIdDir：" + zipDir
					+ ",zip路径：" + zipPath + e.toString());
			return result;
		}
		try {
			// The handout is decrypted and passed through PaperProcessor together with cwIdDir. It
			// is then encrypted again by CryptUtil.encrypt with ident before being written to
			// cwIdDir.
			String paperXml = com.obdera.framework.crypto.DecryptUtil.decrypt(
					StreamUtil.readString(
							new FileInputStream(new File(zipDir, "paper.xml"))),
					"E4HD9h4D");
			paperXml = com.obdera.classroom.cwarepackage.paper.PaperProcessor.process(paperXml,
					cwIdDir);
			content = CryptUtil.encrypt(ident, paperXml);
			FileOutputStream f = new FileOutputStream(cwIdDir + File.separator
					+ "paper.xml");
			f.write(content.getBytes());
			f.close();
		} catch (Exception e) {
			result = 14;
			e.printStackTrace();
			Logger.error("ZipActivateUtil", "加解密讲义异常——路径cwIdDir：" + zipDir
					+ ",zip路径：" + zipPath + e.toString());
			return result;
		}
		// The video files are expected directly in cwIdDir, which is passed as the video path.
		boolean res = fetchKeyAndReencrypt(context, config.getCwId(), cwIdDir, ident);
		// On success the ident is saved under cwareId plus folder name, and the zip and
		// temporaries are deleted; on failure both are left in place.
		if (res) {
			// 保存身份标识符
			ImportPathConfig.getInstance().getPrefs()
					.putString(config.getCwareId() + StringUtil.nullToEmpty(config.getFolderName()), ident);
			deleteTempFiles(zipPath, cwIdDir);
		} else {
			result = 12;
			Logger.error("ZipActivateUtil", "加解密音视频异常——路径cwIdDir：" + zipDir
					+ ",zip路径：" + zipPath);
		}
		return result;
	}

	/**
	 * 删除临时文件
	 * 
	 * @param zipPath
	 * @param cwIdPath
	 */
	private static void deleteTempFiles(String zipPath, String cwIdPath) {
		// Removes the source zip, videofile.key and version.xml, then every subdirectory of
		// cwIdPath except img, which includes the extracted cwId folder.
		FileUtil.delete(zipPath);
		FileUtil
				.delete(cwIdPath + File.separator + "videofile.key");
		FileUtil.delete(cwIdPath + File.separator + "version.xml");
		File file = new File(cwIdPath);
		for (File f : file.listFiles()) {
			if (f.isDirectory() && !f.getName().equals("img")) {
				FileUtil.delete(f.getAbsolutePath());
			}
		}
	}

	/**
	 * 移动img文件夹
	 * 
	 * @param cwIdDir
	 * @param cwId
	 */
	private static void moveImgFolder(String cwIdDir, String cwId) {
		int code;
		FileOutputStream fos = null;
		FileInputStream fis = null;
		try {
			// Copies each file in cwIdDir/cwId/img to cwIdDir/img rather than moving it; the
			// originals go when deleteTempFiles clears the cwId folder. A missing cwId folder
			// gives a null array, and the resulting exception is caught and logged.
			File[] videoIdDirs = new File(cwIdDir + File.separator + cwId)
					.listFiles();
			int len = videoIdDirs.length;
			String newImgPath = cwIdDir;
			for (int i = 0; i < len; i++) {
				File videoIdDir = videoIdDirs[i];
				// Only a directory named exactly img matches, and a folder holds at most one such
				// name, so the path is extended once.
				if (videoIdDir.isDirectory()
						&& videoIdDir.getName().equals("img")) {
					newImgPath = newImgPath + File.separator
							+ videoIdDir.getName();
					new File(newImgPath).mkdir();
					File[] imgs = videoIdDir.listFiles();
					for (File img : imgs) {
						File newImgFile = new File(newImgPath + File.separator
								+ img.getName());
						newImgFile.createNewFile();
						fos = new FileOutputStream(newImgFile);
						// Each entry of img is opened as a file, so a nested directory there
						// throws and ends the copy.
						fis = new FileInputStream(img);
						// 开始移动
						code = -1;
						byte[] buffer = new byte[1024];
						while ((code = fis.read(buffer)) != -1) {
							fos.write(buffer, 0, code);
							fos.flush();
						}
						fos.close();
						fis.close();
					}
				}
			}
		} catch (Exception e) {
			Logger.error("ZipActivateUtil", "移动img文件夹异常" + e.toString());
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 解压zip
	 * 
	 * @param savePath
	 *            解压路径
	 * @param zipFile
	 *            zip文件路径
	 * @throws IOException
	 */
	public static void unzip(String savePath, String zipFile)
			throws IOException, FileNotFoundException {
		// Entries are written under savePath with their archive names. Directory entries use mkdir
		// and file entries use createNewFile, neither of which creates missing parents, so an
		// entry's parent must appear earlier in the archive.
		FileOutputStream fos = null;
		InputStream is = new FileInputStream(zipFile);
		ZipInputStream zis = new ZipInputStream(is);
		ZipEntry entry;
		while ((entry = zis.getNextEntry()) != null) {
			byte[] buffer = new byte[1024];
			String zipName = entry.getName();
			if (entry.isDirectory()) {
				// Strips the trailing '/' that zip directory entry names carry, e.g. "img/"
				// becomes "img".
				zipName = zipName.substring(0, zipName.length() - 1);
				File targetFile = entryTarget(savePath, zipName);
				targetFile.mkdir();
				continue;
			}
			// entryTarget throws IOException for names that resolve outside savePath, which aborts
			// the whole extraction; activateCware maps this to code 11.
			File targetFile = entryTarget(savePath, zipName);
			targetFile.createNewFile();
			fos = new FileOutputStream(targetFile);
			int code = -1;
			while ((code = zis.read(buffer)) != -1) {
				fos.write(buffer, 0, code);
				fos.flush();

			}
			fos.close();
		}
		zis.close();
		is.close();
	}

	/**
	 * 计算zip条目的解压目标文件，并确认其位于解压路径之内
	 * 
	 * @param savePath
	 *            解压路径
	 * @param zipName
	 *            zip条目名称
	 * @return 目标文件
	 * @throws IOException
	 */
	private static File entryTarget(String savePath, String zipName)
			throws IOException {
		// Both paths are made canonical so "..", "." and symbolic links are resolved before
		// comparison. For example, with base "/sd/x" the entry "../y" resolves to "/sd/y" and is
		// rejected.
		String basePath = new File(savePath).getCanonicalPath();
		File targetFile = new File(savePath + File.separator + zipName);
		String targetPath = targetFile.getCanonicalPath();
		// The separator suffix stops a sibling such as "/sd/x2/f" passing a plain prefix test
		// against "/sd/x".
		String basePrefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		// The base itself is allowed, as for an entry that names only the extraction directory.
		if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
			throw new IOException("zip条目超出解压路径:" + zipName);
		}
		return targetFile;
	}

	/**
	 * 在解析出来的课件Config数组中查找应该解压的课件
	 * 
	 * @param configs
	 *            从压缩包中解析出来的课件配置文件数组
	 * @param cwid
	 *            需要解压的课件ID
	 * @return 返回要解压的课件的配置
	 */
	private static CwareInfo findConfig(List<CwareInfo> configs, String cwid) {
		// Returns the first config whose trimmed cwId equals the trimmed argument. A null list,
		// empty cwid or no match gives null, and a config with a null cwId throws during the scan.
		if (configs != null) {
			// -1 表示没有找到匹配的课件
			int no = -1;
			CwareInfo config = null;
			if (StringUtil.isNotEmpty(cwid)) {
				if (StringUtil.isNotEmpty(cwid)) {

					int size = configs.size();
					for (int i = 0; i < size; i++) {
						config = configs.get(i);
						if (cwid.trim().equals(config.getCwId().trim())) {
							no = i;

							break;
						}
					}
				}
			}
			if (no == -1) {
				return null;
			} else {

				return config;
			}
		} else {
			return null;
		}
	}

	/**
	 * 根据key和解密方法，重新生成加密的视频
	 * 
	 * @param cwId
	 *            课件Id
	 * @param ident
	 *            身份标识符
	 * @return 是否生成成功
	 */
	private static boolean fetchKeyAndReencrypt(Context context, String cwId,
			String videoPath, String ident) {
		// videoPath is the extraction directory. Both it and cwId must be non-empty, otherwise the
		// method returns false without a network call.
		if (StringUtil.isEmpty(cwId) || StringUtil.isEmpty(videoPath)) {
			Logger.error("ZipActivateUtil", "cwId或videoDir为空:"
					+ "cwId=" + cwId + "videoDir=" + videoPath);
			return false;
		}
		// 中心接口地址
		String courseApi = ConfigManager.getInstance().getProperties()
				.getProperty("courseapi");
		// 在线解压方式从服务器端得到key值
		String GET_KEY_URL = null;
		// The same time string is sent as the time parameter and folded into pkey.
		String time = DateUtil.format(new Date());
		String cwareKey = "";
		String vers = VersionUtil.getVersionName(context);
		String loginKey = AppPreferences.getInstance()
				.getLoginKey();
		// pkey is the HashUtil hash of these values concatenated in order: cwId, the literal "1"
		// (also sent as platformSource), app version, time, login key and the PERSONAL_KEY3
		// property.
		String pkey = cwId + "1" + vers + time
				+ loginKey + ConfigManager.getInstance().getProperties()
						.getProperty("PERSONAL_KEY3");
		pkey = HashUtil.hash(pkey);
		Map<String, String> params = new HashMap<String, String>();
		params.put("time", time);
		params.put("cwID", cwId);
		params.put("pkey", pkey);
		params.put("ltime", AppPreferences.getInstance()
				.getLoginTime());
		params.put("version", vers);
		params.put("platformSource", "1");
		// A fresh random long is added to each request URL.
		params.put("random", String.valueOf(new Random().nextLong()));
		// The endpoint is the courseapi property followed by the GET_KEY_URL property, with params
		// appended by StringUtil.buildUrl.
		GET_KEY_URL = courseApi
				+ ConfigManager.getInstance().getProperties()
						.getProperty("GET_KEY_URL");
		GET_KEY_URL = StringUtil.buildUrl(GET_KEY_URL, params);
		Logger.info("ZipActivateUtil", "获取加密key的url=" + GET_KEY_URL);
		JSONObject keyObject = null;
		try {
			URL url = new URL(GET_KEY_URL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.addRequestProperty("authorization", VersionUtil.getAuthorization());
			// Connect and read each time out after 10 seconds. A timeout or an HTTP status of 400
			// or above makes getInputStream throw, which leads to false below.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);

			InputStream is = conn.getInputStream();
			if (is == null) {
				Logger.error("ZipActivateUtil", "is为空");

				return false;
			}
			String keystr = StreamUtil.readString(is);
			is.close();
			keyObject = new JSONObject(keystr);
			// The response must be JSON with code 1 and a non-empty cwareKey; anything else yields
			// false.
			int h = keyObject.optInt("code");
			if (h != 1) {
				Logger.error("ZipActivateUtil", "code不为1");

				return false;
			}
			cwareKey = keyObject.optString("cwareKey");
		} catch (Exception e) {
			Logger.error("ZipActivateUtil", "获取解密key失败" + e.toString());
			e.printStackTrace();
			return false;
		}

		boolean res = false;
		if (!StringUtil.isNotEmpty(cwareKey)) {
			Logger.error("ZipActivateUtil", "key为空");

			return false;
		} else {

			Logger.info("ZipActivateUtil", "cwId=" + cwId + "，key=***");
			// When isDownloadIsNew is true, Encode turns videofile.mp4 into videofile.key, with 0
			// meaning success. Otherwise CryptUtil turns videofile.key into videofile.dat.
			if (CwareSettings.getInstance()
					.isDownloadIsNew()) {
				String inputfile = videoPath + "/videofile.mp4";
				String outputfile = videoPath + "/videofile.key";
				int ret = Encode.reEncodefile4zip(inputfile, outputfile,
						cwareKey, ident);
				if (ret == 0) {
					res = true;
				}
			} else {
				res = CryptUtil.reEncryptFile(
						new File(videoPath, "videofile.key"),
						new File(videoPath, "videofile.dat"), cwareKey,
						ident);
			}
		}
		return res;
	}

	/**
	 * 判断是否有要导入的课件包
	 * 
	 * @param showToast
	 *            如果没有导入的课件包，是否显示吐司提示
	 * @return
	 */
	public static boolean hasPackagesToImport(Context context,
			Boolean showToast) {
		// Returns true only when the network is connected, the SD card is available, and the
		// import path is non-empty, exists and holds at least one .zip file.
		boolean haspackage = false;
		if (!NetworkUtil.isConnected(context)) {
			if (showToast) {
				ToastUtil.showMessage(context, AppResource.string.no_internet);
			}
		} else if (!StorageUtil.isSdCardAvailable()) {
			// This toast is shown whatever showToast says.
			ToastUtil.showToast(context, AppResource.string.global_please_insert_sdcard);
		} else {
			String zipdir = ConfigManager.getInstance().getProperties()
					.getProperty("zippath");
			String path = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + zipdir;
			// A path saved in ImportPathConfig wins; otherwise the default is the zippath property
			// under external storage.
			String importPath = ImportPathConfig.getInstance().getImportPath(
					path);
			// 判断导入路径是否配置正确
			if (!StringUtil.isNotEmpty(importPath)) {
				if (showToast) {
					ToastUtil.showText(context, importPath + "导入路径错误");
				}
				Logger.info("ZipActivateUtil", "导入路径为空");
			} else {
				File zipsPath = new File(importPath);
				// 课件包路径是否存在
				if (zipsPath.exists()) {
					// Counts only entries accepted by the .zip suffix filter.
					File[] files = zipsPath.listFiles(FileUtil.suffixFilter(".zip"));
					// 课件包文件夹下是否有课件包
					if (files.length <= 0) {
						if (showToast) {
							ToastUtil.showText(context, importPath + "下没有课件包");
						}
					} else {
						haspackage = true;
					}

				} else {
					if (showToast) {
						ToastUtil.showText(context, importPath + "导入路径不存在");
					}
				}
			}
		}
		return haspackage;
	}
}
