package com.obdera.classroom.cwarepackage.util;

import android.content.Context;

import com.obdera.framework.BaseVolleyApplication;

import java.io.File;

/**
 * 播放器插件的存放目录
 */
public class PathUtil {

	/**
	 * context为空时用应用的全局上下文
	 */
	public static String getLibDir(Context context) {
		Context c = context != null ? context : BaseVolleyApplication.applicationContext;
		File dir = new File(CwarePathUtil.getBasePath(c), "libs");
		dir.mkdirs();
		return dir.getPath();
	}
}
