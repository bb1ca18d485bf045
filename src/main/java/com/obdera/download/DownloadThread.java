/*
 * Fetches one block of the file with a Range request and writes it at that block's offset in the
 * shared file, reporting each buffer back to the downloader. The 1-based threadId selects the
 * block. download() polls the finished and failed flags to decide when to stop and which threads
 * to restart.
 */
package com.obdera.download;

import com.obdera.framework.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
	private URL url;
	private File file;
	/**
	 * 缓存各线程下载的长度
	 */
	private int position;

	/**
	 * 每条线程下载的大小
	 */
	private int blockSize;

	private int threadId = -1;

	/**
	 * Set when the read loop ends, whether at end of stream or because of a pause.
	 */
	private boolean finished = false;

	private boolean failed = false;

	private BaseFileDownloader downloader;

	/**
	 * Read buffer of 100 KiB.
	 */
	private final static int BUFFER_SIZE = 1024 * 100;

	public DownloadThread(BaseFileDownloader downloader, URL url, String saveDir, String fileName, int blockSize, int downloadedLength, int threadId) {
		this.url = url;
		this.blockSize = blockSize;
		this.downloader = downloader;
		this.threadId = threadId;
		this.position = downloadedLength;
		file = new File(saveDir, fileName);
	}

	@Override
	public void run() {
		if (position < blockSize) {
			// 开始位置
			int startPos = blockSize * (threadId - 1) + position;
			HttpURLConnection connection;
			try {
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				connection.setRequestMethod("GET");
				connection.setRequestProperty("Accept", "*/*");
				connection.setRequestProperty("Accept-Language", "zh-CN");
				connection.setRequestProperty("Referer", url.toString());
				connection.setRequestProperty("Charset", "UTF-8");
				// Inclusive end of this block, e.g. blockSize 4, thread 2 gives 7.
				int endPos = blockSize * threadId - 1;
				if (endPos > downloader.getTotalSize()) {
					endPos = downloader.getTotalSize();
				}
				connection.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
				connection.setRequestProperty("User-Agent", System.getProperty("http.agent"));
				connection.setRequestProperty("Connection", "Keep-Alive");
				Logger.info("DownloadThread", "线程id" + threadId + "开始位置" + startPos + "，结束位置" + endPos);
				connection.connect();
			} catch (IOException e) {
				e.printStackTrace();
				// 下载失败
				failed = true;
				return;
			}
			try {
				int responseCode = connection.getResponseCode();
				Logger.info("DownloadThread", "线程id" + threadId + "，响应码=" + responseCode);
				// Only a partial response is written. Any other code marks the thread failed.
				if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
					InputStream is = connection.getInputStream();
					byte[] buffer = new byte[BUFFER_SIZE];
					int offset = 0;
					// The rwd mode writes file content synchronously to storage before each write
					// returns.
					RandomAccessFile threadfile = new RandomAccessFile(this.file, "rwd");
					threadfile.seek(startPos);
					while ((offset = is.read(buffer, 0, buffer.length)) != -1) {
						// A buffer read just before a pause is not written or counted, so a resume
						// requests those bytes again.
						if (downloader.isPaused()) {
							break;
						}
						threadfile.write(buffer, 0, offset);
						position += offset;
						// The offset is saved before the total grows, keeping the stored offset in
						// line with the bytes written.
						downloader.saveThreadProgress(threadId, position);
						downloader.addDownloaded(offset);
					}
					threadfile.close();
					is.close();
					finished = true;
				} else {
					Logger.fatal("DownloadThread", "线程id" + threadId + "，异常状态码" + responseCode);
					failed = true;
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				failed = true;
				Logger.error("DownloadThread", "线程id" + threadId + "，异常" + e.toString());
			} catch (Exception e) {
				e.printStackTrace();
				// 下载失败
				failed = true;
				Logger.error("DownloadThread", "线程id" + threadId + "，异常" + e.toString());
			}
		}

	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isFailed() {
		return failed;
	}
}
