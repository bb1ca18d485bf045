package com.obdera.classroom.cdelplayer.paper;

import android.util.Xml;

import com.obdera.framework.log.Logger;
import com.obdera.framework.util.TimeUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析新讲义接口(GetKcjy.aspx)的返回：code（1成功，2需请求旧讲义）、paper讲义内容、timelist时间点
 * <pre>
 * &lt;kcjy&gt;&lt;code&gt;1&lt;/code&gt;&lt;paper&gt;&lt;![CDATA[...]]&gt;&lt;/paper&gt;
 * &lt;timelist&gt;&lt;timeNode&gt;&lt;id/&gt;&lt;timestart/&gt;&lt;timeEnd/&gt;&lt;/timeNode&gt;...&lt;/timelist&gt;&lt;/kcjy&gt;
 * </pre>
 */
public class PaperParser {

	/**
	 * 解析失败时返回的map里没有code
	 */
	public static Map<String, Object> parse(InputStream inputStream) {
		Map<String, Object> result = new HashMap<String, Object>();
		if (inputStream == null) {
			return result;
		}
		XmlPullParser parser = Xml.newPullParser();
		List<TimeNode> timeNodes = new ArrayList<TimeNode>();
		TimeNode timeNode = null;
		String code = null;
		String paper = null;
		try {
			parser.setInput(inputStream, "UTF-8");
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (name.equalsIgnoreCase("code")) {
						code = parser.nextText().trim();
					} else if (name.equalsIgnoreCase("paper")) {
						paper = parser.nextText();
					} else if (name.equalsIgnoreCase("timeNode")) {
						timeNode = new TimeNode();
					} else if (timeNode != null && name.equalsIgnoreCase("id")) {
						timeNode.setId(parser.nextText().replace("\"", "").trim());
					} else if (timeNode != null && name.equalsIgnoreCase("timestart")) {
						timeNode.setTimeStart(TimeUtil.parseTime(parser.nextText().replace("\"", "")));
					} else if (timeNode != null && name.equalsIgnoreCase("timeEnd")) {
						timeNode.setTimeEnd(TimeUtil.parseTime(parser.nextText().replace("\"", "")));
					}
				} else if (eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase("timeNode")) {
					if (timeNode != null) {
						timeNodes.add(timeNode);
					}
					timeNode = null;
				}
			}
		} catch (Exception e) {
			Logger.error("PaperParser", "讲义解析失败" + e.toString());
			return new HashMap<String, Object>();
		}
		if (code != null) {
			result.put("code", code);
		}
		result.put("paper", paper == null ? "" : paper);
		result.put("timelist", timeNodes);
		return result;
	}

	/**
	 * 写入时间节点文件timepoint.xml
	 */
	public static void writeTimePoints(List<TimeNode> timeNodes, File file) {
		if (timeNodes == null || file == null) {
			return;
		}
		try {
			TimePointFileWriter.write(timeNodes, file);
		} catch (Exception e) {
			Logger.error("PaperParser", "写入时间点失败" + e.toString());
		}
	}
}
