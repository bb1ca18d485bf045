package com.obdera.classroom.cdelplayer.paper;

import android.content.Context;
import android.webkit.WebView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.framework.crypto.CryptUtil;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.DeviceUtil;
import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 课程讲义视图：已下载的讲义读本地paper.xml（用本机设备号解密），否则从讲义接口获取
 */
public class PaperForClass extends WebView {

	private Context context;
	private String cwareId;
	private String cwareUrl;
	private String videoId;
	private String downloadPath;
	/** 讲义内容，为null时尚未加载到 */
	private String paper;

	public PaperForClass(Context context) {
		super(context);
		this.context = context;
	}

	public void init(String cwareId, String cwareUrl, String videoId, String downloadPath) {
		this.cwareId = cwareId;
		this.cwareUrl = cwareUrl;
		this.videoId = videoId;
		this.downloadPath = downloadPath;
	}

	/**
	 * 加载讲义：先读本地，本地没有时请求网络
	 */
	public void loadPaper() {
		paper = null;
		if (StringUtil.isNotEmpty(downloadPath)) {
			String text = FileUtil.readFile(new File(downloadPath, "paper.xml"));
			if (StringUtil.isNotEmpty(text)) {
				paper = CryptUtil.decrypt(DeviceUtil.getDeviceId(context), text);
				Logger.info("PaperForClass", "从本地读取讲义" + downloadPath);
				return;
			}
		}
		requestPaper();
	}

	/**
	 * 显示讲义（尚未加载到时，等网络返回后显示）
	 */
	public void showPaper() {
		if (paper != null) {
			loadDataWithBaseURL(StringUtil.nullToEmpty(cwareUrl), paper, "text/html", "UTF-8", null);
		}
	}

	private void requestPaper() {
		if (!NetworkUtil.isConnected(context)) {
			Logger.info("PaperForClass", "无网络连接");
			return;
		}
		String keytime = DateUtil.format(new Date());
		Map<String, String> params = new HashMap<String, String>();
		params.put("cwareID", cwareId);
		params.put("id", videoId);
		params.put("keytime", keytime);
		params.put("key", HashUtil.hash(cwareId + videoId + keytime + "SIGN_KEY_PLACEHOLDER"));
		final String url = StringUtil.buildUrl(ConfigManager.getInstance().getConfig().getProperty("classxapi")
				+ "/Netwangxiao/api/GetKcjy.aspx", params);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Map<String, Object> map = PaperParser.parse(new ByteArrayInputStream(response.getBytes(Charset
						.forName("UTF-8"))));
				if ("1".equals(map.get("code"))) {
					paper = (String) map.get("paper");
					showPaper();
				} else {
					Logger.error("PaperForClass", "讲义获取失败，url=" + url);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.error("PaperForClass", error.toString());
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request, "Paper");
	}
}
