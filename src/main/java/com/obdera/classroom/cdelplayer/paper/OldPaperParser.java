package com.obdera.classroom.cdelplayer.paper;

import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.util.StringUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析旧讲义(getKcjy.ashx)：讲义中的图片改为本地路径，相对地址按图片服务器地址和课件路径补全
 */
public class OldPaperParser {

	private static final Pattern IMG_SRC = Pattern.compile("(src\\s*=\\s*[\"'])([^\"']+)([\"'])",
			Pattern.CASE_INSENSITIVE);

	/**
	 * @param content 旧讲义内容
	 * @param pathUrl 课件路径
	 * @param saveDir 图片保存目录
	 * @param chapUrl 图片服务器地址
	 * @return html：替换后的讲义；map：图片地址到本地路径。内容为空时为null
	 */
	public static HashMap<String, Object> parse(String content, String pathUrl, String saveDir, String chapUrl) {
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		Matcher m = IMG_SRC.matcher(content);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String url = toImageUrl(m.group(2), pathUrl, chapUrl);
			String local = map.get(url);
			if (local == null) {
				local = saveDir + "/" + HashUtil.hash(url) + ".gif";
				map.put(url, local);
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + local + m.group(3)));
		}
		m.appendTail(sb);
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("html", sb.toString());
		result.put("map", map);
		return result;
	}

	private static String toImageUrl(String src, String pathUrl, String chapUrl) {
		if (src.startsWith("http://") || src.startsWith("https://")) {
			return src;
		}
		String url = trimSlash(StringUtil.nullToEmpty(chapUrl));
		String path = trimSlash(StringUtil.nullToEmpty(pathUrl));
		if (path.length() > 0) {
			url += "/" + path;
		}
		return url + "/" + trimSlash(src);
	}

	private static String trimSlash(String s) {
		int start = 0, end = s.length();
		while (start < end && s.charAt(start) == '/') {
			start++;
		}
		while (end > start && s.charAt(end - 1) == '/') {
			end--;
		}
		return s.substring(start, end);
	}
}
