/*
 * Starts, pauses and deletes downloads through the static DownloadCenter, which holds the queue
 * and the current item. The constructor hands DownloadCenter this manager, the concurrency, the
 * key list, the listener and the target class. startItem queues the task, records its key locally
 * and asks for DownloadService to start. pauseItem sends a local broadcast with cmd 4 only for the
 * item DownloadCenter reports as current, then drops the key from both DownloadCenter and the
 * local list. Status codes set here are 3 after start, 4 after pause and 0 after delete.
 */
package com.obdera.classroom.cwarepackage.download;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obdera.download.model.DownloadKey;
import com.obdera.download.model.DownloadListener;
import com.obdera.download.model.DownloadTask;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 本类提供一些开始下载、暂停下载、删除下载功能
 *
 */
public class DownloadTaskManager {
	protected Context context;

	/**
	 * Keys of items started through this manager. The list is created lazily, so null means
	 * nothing has been added yet.
	 */
	protected List<DownloadKey> downloadList;

	private LocalBroadcastManager broadcastManager;

	private DownloadListener listener;

	public DownloadTaskManager(Context context, int concurrency,
			Class<?> targetClass, DownloadListener listener) {
		super();
		this.context = context;
		this.broadcastManager = LocalBroadcastManager.getInstance(context);
		this.listener = listener;
		DownloadCenter.setController(this);
		DownloadCenter.setConcurrency(concurrency);
		// getDownloadList creates the list before it is passed, so collectIds never receives null.
		DownloadCenter.collectIds(getDownloadList());
		DownloadCenter.setListener(listener);
		DownloadCenter.setTargetClass(targetClass);
	}

	/**
	 * 获取下载中的列表
	 */
	public List<DownloadKey> getDownloadList() {
		ensureList();
		return downloadList;
	}

	protected void ensureList() {
		if (downloadList == null) {
			downloadList = new ArrayList<DownloadKey>();
		}
	}

	/**
	 * 把下载项添加到下载列表
	 */
	public void addToList(DownloadKey downloadIndex) {
		ensureList();
		this.downloadList.add(downloadIndex);
	}

	/**
	 * 从下载列表删除下载项
	 */
	public void removeFromList(DownloadKey downloadIndex) {
		// Removing when the list was never created does nothing. List.remove(Object) removes only
		// the first entry equal to the key.
		if (this.downloadList != null) {
			try {
				this.downloadList.remove(downloadIndex);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 启动下载的方法
	 */
	public void startItem(DownloadTask item) {
		launchService(item);
		// Status 3 is set only after the task has been queued and the service start requested.
		item.setDownloadStatus(3);
	}

	/**
	 * 暂停下载的方法
	 */
	public void pauseItem(DownloadTask item) {
		Logger.info("DownloadControler", "启动暂停方法");
		DownloadTask curr = DownloadCenter.getCurrentItem();
		// Only the item DownloadCenter reports as current gets the stop broadcast and the listener
		// progress update. An item that is merely queued is just dropped below.
		if (curr != null && curr.getKey().equals(item.getKey())) {
			Intent intent = new Intent();
			intent.putExtra("cmd", 4);
			intent.putExtra("downloadIndex", item.getKey());
			intent.setAction("com.obdera.frame.downloadUpdate");
			broadcastManager.sendBroadcast(intent);
			if (listener != null) {
				listener.updateProgress(item.getKey(), item.getDownloadSize());
			}
		}
		// Runs for every paused item, current or not.
		DownloadCenter.removeById(item.getKey());
		removeFromList(item.getKey());
		item.setDownloadStatus(4);
	}

	/**
	 * 删除下载的方法
	 */
	public void deleteItem(DownloadTask item) {
		String path = item.getPath();
		Logger.info("DownloadControler", "删除下载文件时path=" + path);
		// 路径不为空时删除文件
		if (StringUtil.isNotEmpty(path)) {
			FileUtil.delete(path);
		}

		item.setDownloadStatus(0);
	}

	protected void launchService(DownloadTask item) {
		// The task is queued and its key recorded before the service start is requested.
		DownloadCenter.enqueue(item);
		addToList(item.getKey());
		Intent intent = new Intent(context, DownloadService.class);
		context.startService(intent);
	}
}
