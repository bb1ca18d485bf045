package com.obdera.download.model;

import java.io.File;

/**
 * 下载过程的回调：开始、进度、完成、下载文件的处理、是否停止下载
 */
public interface DownloadListener {

	/**
	 * 开始下载，size为文件总大小
	 */
	void onStart(DownloadKey key, int size);

	/**
	 * 已下载大小
	 */
	void updateProgress(DownloadKey key, int downloadSize);

	/**
	 * 下载完成
	 */
	void onComplete(DownloadKey key);

	/**
	 * 处理下载完成的文件，返回true表示处理出错
	 */
	boolean onDownloadFinished(File file, DownloadKey key);

	/**
	 * 是否应停止全部下载
	 */
	boolean shouldStop();
}
