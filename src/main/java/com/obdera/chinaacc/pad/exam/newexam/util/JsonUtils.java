package com.obdera.chinaacc.pad.exam.newexam.util;

import com.google.gson.Gson;

/**
 * 对象转 json 文本
 */
public class JsonUtils {

	public static String toJson(Object object) {
		return new Gson().toJson(object);
	}
}
