package com.obdera.classroom.cwarepackage.paper;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 课件包讲义的处理：讲义中img目录下的图片指向课件目录下已复制的img文件夹
 */
public class PaperProcessor {

	private static final Pattern IMG_SRC = Pattern.compile("(src\\s*=\\s*[\"'])[^\"']*?img/([^\"'/]+)([\"'])",
			Pattern.CASE_INSENSITIVE);

	public static String process(String paperXml, String cwIdDir) {
		Matcher m = IMG_SRC.matcher(paperXml);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String local = "file://" + cwIdDir + File.separator + "img" + File.separator + m.group(2);
			m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + local + m.group(3)));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
