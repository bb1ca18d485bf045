package com.obdera.classroom.cdelplayer.paper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 把时间点写成timepoint.xml：timelist下每个timeNode含id、timestart、timeEnd（时:分:秒）
 */
public class TimePointFileWriter {

	public static void write(List<TimeNode> timeNodes, File file) throws IOException {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<timelist>\n");
		for (TimeNode node : timeNodes) {
			sb.append("<timeNode><id>").append(node.getId()).append("</id><timestart>")
					.append(format(node.getTimeStart())).append("</timestart><timeEnd>")
					.append(format(node.getTimeEnd())).append("</timeEnd></timeNode>\n");
		}
		sb.append("</timelist>\n");
		FileOutputStream out = new FileOutputStream(file);
		out.write(sb.toString().getBytes("UTF-8"));
		out.close();
	}

	private static String format(int millis) {
		int seconds = millis / 1000;
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
