package com.pritaren.websocketclient.util;

import com.pritaren.websocketclient.websocket.common.Global;

/**
 * JSON 与消息对象之间的转换
 */
public class BeanUtil {

	/**
	 * 把一条消息的 JSON 文本转成指定类型的对象
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		return Global.gson.fromJson(json, clazz);
	}
}
