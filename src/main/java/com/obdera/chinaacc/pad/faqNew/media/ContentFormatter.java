package com.obdera.chinaacc.pad.faqNew.media;

import com.obdera.framework.util.StringUtil;

public class ContentFormatter {

	private static long lastClickTime;

	// Unescapes entities and renames iframe and script tags so they are shown as text.
	private static String sanitizeHtml(String str) {
		// Null or empty input is returned as is. &quot; is removed rather than turned into a
		// quote.
		String result = StringUtil.isNotEmpty(str) ? str.replace("&amp;", "&")
				.replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "").replace("<iframe", "<内嵌框架")
				.replace("</iframe>", "</内嵌框架>").replace("<script", "<js脚本")
				.replace("</script>", "</js脚本>") : str;
		return result;
	}

	public static String getTextContent(String content) {
		String formatted = sanitizeHtml(content);
		// Keeps only the text before the first <img>. The <cdel_voice> cut applies only when there
		// is no <img>, even if the voice tag comes first.
		if (formatted.contains("<img")) {
			formatted = formatted.substring(0, formatted.indexOf("<img"));
		} else if (formatted.contains("<cdel_voice>")) {
			formatted = formatted.substring(0,
					formatted.indexOf("<cdel_voice>"));
		}
		return formatted;
	}

	// True when called again within 500 ms of the last accepted click.
	public static boolean isRapidClick() {
		long currentTime = System.currentTimeMillis();
		long rapidIntever = currentTime - lastClickTime;
		// lastClickTime is static, so the 500 ms window is shared by every caller.
		if (rapidIntever < 500) {
			return true;
		} else {
			lastClickTime = currentTime;
			return false;
		}

	}

}
