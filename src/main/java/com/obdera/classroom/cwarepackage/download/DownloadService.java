/*
 * Android service that downloads the tasks queued in DownloadCenter one after another. onCreate
 * copies the listener and the concurrency, registers a local receiver for pause commands and a
 * system receiver for connectivity changes, and starts a worker thread. That thread takes the
 * queue head, runs startDownload, dequeues the task, and stops the service once the queue is
 * empty. Each download is a FilesDownloader that reports back through MessageHandler, which turns
 * errors, progress and completion into local broadcasts and listener calls.
 */
package com.obdera.classroom.cwarepackage.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.obdera.classroom.R;
import com.obdera.download.model.DownloadKey;
import com.obdera.download.model.DownloadListener;
import com.obdera.download.model.DownloadNotification;
import com.obdera.download.model.DownloadTask;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StorageUtil;
import com.obdera.framework.util.StringUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 
 * 本类作为下载的服务，继承android的Service类
 * 
 */
public class DownloadService extends Service {
	/**
	 * Starts at 4 so that the first progress message already reaches the listener (4 becomes 5,
	 * which is over 4). After that, only every fifth message does.
	 */
	private int notifyCounter = 4;
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean stoped;
			// Pauses everything when the network is gone or the listener asks to stop; a missing
			// listener counts as not asking to stop.
			if (listener != null) {
				stoped = listener.shouldStop();
			} else {
				stoped = false;
			}
			if (!NetworkUtil.isConnected(context) || stoped) {
				DownloadService.this.pauseAll();
			}
		}
	};
	private LocalBroadcastManager broadcastManager;
	private PauseReceiver pauseReceiver;
	private MessageHandler messageHandler;
	private Context appContext;
	private List<FilesDownloader> downloaders;
	private DownloadNotification notification;
	private DownloadTaskManager controller;
	private DownloadTask currentItem;
	private DownloadListener listener;
	private int maxThreads = 4;
	/**
	 * Name of the file most recently started; MessageHandler shows it in the progress
	 * notification.
	 */
	private String fileName2;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		pauseReceiver = new PauseReceiver();
		messageHandler = new MessageHandler();
		// A copy-on-write list, so the worker thread can remove entries while the receivers and
		// the handler iterate it on the main thread.
		downloaders = new CopyOnWriteArrayList<FilesDownloader>();
		listener = DownloadCenter.getListener();
		maxThreads = DownloadCenter.getConcurrency();
		notification = DownloadNotification.create(appContext,
				DownloadCenter.getTargetClass(), "下载", R.drawable.ic_launcher);
		broadcastManager = LocalBroadcastManager.getInstance(appContext);
		registerReceivers();
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<DownloadTask> q = DownloadCenter.getItemQueue();
				while (q.size() > 0) {
					// Locks the same monitor as DownloadCenter's synchronized queue methods, so no
					// other queue change can come between the emptiness check and get(0).
					synchronized (DownloadCenter.class) {
						if (q.isEmpty()) {
							break;
						}
						currentItem = q.get(0);
					}
					DownloadCenter.setCurrentItem(currentItem);
					startDownload();
					// The task leaves the queue only after startDownload returns. Its downloader
					// is then dropped before the one-second pause and the next read of the queue.
					DownloadCenter.dequeue(currentItem);
					if (downloaders != null) {
						try {
							for (FilesDownloader fileDownloader : downloaders) {
								if (fileDownloader.getDownloadIndex().equals(
										currentItem.getKey())) {
									downloaders.remove(fileDownloader);
									break;
								}
							}
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The queue is read again on each pass; once pauseAll clears it, the loop ends
					// and the service stops itself.
					q = DownloadCenter.getItemQueue();
				}
				stopSelf();
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		pauseAll();
		broadcastManager.unregisterReceiver(pauseReceiver);
		unregisterReceiver(networkReceiver);
		pauseReceiver = null;
		networkReceiver = null;
		notification.cancel();
		super.onDestroy();
	}

	private void registerReceivers() {
		IntentFilter filter = new IntentFilter();
		// The service's own outgoing updates use this same action, but PauseReceiver only acts on
		// cmd 4.
		filter.addAction("com.obdera.frame.downloadUpdate");
		broadcastManager.registerReceiver(pauseReceiver, filter);
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(networkReceiver, filter2);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Works on DownloadCenter's current item. It creates the item's directory and, if the file
	 * name is empty, parses one from the URL. A FilesDownloader starts only when the network is
	 * up, the listener does not ask to stop and the storage check passes. Errors go through
	 * sendError: type 14 for an empty path or URL, 15 for a failed storage check, and 13 for an
	 * exception from download().
	 */
	private void startDownload() {
		DownloadTask item = DownloadCenter.getCurrentItem();
		if (item != null) {
			DownloadKey downloadIndex = item.getKey();
			String downloadUrl = item.getDownloadUrl();
			String path = item.getPath();
			FileUtil.makeDirs(path);
			Logger.info("DownloadService", "开始下载文件时path=" + path);
			if (!StringUtil.isEmpty(path) && !StringUtil.isEmpty(downloadUrl)) {
				fileName2 = item.getFileName();
				if (fileName2 == null || "".equals(fileName2)) {
					this.fileName2 = parseFileName(downloadUrl);
				}
				boolean stoped;
				if (listener != null) {
					stoped = listener.shouldStop();
				} else {
					stoped = false;
				}
				// With no network or a stop request, pauseAll drops every queued task, not just
				// this one.
				if (NetworkUtil.isConnected(appContext) && !stoped) {
					// 确保有足够的空间供下载
					if (!StorageUtil.hasEnoughSpace(path, 300)) {
						Logger.info("DownloadService", "下载出错并发送消息，path="
								+ path + ";downloadUrl=" + downloadUrl);
						sendError(downloadIndex, 15);
						return;
					}
					FilesDownloader fileDownloader = new FilesDownloader(
							appContext, messageHandler, downloadUrl, path,
							maxThreads, fileName2, downloadIndex, listener,
							item, DownloadCenter.isPaused(), DownloadCenter.getSavePath(), DownloadCenter.getBaseUrl());
					// It is added before download() so that pause commands and sendError can find
					// it by key.
					downloaders.add(fileDownloader);
					try {
						fileDownloader.download();
					} catch (Exception e) {
						Logger.error("DownloadService",
								"fileDownloader.download()执行出现异常：" + e.toString());
						e.printStackTrace();
						if (fileDownloader != null) {
							fileDownloader.release();
						}
						sendError(downloadIndex, 13);
					}
				} else {
					Logger.info("DownloadService", "判断网络不满足条件取消和暂停所有下载");
					pauseAll();
				}
			} else {	// path或downloadUrl为空
				Logger.info("DownloadService", "下载出错并发送消息，path=" + path
						+ ";downloadUrl=" + downloadUrl);
				sendError(downloadIndex, 14);
			}
		}
	}

	/**
	 * Does nothing when the queue is already empty. Otherwise it pauses every downloader, empties
	 * both the DownloadCenter queue and the controller's download list, and broadcasts cmd 0.
	 */
	private void pauseAll() {
		List<DownloadTask> q = DownloadCenter.getItemQueue();
		if (q != null && q.size() > 0) {
			if (DownloadCenter.getCurrentItem() != null && downloaders != null) { // 判断当前下载列表中是否有数据并且FilesDownloader实例集合不为空，暂停全部下载
				for (FilesDownloader fileDownloader : downloaders) {
					fileDownloader.setPaused(true);
				}
			}
			DownloadCenter.clearQueue();
			controller = DownloadCenter.getController();
			controller.getDownloadList().clear();
			Intent intent = new Intent();
			intent.setAction("com.obdera.frame.downloadUpdate");
			intent.putExtra("cmd", 0);
			broadcastManager.sendBroadcast(intent);
		}
	}

	/**
	 * 本方法为Handler对应的消息处理类 如果要更新Activity的内容，使用BroadcastReceiver发送广播 ，由Activity的BroadcastManager接收
	 */
	private class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			@SuppressWarnings("unchecked")
			Map<String, Object> params = (Map<String, Object>) msg.obj;
			DownloadKey mDownloadIndex = (DownloadKey) params.get("downloadIndex");
			switch (msg.what) {
			// 判断获取进度的过程是否出错
			case -1:
				int errorType = (Integer) params.get("errorType");
				sendError(mDownloadIndex, errorType);
				break;
			// 将下载进度发送到广播，供下载列表显示
			case 5:
				int downloadSize = (Integer) params.get("downloadSize"); // 已下载大小
				int size = (Integer) params.get("size"); // 总大小
				int percent = (Integer) params.get("percent"); // 下载进度百分数
				// 将下载进度在通知栏显示
				notification.update(percent, fileName2);
				// A downloaded size above the total, such as 1001 of 1000, is broadcast as cmd 8.
				// The current item's size and the listener are then left untouched.
				if (downloadSize > size) {
					Logger.info("DownloadService", "下载中发现下载文件大小>=文件大小");
					intent.setAction("com.obdera.frame.downloadUpdate");
					intent.putExtra("cmd", 8);
					intent.putExtra("downloadIndex", mDownloadIndex);
					broadcastManager.sendBroadcast(intent);
					break;
				}
				// Progress is stored on DownloadCenter's current item, the task the worker thread
				// is running.
				DownloadCenter.getCurrentItem().setDownloadSize(downloadSize);
				if (listener != null) {
					notifyCounter++;
					if (notifyCounter > 4) {
						listener.updateProgress(mDownloadIndex, downloadSize);
						notifyCounter = 0;
					}
				}
				intent.setAction("com.obdera.frame.downloadUpdate");
				intent.putExtra("cmd", 5);
				intent.putExtra("downloadIndex", mDownloadIndex);
				intent.putExtra("downloadSize", downloadSize);
				intent.putExtra("size", size);
				intent.putExtra("percent", percent);
				broadcastManager.sendBroadcast(intent);
				break;
			// 判断下载的过程是否已完成
			case 8:
				// Completion informs the listener, drops the key from the controller's list and
				// removes the notification before broadcasting cmd 8.
				if (listener != null) {
					listener.onComplete(mDownloadIndex);
				}
				controller = DownloadCenter.getController();
				controller.getDownloadList().remove(mDownloadIndex);
				notification.cancel();
				intent.setAction("com.obdera.frame.downloadUpdate");
				intent.putExtra("cmd", 8);
				intent.putExtra("downloadIndex", mDownloadIndex);
				broadcastManager.sendBroadcast(intent);
				break;
			}
		}
	}

	/**
	 * 本方法为BroadcastReceiver对应的提供接收广播后的处理
	 */
	final class PauseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing cmd reads as -1. Only cmd 4 acts, and it pauses only the first downloader
			// whose key matches.
			int cmd = intent.getIntExtra("cmd", -1);
			if (cmd == 4) { // 暂停下载项
				DownloadKey downloadIndex = (DownloadKey) intent.getSerializableExtra("downloadIndex");
				if (downloaders != null) {
					for (FilesDownloader fileDownloader : downloaders) {
						if (fileDownloader.getDownloadIndex().equals(downloadIndex)) {
							fileDownloader.setPaused(true);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * 发送异常通知
	 * 
	 * @param errorType
	 *            错误类型，12时将当前下载项重新加入下载队列
	 */
	private void sendError(DownloadKey downloadIndex, int errorType) {
		// Unlike PauseReceiver, this pauses every downloader with the matching key.
		if (downloaders != null) {
			for (FilesDownloader fileDownloader : downloaders) {
				if (fileDownloader.getDownloadIndex().equals(downloadIndex)) {
					fileDownloader.setPaused(true);
				}
			}
		}
		controller = DownloadCenter.getController();
		controller.getDownloadList().remove(downloadIndex);
		notification.cancel();
		// Type 12 puts the service's current item back at the end of the queue and adds the key
		// back to the controller's list.
		if (errorType == 12) {
			DownloadCenter.enqueue(currentItem);
			controller.addToList(downloadIndex);
		}
		Intent intent = new Intent();
		intent.setAction("com.obdera.frame.downloadUpdate");
		intent.putExtra("cmd", -1);
		intent.putExtra("errorType", errorType);
		intent.putExtra("downloadIndex", downloadIndex);
		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * 截取下载地址中最后一个/之后的内容，并去掉?及其后的参数，作为文件名
	 */
	private String parseFileName(String s) {
		// 截取最后一个/后的内容
		String tempString = s.substring(s.lastIndexOf("/") + 1);
		// For "dir/file.pdf?v=2" this gives "file.pdf". With no slash, lastIndexOf returns -1, so
		// the whole string is kept.
		if (tempString.contains("?")) {
			tempString = tempString.substring(0, tempString.indexOf("?"));
		}
		return tempString;
	}
}
