/*
 * Downloads one URL into a local file by splitting it into equal byte blocks, each fetched by its
 * own DownloadThread with an HTTP Range request. It resumes from per-thread progress stored in
 * SQLite. download() first runs prepare(), which probes the URL, reads the content length, sizes
 * the blocks and reloads saved offsets. It then preallocates the file, starts threads for
 * unfinished blocks, and polls them every checkInterval milliseconds, restarting failed ones and
 * reporting through onProgressUpdate. Threads call back into the synchronized addDownloaded and
 * saveThreadProgress, sharing the downloaded counter and threadProgress; subclasses supply
 * reconnect, onReady and onProgressUpdate.
 */
package com.obdera.download;

import android.content.Context;

import com.obdera.download.model.DownloadTask;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述: 文件下载工具类
 */
public abstract class BaseFileDownloader {

	/**
	 * docment URL
	 */
	protected String url;

	/**
	 * Holds the connection opened by requestResponseCode; prepare() reads the content length from
	 * whatever connection this field holds after checkConnection returns.
	 */
	protected HttpURLConnection connection = null;
	protected String saveDir;

	protected Context context;
	/**
	 * docment name
	 */
	protected String fileName;

	/**
	 * download thread array
	 */
	private DownloadThread[] threads;

	/**
	 * Supplies the key whose two parts form taskKey in prepare(), which names this download's rows
	 * in the progress table.
	 */
	protected DownloadTask session;

	/**
	 * download thread number
	 */
	protected int threadCount;

	/**
	 * percent download
	 */
	protected int percent;

	/**
	 * data size of current download
	 */
	protected int downloaded = 0;

	/**
	 * block size of each thread
	 */
	protected int blockSize;

	/**
	 * total size
	 */
	protected int totalSize = 0;

	protected File saveFile;

	/**
	 * key of the stored progress records
	 */
	private String taskKey = "";

	/**
	 * Maps a 1-based thread id to the number of bytes that thread has written inside its own
	 * block, not an absolute file offset.
	 */
	protected Map<Integer, Integer> threadProgress = new ConcurrentHashMap<Integer, Integer>();

	protected DownloadDao dao;

	/**
	 * Read by every DownloadThread between buffer writes; when set, threads stop and download()
	 * keeps the stored progress for a later resume.
	 */
	protected boolean paused = false;

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * download status
	 */
	protected boolean running = true;

	/**
	 * Polling period of the monitor loop in download(), in milliseconds.
	 */
	protected int checkInterval = 1000;

	public int getTotalSize() {
		return totalSize;
	}

	/**
	 * Synchronized because several download threads add to the same counter at once and += is not
	 * atomic.
	 */
	protected synchronized void addDownloaded(int length) {
		this.downloaded += length;
	}

	/**
	 * updateProgress only changes an existing row for this taskKey and thread id, and those rows
	 * are inserted by saveProgress in download().
	 */
	protected synchronized void saveThreadProgress(int threadId, int position) {
		threadProgress.put(threadId, position);
		dao.updateProgress(taskKey, threadId, position);
	}

	/**
	 * 描述: Init Params and Start Multi-thread download
	 */
	@SuppressWarnings("resource")
	public void download() throws Exception {
		prepare();

		// Preallocates the file to the full size so each thread can seek straight to its block
		// start.
		RandomAccessFile randomAccessFile = new RandomAccessFile(saveFile, "rw");
		if (totalSize > 0) {
			randomAccessFile.setLength(totalSize);
		}
		randomAccessFile.close();
		URL url = new URL(this.url);

		// Saved progress that lacks one entry per thread, for example after a fresh start or a
		// changed threadCount, is dropped and every block restarts from zero.
		if (threadProgress.size() != threads.length) {
			threadProgress.clear();
			for (int i = 0; i < threads.length; i++) {
				threadProgress.put(i + 1, 0);
			}
			this.downloaded = 0;
		}

		// 开启线程进行下载
		for (int i = 0; i < threads.length; i++) {
			int downloadedLength = threadProgress.get(i + 1);
			// A block already complete, or a download whose total is already reached, gets a null
			// slot, which the polling loop treats as done.
			if (!(downloadedLength < blockSize && this.downloaded < totalSize)) {
				threads[i] = null;
				continue;
			}

			threads[i] = new DownloadThread(this, url, saveDir, fileName, blockSize, threadProgress.get(i + 1), i + 1);
			threads[i].setPriority(7);
			threads[i].start();
		}

		// Replaces the stored rows with the current map so later updateProgress calls find a row
		// for every thread id.
		dao.deleteProgress(taskKey);
		dao.saveProgress(taskKey, threadProgress);

		// Each pass assumes all threads are done and sets running back to true on finding any
		// live, unfinished thread; the loop ends after the first pass that finds none.
		for (;;) {
			// 如果下载没有完成
			if (!running) {
				break;
			}
			// 睡一秒钟
			Thread.sleep(checkInterval);
			// 假定全部线程下载完成
			running = false;
			for (int i = 0; i < threads.length; i++) {
				// A failed thread is replaced by a new one that resumes from its last saved offset
				// in threadProgress; a thread that is still running is left alone.
				if (threads[i] != null && !threads[i].isFinished()) {
					// 如果发现线程未完成下载，则重新开线程下载
					running = true;
					// 设置标志为下载没有完成
					if (threads[i].isFailed()) {
						// 发现线程下载失败
						threads[i] = new DownloadThread(this, url, saveDir, fileName, blockSize, threadProgress.get(i + 1), i + 1);
						threads[i].setPriority(7);
						threads[i].start();
					}
				}
			}
			// Float division avoids truncating to zero, e.g. 2,500,000 of 10,000,000 bytes gives
			// 25.
			percent = (int) ((float) downloaded / totalSize * 100);
			Logger.info("BaseFileDownloader", "已下载" + downloaded + "，百分比" + percent);
			onProgressUpdate();
		}

		// After a pause the rows are kept so the next download() can resume from them.
		if (!paused) {
			dao.deleteProgress(taskKey);
		}
		if (percent >= 100 || paused) {
			release();
		}
	}

