/*
 * Downloads a courseware's handout and time points into saveDir, trying a newer endpoint first and
 * falling back to two older ones. The constructor sends the newer request at once, and its
 * response is parsed on a new thread. Code 1 writes paper.xml, with image links rewritten to local
 * files, and timepoint.xml; code 2 calls requestOldCourseware. That old handout response is saved
 * by OldPaperParser on another thread, and requestOldTimepoint is sent right after the thread
 * starts, so the two old writes run in no fixed order. Each request does nothing when offline and
 * only logs on error.
 */
package com.obdera.chinaacc.pad.course.download;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.classroom.cdelplayer.paper.OldPaperParser;
import com.obdera.classroom.cdelplayer.paper.PaperParser;
import com.obdera.download.model.DownloadKey;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.DeviceUtil;
import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.ImageDownloader;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StreamUtil;
import com.obdera.framework.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 下载讲义
 */
public class PaperDownloader {
	private Context context;
	private DownloadKey courseware;
	private String saveDir;
	private String pathUrl;

	public PaperDownloader(Context context, String pathUrl,
			DownloadKey courseware, String saveDir) {
		this.context = context;
		this.pathUrl = pathUrl;
		this.courseware = courseware;
		this.saveDir = saveDir;
		// Work starts here, so creating the object already sends a network request; every field
		// must be set before this call.
		requestNewCourseware();

	}

