package com.obdera.framework.util;

import org.w3c.dom.Document;

import java.io.InputStream;

/**
 * 时间点文件的读取和解析
 */
public class TimeListUtil {

	public static String readString(InputStream in) {
		return StreamUtil.readString(in);
	}

	public static Document parseDocument(String xml) throws Exception {
		return StreamUtil.parseXml(xml);
	}
}
