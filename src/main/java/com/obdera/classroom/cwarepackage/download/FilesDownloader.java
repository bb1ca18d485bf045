/*
 * Downloads one course file with the threads of BaseFileDownloader and reports to a Handler and a
 * DownloadListener. onReady calls listener.onStart and posts a first what-5 progress map.
 * onProgressUpdate posts further what-5 maps, posts what -1 with errorType 12 after a long stall,
 * and on completion asks the listener and posts either what -1 with errorType 11 or what 8.
 * reconnect asks a remote API for server addresses through a blocking Volley request, rewrites the
 * host of the failing URL and accepts an address that answers 200. Every message map also carries
 * downloadIndex.
 */
package com.obdera.classroom.cwarepackage.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.download.BaseFileDownloader;
import com.obdera.download.model.DownloadKey;
import com.obdera.download.model.DownloadListener;
import com.obdera.download.model.DownloadTask;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;

import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 *
 * 下载的多线程实现
 *
 * 本类通过重写BaseFileDownloader类来达到多线程下载
 *
 */
public class FilesDownloader extends BaseFileDownloader {
	private Map<String, Object> progressParams = null;
	/**
	 * Counts the progress calls made since downloaded last rose. It is incremented only on calls
	 * that would post a what-5 message.
	 */
	private int stallCount = 0;
	/**
	 * Highest downloaded value seen so far. stallCount is measured against it.
	 */
	private int maxDownloaded = 0;
	private DownloadKey downloadIndex;
	private Handler handler;
	private String serverIp = "";
	private DownloadListener listener;
	private boolean withSchoolInfo = false;
	private String schoolId = "";
	private String siteId = "";
	private String[] ipList;

	/**
	 *
	 * 构造函数
	 *
	 * @param handler
	 *            消息处理对象
	 * @param url
	 *            下载的网络路径
	 * @param saveDir
	 *            下载的本地路径
	 * @param threadCount
	 *            下载的线程数目
	 * @param fileName
	 *            下载的文件名称
	 * @param downloadIndex
	 *            下载文件的id
	 */
	public FilesDownloader(Context context, Handler handler, String url,
			String saveDir, int threadCount, String fileName,
			DownloadKey downloadIndex, DownloadListener listener, DownloadTask session,
			boolean isPaused, String savePath, String baseUrl) {
		this.context = context;
		this.downloadIndex = downloadIndex;
		this.handler = handler;
		this.session = session;
		this.url = url;
		this.saveDir = saveDir;
		// withSchoolInfo takes the isPaused argument, and schoolId and siteId take savePath and
		// baseUrl. Together they decide whether fetchServerIps sends the school fields.
		this.withSchoolInfo = isPaused;
		this.schoolId = savePath;
		this.siteId = baseUrl;
		 // Any name containing ".zip" is saved as videofile.zip and any other as videofile. The
		 // given name is used for nothing else.
		 if (fileName.contains(".zip")){
			 this.fileName = "videofile.zip";
		 }else{
			 this.fileName = "videofile";
		 }
		this.threadCount = threadCount;
		this.listener = listener;
	}

	public DownloadKey getDownloadIndex() {
		return downloadIndex;
	}

	@Override
	public void onReady() {
		// 下载初始化时发送开始下载消息
		if (listener != null) {
			listener.onStart(downloadIndex, getTotalSize());
		}
		if (!handler.hasMessages(5)) {
			progressParams = new HashMap<String, Object>();
			progressParams.put("downloadSize", downloaded);
			progressParams.put("size", getTotalSize());
			progressParams.put("percent", percent);
			sendMessage(progressParams, 5);
		}
	}

	@Override
	public void onProgressUpdate() throws Exception {
		// Whenever downloaded exceeds the previous high-water mark, the stall count restarts from
		// zero.
		if (downloaded > maxDownloaded) {
			stallCount = 0;
			maxDownloaded = downloaded;
		}
		if (!paused) {
			// 不停地发送消息，更新下载进度
			if (!handler.hasMessages(5) && percent < 100) {
				stallCount++;
				progressParams = new HashMap<String, Object>();
				// 进度超过600次停滞不动了判断为下载出错
				if (maxDownloaded == downloaded && stallCount > 600) {
					progressParams.put("errorType", 12);
					sendMessage(progressParams, -1);
					this.running = false;
					setPaused(true);
				} else {
					progressParams.put("downloadSize", downloaded);
					progressParams.put("size", getTotalSize());
					progressParams.put("percent", percent);
					sendMessage(progressParams, 5);
				}
			}
		} else {
			running = false;
		}
		// 下载完成发送完成消息
		if (downloaded >= getTotalSize()) {
			progressParams = new HashMap<String, Object>();
			progressParams.put("downloadSize", downloaded);
			progressParams.put("size", getTotalSize());
			boolean result;
			if (listener != null) {// 回调CallBack
				result = listener.onDownloadFinished(saveFile, downloadIndex);
			} else {
				result = false;
			}
			if (result) {
				progressParams.put("errorType", 11);
				sendMessage(progressParams, -1);
			} else {
				sendMessage(progressParams, 8);
			}
			this.running = false;
			setPaused(true);
		}
	}