	/**
	 * 请求老的讲义
	 */
	private void requestOldCourseware() {
		Logger.info("DownloadPaper", "请求旧讲义");
		if (!NetworkUtil.isConnected(context)) {
			return;
		}

		Map<String, String> paramMap = new HashMap<String, String>();

		String time = DateUtil.format(new Date());
		// The old endpoints are signed with the hash of a fixed string plus the current time, sent
		// together as Pkey and Ptime.
		String key = HashUtil.hash(
                "SIGN_SALT_PLACEHOLDER" + time);
		paramMap.put("Pkey", key);
		paramMap.put("Ptime", time);
		paramMap.put("id", courseware.getId());
		paramMap.put("pathurl", pathUrl);
		Properties props = ConfigManager.getInstance().getProperties();
        String baseUrl = props.getProperty("classapi") + "/wangxiao/api/getKcjy.ashx";
		final String url = StringUtil.buildUrl(baseUrl, paramMap);
		StringRequest stringRequest = new StringRequest(
                Request.Method.GET, url, new Response.Listener<String>() {

			@Override
            public void onResponse(String input) {
				// Volley returns the body as a String; it is turned back into UTF-8 bytes so the
				// stream-based savers can read it.
				handleResponse(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
			}

			public void handleResponse(InputStream input) {
				savePaperHtml(input);
				// The time point request is sent as soon as the save thread has started, not after
				// paper.xml is written.
				requestOldTimepoint();
			}
		}, new Response.ErrorListener() {

			@Override
            public void onErrorResponse(VolleyError error) {
				Logger.error("DownloadPaper", error.toString());
				Logger.error("DownloadPaper", "旧讲义url=" + url);
			}
		});
		BaseApplication.getInstance().addToRequestQueue(stringRequest);
	}

	/**
	 * 请求老的时间点
	 */
	private void requestOldTimepoint() {
		Logger.info("DownloadPaper", "请求旧时间点");
		if (!NetworkUtil.isConnected(context)) {
			return;
		}

		Map<String, String> paramMap = new HashMap<String, String>();

		String time = DateUtil.format(new Date());
		String key = HashUtil.hash(
                "SIGN_SALT_PLACEHOLDER" + time);
		paramMap.put("Pkey", key);
		paramMap.put("Ptime", time);
		paramMap.put("id", courseware.getId());
		paramMap.put("pathurl", pathUrl);
		Properties props = ConfigManager.getInstance().getProperties();
        String baseUrl = props.getProperty("classapi") + "/wangxiao/api/getTime.ashx";
		final String url = StringUtil.buildUrl(baseUrl, paramMap);
		StringRequest stringRequest = new StringRequest(
                url, new Response.Listener<String>() {

			@Override
            public void onResponse(String stream) {
				handleResponse(new ByteArrayInputStream(stream.getBytes(StandardCharsets.UTF_8)));
			}

			public void handleResponse(InputStream stream) {
				// Unlike the other writes, this one runs on the thread that delivers the response
				// rather than on a new thread.
				saveTimepoint(stream);
			}
		}, new Response.ErrorListener() {

			@Override
            public void onErrorResponse(VolleyError error) {
				Logger.error("DownloadPaper", error.toString());
				Logger.error("DownloadPaper", "旧时间点url=" + url);
			}
		});
		BaseApplication.getInstance().addToRequestQueue(stringRequest);
	}

	/**
	 * 讲义请求
	 */
	private void requestNewCourseware() {
		Logger.info("DownloadPaper", "请求新讲义");
		if (!NetworkUtil.isConnected(context)) {
			return;
		}
		String kcID = courseware.getId();
		String cwID = courseware.getCwareId();
		String keytime = DateUtil.format(new Date());
		// The newer endpoint's key hashes the courseware id, course id, time and a fixed string in
		// that order; keytime must be the same value that went into the hash.
		String key = HashUtil.hash(cwID + kcID + keytime + "SIGN_KEY_PLACEHOLDER");

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("cwareID", cwID);
		paramMap.put("id", kcID);
		paramMap.put("keytime", keytime);
		paramMap.put("key", key);
		Properties props = ConfigManager.getInstance().getProperties();
        String baseUrl = props.getProperty("classxapi") + "/Netwangxiao/api/GetKcjy.aspx";

		final String url = StringUtil.buildUrl(baseUrl, paramMap);
		StringRequest stringRequest = new StringRequest(
                Request.Method.GET, url, new Response.Listener<String>() {

			@Override
            public void onResponse(String stream) {
				handleResponse(new ByteArrayInputStream(stream.getBytes(StandardCharsets.UTF_8)));
			}

			public void handleResponse(InputStream stream) {
				handleCoursewareResponse(stream);
			}
		}, new Response.ErrorListener() {

			@Override
            public void onErrorResponse(VolleyError error) {

				Logger.error("DownloadPaper", error.toString());
				Logger.error("DownloadPaper", "新讲义url=" + url);
			}
		});
		BaseApplication.getInstance().addToRequestQueue(stringRequest);
	}

	private void savePaperHtml(final InputStream stream) {

		if (stream != null) {
			// Parsing and image downloads run off the calling thread, which returns as soon as
			// this thread starts.
			Thread thread = new Thread() {
				@Override
                public void run() {
					HashMap<String, Object> result = null;
					String chapUrl = ConfigManager.getInstance()
                            .getProperties().getProperty("imageapi");
					// A null result from OldPaperParser skips every write below.
					result = OldPaperParser.parse(
                            StreamUtil.readString(stream),
							pathUrl, saveDir, chapUrl);
					if (result != null) {
						String content = (String) result.get("html");
						HashMap<String, String> imageNameMap = (HashMap<String, String>) result
								.get("map");
						for (Map.Entry<String, String> entry : imageNameMap
								.entrySet()) {
							// All images are fetched before paper.xml is written.
							ImageDownloader.download(entry.getKey(),
									entry.getValue());
						}
                        // paper.xml is saved with the device id passed to FileUtil.writeFile, while
                        // timepoint.xml is saved with null.
                        FileUtil.writeFile(saveDir + File.separator + "paper.xml", content, DeviceUtil.getDeviceId(context));
					}
				}
			};
			thread.start();
		}
	}

	private void saveTimepoint(final InputStream stream) {
		if (stream != null) {

			String response = StreamUtil.readString(stream);
            // The response text is written as received, with no parsing.
            FileUtil.writeFile(saveDir + File.separator + "timepoint.xml", response, null);

		}
	}

	private void handleCoursewareResponse(final InputStream stream) {
		if (stream != null) {
			Thread thread = new Thread() {
				@Override
                public void run() {
					Map<String, Object> map = PaperParser.parse(stream);
					// The code field picks the path: 1 saves the handout and time points, 2 falls
					// back to the old endpoints, and anything else is only logged.
					String code = (String) map.get("code");
					if (code.equals("1")) {
						// 请求成功
						List timelist = (List) map
								.get("timelist");
						String paper = (String) map.get("paper");
						// Image links are first rewritten to local paths, and the returned map
						// from original link to local path drives the downloads below.
						HashMap<String, Object> result = replaceImageLinks(
								paper, saveDir);
						String content = (String) result.get("html");
						HashMap<String, String> imageNameMap = (HashMap<String, String>) result
								.get("map");
						for (Map.Entry<String, String> entry : imageNameMap
								.entrySet()) {
							ImageDownloader.download(entry.getKey(), entry.getValue());
						}
                        String alias = DeviceUtil.getDeviceId(context);
                        FileUtil.writeFile(saveDir + File.separator + "paper.xml", content, alias);
						String saveFile = saveDir + File.separator
								+ "timepoint.xml";

                        // Here time points come from the parsed timelist, while the fallback path
                        // stores the old endpoint's text unchanged.
                        PaperParser.writeTimePoints(timelist, new File(saveFile));// 写入时间节点
					} else if (code.equals("2")) {
						// The fallback starts from this worker thread, but the old handout request
						// is only queued here.
						requestOldCourseware();
					} else {
						Logger.error("DownloadPaper", "讲义下载失败");
					}
				}
			};
			thread.start();
		}
	}

	/**
	 * 转换讲义图片链接
	 * 
	 * @param context
	 *            讲义内容
	 * @param saveDir
	 *            图片保存目录
	 */
	public static HashMap<String, Object> replaceImageLinks(String context,
			String saveDir) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		// Maps each link to its local path, so a link seen twice reuses the same file name and
		// appears once among the downloads.
		HashMap<String, String> map = new HashMap<String, String>();
		Pattern pattern = Pattern
				.compile("[\"|']((http://)([^\"|^']+.[g|j|G|J][i|p|I|P][f|g|F|G]))[\"|']");
		Matcher matcher = pattern.matcher(context);
		while (matcher.find()) {
			String linkStr = matcher.group(1);
			String newLinkStr = "";
			if (map.get(linkStr) != null && map.get(linkStr) != "") {
				newLinkStr = map.get(linkStr);
			} else {
				newLinkStr = saveDir
						+ "/"
						+ HashUtil.hash(linkStr)
						+ ".gif";

				map.put(linkStr, newLinkStr);
			}
			// The matcher keeps scanning the original text, because reassigning context does not
			// change its input; replace swaps every copy of the link at once.
			context = context.replace(matcher.group(1), newLinkStr);
		}
		result.put("html", context);
		result.put("map", map);
		return result;
	}
}
