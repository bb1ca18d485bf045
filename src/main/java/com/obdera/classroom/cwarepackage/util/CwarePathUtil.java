package com.obdera.classroom.cwarepackage.util;

import android.content.Context;
import android.os.Environment;

import com.obdera.classroom.cwarepackage.CwareSettings;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.StorageUtil;
import com.obdera.framework.util.StringUtil;

import java.io.File;

/**
 * 课件文件的存放路径：存储卡根目录/下载目录（设置中可改）/课件ID/视频ID
 */
public class CwarePathUtil {

	/**
	 * 存储卡根目录
	 */
	public static String getRootPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 课件下载目录：设置中保存的路径，没有时为根目录下config.properties的downloadpath
	 */
	public static String getCwarePath() {
		String downloadPath = StringUtil.nullToEmpty(ConfigManager.getInstance().getProperty("downloadpath"));
		return CwareSettings.getInstance().getDownloadPath(getRootPath() + File.separator + downloadPath);
	}

	public static String getCwareDir() {
		return getCwarePath();
	}

	public static boolean isStorageAvailable() {
		return StorageUtil.isSdCardAvailable();
	}

	/**
	 * 应用私有目录，存放插件等
	 */
	public static String getBasePath(Context context) {
		return context.getFilesDir().getPath();
	}
}
