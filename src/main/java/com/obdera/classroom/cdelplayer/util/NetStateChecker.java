/*
 * Checks whether a URL answers an HTTP HEAD request, on a thread that the constructor starts at
 * once. A subclass receives the outcome through one of the two abstract callbacks, called from the
 * finally block. The callbacks run on that worker thread, not on the thread that created the
 * checker.
 */
package com.obdera.classroom.cdelplayer.util;

import com.obdera.framework.log.Logger;
import com.obdera.framework.util.StringUtil;

import java.net.HttpURLConnection;
import java.net.URL;

public abstract class NetStateChecker {

	private String tag = "CheckNetState";

	public NetStateChecker(final String url) {
		new Thread(new Runnable() {

			private int code = 0;
			private boolean isAvailable = true;
			private HttpURLConnection connection = null;

			public void run() {
				
				Logger.info(tag, "start check net");
				try {
					if(StringUtil.isNotEmpty(url)) {
						URL netUrl = new URL(StringUtil.normalizeUrl(url));
						connection = (HttpURLConnection) netUrl
								.openConnection();
						// The 4 s connect and 1 s read timeouts bound the wait; a timeout lands in
						// the catch and is reported as unavailable.
						connection.setConnectTimeout(4000);
						connection.setReadTimeout(1000);
						connection.setDoInput(true);
						connection.setRequestMethod("HEAD");
						connection.setRequestProperty("Content-Type", "text/html");
						connection.setRequestProperty("Accept-Charset", "utf-8");
						connection.setRequestProperty("contentType", "utf-8");
						code = connection.getResponseCode();
						// Only statuses 200 to 399 count as reachable; for example, 301 is
						// available and 404 is not.
						if (code < 200 || code >= 400) {
							isAvailable = false;
						}
					} else {
						isAvailable = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.error(tag, "Network-error");
					code = 0;
					isAvailable = false;
				} catch (Error e) {
					isAvailable = false;
					throw e;
				} finally {
					Logger.info(tag, "check ip 地址 url:" + url + " state:"
							+ code);
					// The callback runs before disconnect, so it finishes while the connection is
					// still open.
					if (isAvailable) {
						onNetworkAvailable();
					} else {
						onNetworkUnavailable();
					}
					if (null != connection) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}

	protected abstract void onNetworkAvailable();

	protected abstract void onNetworkUnavailable();
}
