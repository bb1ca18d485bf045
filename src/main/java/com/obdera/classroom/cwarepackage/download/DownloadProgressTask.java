/*
 * Reports download progress to a Handler from a BaseFileDownloader subclass. Progress goes out as
 * a what-5 message whose map holds the inherited percent value. Completion goes out as a what-11
 * message with an empty map once the downloaded count reaches getTotalSize(). No what-5 message is
 * posted while an earlier one is still queued, so this class keeps at most one progress message
 * waiting.
 */
package com.obdera.classroom.cwarepackage.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obdera.download.BaseFileDownloader;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 该类继承于BaseFileDownloader类，通过Handler发送下载进度和下载完成的消息
 *
 */
public class DownloadProgressTask extends BaseFileDownloader {
	private Map<String, Object> progressData = null;
	private Handler handler;

	/**
	 * Copies every argument into inherited fields. The handler must not be null, because both
	 * callbacks call handler.hasMessages before sending.
	 */
	public DownloadProgressTask(String url, String saveDir,
			String fileName, int threadCount, Handler handler, Context context) {
		this.context = context;
		this.handler = handler;
		this.url = url;
		this.saveDir = saveDir;
		this.fileName = fileName;
		this.threadCount = threadCount;
	}

	@Override
	public void onReady() {
		// 下载初始化时发送进度消息
		if (!handler.hasMessages(5)) {
			progressData = new HashMap<String, Object>();
			progressData.put("percent", percent);
			sendMessage(progressData, 5);
		}
	}

	@Override
	public void onProgressUpdate() throws Exception {
		// When paused, running is cleared instead of a report being sent, but the completion check
		// below still runs on the same call.
		if (!paused) {
			// 不停地发送消息，更新下载进度
			if (!handler.hasMessages(5) && percent < 100) {
				progressData = new HashMap<String, Object>();
				progressData.put("percent", percent);
				sendMessage(progressData, 5);
			}
		} else {
			running = false;
		}
		// 下载完成发送完成消息
		if (downloaded >= getTotalSize()) {
			progressData = new HashMap<String, Object>();
			sendMessage(progressData, 11);
			this.running = false;
			setPaused(true);
		}
	}

	/**
	 * 生成消息并发送给handler
	 *
	 * @param params
	 *            消息内容
	 * @param what
	 *            消息类型
	 */
	private void sendMessage(Map<String, Object> params, int what) {
		// A null map sends nothing.
		if (params != null) {
			Message msg = new Message();
			msg.what = what;
			msg.obj = params;
			handler.sendMessage(msg);
		}
	}

	@Override
	public boolean reconnect(String oldIp, URL oldUrl, boolean flag) {
		// Always false, so no reconnection is attempted for this task.
		return false;
	}
}