	/**
	 * docment function 做好下载的准备工作
	 */
	private void prepare() throws Exception {
		try {
			// The key has the form cwareId_id; if reading it throws, the error is logged and
			// taskKey keeps its previous value.
			taskKey = session.getKey().getCwareId() + "_" + session.getKey().getId();
		} catch (Exception e1) {
			Logger.error("BaseFileDownloader", e1.toString());
			e1.printStackTrace();
		}
		this.threads = new DownloadThread[threadCount];
		// A failed probe or a non-positive content length aborts the download, because block sizes
		// and resumption both need a known size.
		if (!checkConnection(url)) {
			throw new Exception("responseCode not equal 200 ");
		} else {
			totalSize = connection.getContentLength();
			if (totalSize <= 0) {
				throw new RuntimeException("Unkown file size ");
			}
		}
		Logger.info("BaseFileDownloader", "文件名：" + fileName);
		// When saveDir is empty, saveFile is not assigned here.
		if (StringUtil.isNotEmpty(saveDir)) {
			FileUtil.createDir(saveDir);
			saveFile = new File(saveDir, fileName);
		}
		dao = new DownloadDao(context);
		// An existing file whose length differs from the server's size is deleted with its
		// progress; a missing file also drops progress, since saved offsets would point into
		// nothing.
		if (saveFile.exists()) {
			if (saveFile.length() != totalSize) {
				Logger.debug("BaseFileDownloader", "文件大小变化，上次%", saveFile.length());
				saveFile.delete();
				dao.deleteProgress(taskKey);
			}
		} else {
			dao.deleteProgress(taskKey);
		}
		Map<Integer, Integer> logdata = dao.loadProgress(taskKey);
		if (logdata.size() > 0) {
			for (Map.Entry<Integer, Integer> entry : logdata.entrySet()) {
				threadProgress.put(entry.getKey(), entry.getValue());
			}
		}

		// The resumed byte count is summed only when there is one entry per thread.
		if (threadProgress.size() == threads.length) {
			for (int i = 0; i < threads.length; i++) {
				this.downloaded = this.downloaded + threadProgress.get((i + 1));
			}
		}

		// Ceiling division: 10 bytes over 3 threads gives blocks of 4, covering offsets 0-3, 4-7
		// and 8-9.
		this.blockSize = totalSize % threads.length == 0 ? totalSize / threads.length : totalSize / threads.length + 1;
		percent = (int) ((float) downloaded / getTotalSize() * 100);
		Logger.info("BaseFileDownloader", "文件总大小" + totalSize + "，下载块大小" + blockSize);
		onReady();
	}

	/**
	 * A host lookup failure, an exception, or any code other than 200 hands the decision to
	 * reconnect().
	 */
	public boolean checkConnection(String urlStr) throws Exception {
		boolean isOk = false;
		URL url = new URL(urlStr);
		Logger.info("BaseFileDownloader", "下载地址：" + urlStr);
		try {
			InetAddress ia = InetAddress.getByName(url.getHost());
			Logger.info("BaseFileDownloader", "ip地址" + ia.getHostAddress());
			int responseCode = requestResponseCode(urlStr, url);
			Logger.info("BaseFileDownloader", "响应码" + responseCode);
			if (responseCode == 200) {
				isOk = true;
			} else {
				Logger.warn("BaseFileDownloader", "换IP重试连接");
				isOk = reconnect(urlStr, url, isOk);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.warn("BaseFileDownloader", "换IP重试连接");
			isOk = reconnect(urlStr, url, isOk);
		}
		return isOk;
	}

	/**
	 * Opens a new connection and stores it in the connection field; identity encoding keeps the
	 * reported length equal to the bytes that will be written.
	 */
	public int requestResponseCode(String urlStr, URL url) throws IOException {
		connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		connection.setRequestMethod("GET");
		connection.setRequestProperty("Accept", "*/*");
		connection.setRequestProperty("Accept-Language", "zh-CN");
		connection.setRequestProperty("Referer", urlStr);
		connection.setRequestProperty("Charset", "UTF-8");
		connection.setRequestProperty("User-Agent", System.getProperty("http.agent"));
		connection.setRequestProperty("Accept-Encoding", "identity");
		connection.setRequestProperty("Connection", "Keep-Alive");
		connection.connect();
		return connection.getResponseCode();
	}

	public abstract boolean reconnect(String urlStr, URL url, boolean isOk);

	public abstract void onReady();

	public abstract void onProgressUpdate() throws Exception;

	/**
	 * Closes the progress database used by this downloader.
	 */
	public void release() {
		if (dao != null) {
			dao.close();
		}
	}
}
