package com.obdera.classroom.cwarepackage.util;

import com.obdera.classroom.cwarepackage.CwareInfo;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 课件视频文件的下载地址
 */
public class DownloadUrlBuilder {

	/**
	 * @param type 视频类型，空时用默认类型
	 */
	public static String build(CwareInfo cware, String videoId, String type) {
		String time = DateUtil.format(new Date());
		Map<String, String> params = new HashMap<String, String>();
		params.put("cwareID", StringUtil.nullToEmpty(cware.getCwareId()));
		params.put("videoID", StringUtil.nullToEmpty(videoId));
		params.put("type", StringUtil.nullToEmpty(type));
		params.put("time", time);
		params.put("pkey", HashUtil.hash(StringUtil.nullToEmpty(cware.getCwareId()) + videoId + time));
		return StringUtil.buildUrl(ConfigManager.getInstance().getProperty("courseapi")
				+ ConfigManager.getInstance().getProperty("GET_VIDEO_FILE_URL"), params);
	}
}