	/**
	 *
	 * 本方法为如果下载过程中出现错误判断重新连接的方式，本例中判断为首先获取访问的ip地址，再进行重新连接
	 *
	 */
	@Override
	public boolean reconnect(String tempip, URL url, boolean isOk) {
		// For zip URLs, each address from getDownIp is tried in order and the loop stops at the
		// first 200. For other URLs one serverIp is fetched and tried once if it is not empty.
		// When nothing is fetched or nothing succeeds, the isOk passed in is returned unchanged.
		if (tempip.contains(".zip")) {
			// 获取地址,防止ip失效
			fetchServerIps(true);
			// If the fetch fails, ipList keeps the list from an earlier call, so old addresses may
			// be tried again.
			if (ipList == null || ipList.length == 0) {
				return isOk;
			}
			for (int recount = 0; recount < ipList.length; recount++) {
				serverIp = ipList[recount];
				if (tryServerIp(tempip, url)) {
					isOk = true;
					break;
				}
			}
		} else {
			fetchServerIps(false);
			// serverIp is a field. After a failed fetch it still holds the address from an earlier
			// call, or the last address tried in the zip loop.
			if (StringUtil.isNotEmpty(serverIp)) {
				isOk = tryServerIp(tempip, url);
			}
		}
		return isOk;
	}

	/**
	 * 生成消息并发送给handler，消息中附带当前下载项的downloadIndex
	 *
	 * @param params
	 *            消息内容
	 * @param what
	 * 			每个handler会对应一个状态，what为返回的状态<br/>
	 * 			本例中 -1 为出错<br/>
	 * 			5 为下载加载过程中的状态信息
	 * 			8 下载结束时的通知
	 */
	private void sendMessage(Map<String, Object> params, int what) {
		if (params != null) {
			Message msg = new Message();
			msg.what = what;
			// The caller's map is changed in place to add the key.
			params.put("downloadIndex", downloadIndex);
			msg.obj = params;
			handler.sendMessage(msg);
		}
	}

	/**
	 *
	 * 本方法为根据serverIp修改url，并使用新的url连接，响应码为200时返回true
	 *
	 */
	private boolean tryServerIp(String tempip, URL url) {
		// this.url is replaced even when the response is not 200, so the address tried last
		// remains the download URL.
		this.url = StringUtil.replaceHost(tempip, serverIp);
		Logger.info("FilesDownloader", "ip地址=" + this.url);
		boolean isOk = false;
		try {
			// Reassigns only the local parameter. The caller's URL object is unchanged.
			url = new URL(this.url);
			int responseCode = this.requestResponseCode(this.url, url);
			Logger.info("FilesDownloader", "响应码" + responseCode);
			// Any exception from building the URL or from the request leaves the result false.
			if (responseCode == 200) {
				isOk = true;
			} else {
				isOk = false;
			}
		} catch (Exception e) {
			Logger.error("FilesDownloader", e.toString());
			e.printStackTrace();
		}
		return isOk;
	}

	/**
	 * 获取下载服务器ip地址
	 *
	 * @param isZip
	 *            true时获取多个下载ip，false时获取serverIp
	 */
	private void fetchServerIps(boolean isZip) {
		String time = DateUtil.format(new Date());
		// pkey hashes "1", the formatted current time and a fixed suffix. The same time string and
		// a platformSource of "1" are sent alongside it.
		String str = "1" + time + "YOUR_PKEY_SALT";
		String pkey = HashUtil.hash(str);

		Map<String, String> params = new HashMap<String, String>();
		params.put("time", time);
		params.put("pkey", pkey);
		params.put("platformSource", "1");
		params.put("random", String.valueOf((new Random()).nextLong()));
		// The school and site fields are sent only when a session exists and withSchoolInfo is
		// true.
		if (session != null && withSchoolInfo) {
			params.put("schoolID", schoolId);
			params.put("siteID", siteId);
			params.put("down", "1");

		}
		String url = null;
		if (isZip) {
			url = StringUtil.buildUrl(
					"http://manage.download.example/analysisApi/getDownIp.shtm",
					params);
		} else {
			url = StringUtil.buildUrl(
					"http://manage.download.example/analysisApi/getServerIP.shtm",
					params);
		}
		RequestFuture<String> future = RequestFuture.newFuture();
		BaseVolleyApplication.getInstance().addToRequestQueue(new StringRequest(url, future, future));
		try {
			// Blocks the calling thread for up to 10 seconds. Volley delivers responses on the
			// main thread, so a call made from the main thread waits until the timeout.
			String data = future.get(10, TimeUnit.SECONDS);
			JSONObject json = new JSONObject(data);
			int code = json.optInt("code");
			// Only code 1 updates the fields. Otherwise ipList and serverIp keep their earlier
			// values. Example: an ip value of "a#b" yields a two-entry ipList.
			if (code == 1) {
				if (isZip) {
					String tips = json.optString("ip");
					ipList = tips.split("#");
					Logger.info("FilesDownloader",
							"获取IPs成功：" + ipList.toString());
				} else {
					serverIp = json.optString("serverIp");
					Logger.info("FilesDownloader", "获取serverIp成功：" + serverIp);
				}
			}
		} catch (Exception e) {
			Logger.info("FilesDownloader", "获取IP失败");
			Logger.error("FilesDownloader", e.toString());
		}

	}
}
