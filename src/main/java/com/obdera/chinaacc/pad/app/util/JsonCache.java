package com.obdera.chinaacc.pad.app.util;

import android.content.Context;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.crypto.CryptUtil;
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

	/** 缓存键的前缀 */
	public static String getKeyPrefix() {
		return "json_cache_";
	}

	public static String getHashedKey(String salt) {
		return HashUtil.hash(salt);
	}

	/**
	 * 读出 put 存入的内容并用 secretKey 解密；没有缓存时为空串
	 */
	public static String decrypt(String secretKey, String key) {
		File dir = BaseVolleyApplication.applicationContext.getDir("app_temp_cache", Context.MODE_PRIVATE);
		File file = new File(dir, HashUtil.hash(key));
		if (!file.exists()) {
			return "";
		}
		return CryptUtil.decrypt(secretKey, FileUtil.readFile(file));
	}
}
