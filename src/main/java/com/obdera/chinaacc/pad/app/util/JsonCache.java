package com.obdera.chinaacc.pad.app.util;

import android.content.Context;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.util.FileUtil;

import java.io.File;

/**
 * 接口返回的JSON缓存：写入框架的缓存目录，文件名为键的摘要，FileCache.readCache(键) 读出
 */
public class JsonCache {

	public static void put(String key, String json) {
		File dir = BaseVolleyApplication.applicationContext.getDir("app_temp_cache", Context.MODE_PRIVATE);
		FileUtil.writeFile(new File(dir, HashUtil.hash(key)).getPath(), json, "");
	}
}
