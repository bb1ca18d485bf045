/*
 * Holds static state shared between the code that configures downloads and DownloadService: the
 * task manager, the notification target class, the listener, the concurrency limit, the current
 * task and a task queue that is created on first use. The queue methods are static synchronized,
 * so they share the DownloadCenter.class lock that the service's worker thread also takes when it
 * reads the queue head. DownloadService copies the listener and the concurrency only once, in
 * onCreate, so both must be set before the service is created.
 */
package com.obdera.classroom.cwarepackage.download;

import com.obdera.download.model.DownloadKey;
import com.obdera.download.model.DownloadListener;
import com.obdera.download.model.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 本类是下载和DownloadController之间的数据存取类
 * 
 */
public class DownloadCenter {
	private static DownloadTaskManager controller;
	private static Class<?> targetClass;
	private static ArrayList<DownloadTask> itemQueue;
	private static int concurrency;
	private static DownloadListener listener;
	private static DownloadTask currentItem;
	private static boolean paused = false;
	private static String savePath = "";
	private static String baseUrl = "";

	public static DownloadTaskManager getController() {
		return controller;
	}

	public static void setController(DownloadTaskManager controller) {
		DownloadCenter.controller = controller;
	}

	public static Class<?> getTargetClass() {
		return targetClass;
	}

	public static void setTargetClass(Class<?> targetClass) {
		DownloadCenter.targetClass = targetClass;
	}

	/**
	 * Any value outside 1..8, including the unset default 0, is replaced by 4 and stored, so 0 or
	 * 12 both give 4 while 6 stays 6.
	 */
	public static int getConcurrency() {
		if (concurrency < 1 || concurrency > 8) {
			concurrency = 4;
		}
		return concurrency;
	}

	public static void setConcurrency(int concurrency) {
		DownloadCenter.concurrency = concurrency;
	}

	public static DownloadListener getListener() {
		return listener;
	}

	public static void setListener(DownloadListener listener) {
		DownloadCenter.listener = listener;
	}

	public static DownloadTask getCurrentItem() {
		return currentItem;
	}

	public static void setCurrentItem(DownloadTask currentItem) {
		DownloadCenter.currentItem = currentItem;
	}

	public static boolean isPaused() {
		return paused;
	}

	public static String getSavePath() {
		return savePath;
	}

	public static String getBaseUrl() {
		return baseUrl;
	}

	public static synchronized ArrayList<DownloadTask> getItemQueue() {
		if (itemQueue == null) {
			itemQueue = new ArrayList<DownloadTask>();
		}
		return itemQueue;
	}

	/**
	 * getItemQueue creates the list if needed, so the add always happens, and duplicates are
	 * allowed.
	 */
	public static synchronized void enqueue(DownloadTask item) {
		getItemQueue();
		if (itemQueue != null) {
			itemQueue.add(item);
		}
	}

	/**
	 * Removes the first element equal to item, and does nothing if the queue was never created.
	 */
	public static synchronized void dequeue(DownloadTask item) {
		if (itemQueue != null) {
			itemQueue.remove(item);
		}
	}

	/**
	 * Appends each queued task's key to the caller's list in queue order, without clearing that
	 * list first.
	 */
	public static synchronized void collectIds(List<DownloadKey> downloadList) {
		if (getItemQueue() != null) {
			for (DownloadTask o : getItemQueue()) {
				downloadList.add(o.getKey());
			}
		}
	}

	public static synchronized void removeById(DownloadKey downloadIndex) {
		for (DownloadTask temp : getItemQueue()) {
			if (temp.getKey().equals(downloadIndex)) {
				// The break follows the removal at once, so the for-each iterator is never
				// advanced after the list changes, and only the first matching task is removed.
				getItemQueue().remove(temp);
				break;
			}
		}
	}

	public static synchronized void clearQueue() {
		getItemQueue().clear();
	}
}
