/*
 * Rewrites a media URL onto the mobile host and appends sid, time and msg query parameters. An
 * empty url returns "".
 */
package com.obdera.classroom.cdelplayer.util;

import com.obdera.framework.log.Logger;
import com.obdera.framework.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PlayUrlBuilder {

	public static String buildPlayUrl(String url, String sid, String time, String time2) {
		String ResultUrl = "";
		if (StringUtil.isNotEmpty(url)) {
			if (url.startsWith("rtsp://real")) {
				url = url.replaceFirst("rtsp://real", "http://mobile");
			} else if (url.startsWith("http://res")) {
				url = url.replaceFirst("http://res", "http://mobile");
			} else if (url.startsWith("http://v")){
				url = url.replaceFirst("http://v.video.example:8080", "http://mobile.video.example");
			} else if (url.startsWith("/")) {
				url = "http://mobile.video.example" + url;
			} else if(!url.startsWith("http://")){
				url = "http://mobile.video.example/" + url;
			}			
			try {
				// Only time2 is encoded, and it goes into "time", while the raw time goes into
				// "msg". If encoding fails, time2 stays unencoded.
				time2 = URLEncoder.encode(time2, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}			
			// "&" is used when the URL already has a query, and "?" otherwise.
			if(url.contains("?")){
				ResultUrl = url + "&sid=" + sid + "&time="
						+ time2 + "&msg=" + time;
			}
			else{
				ResultUrl = url + "?sid=" + sid + "&time="
						+ time2 + "&msg=" + time;
			}		
			Logger.info("PlayUrlUtil", "url======" + ResultUrl);
		}
		return ResultUrl;
	}

}
