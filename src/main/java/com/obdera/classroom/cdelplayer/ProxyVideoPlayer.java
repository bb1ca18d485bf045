/*
 * Finds a playable source for a courseware video and hands it to startPlay. Online, it builds the
 * play URL with PlayUrlBuilder and may first ask a service for an IP to put in as the host.
 * Locally, it checks the downloaded videofile.mp4 and decrypts it, or downloads it again, as
 * needed. The fields videoUrl, lastVideoUrl, resolvedIp, ipList and ipIndex are shared by the
 * Volley callbacks and retryPlayback, and they set the retry order: resolved IP first, then the
 * last domain URL, then each entry of a fetched IP list. Every network attempt goes through
 * playUrl, which checks the network and arms timeoutHandler so that a player still unprepared in
 * time calls onPlayFailed. load sets courseware and localPath, which the later steps read.
 */
package com.obdera.classroom.cdelplayer;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.baseplayer.BasePlayer;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.classroom.R;
import com.obdera.classroom.cdelplayer.request.IpListRequest;
import com.obdera.classroom.cdelplayer.request.ServerIpRequest;
import com.obdera.classroom.cdelplayer.util.DeviceIdHelper;
import com.obdera.classroom.cdelplayer.util.NetStateChecker;
import com.obdera.classroom.cdelplayer.util.PlayUrlBuilder;
import com.obdera.classroom.cdelplayer.util.VideoFileDecryptor;
import com.obdera.classroom.cwarepackage.CwareInfo;
import com.obdera.classroom.cwarepackage.download.SingleFileDownloader;
import com.obdera.classroom.cwarepackage.util.DownloadUrlBuilder;
import com.obdera.encode.Encode;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.DeviceUtil;
import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

import javax.crypto.BadPaddingException;

/**
 * 播放器基类
 */
public abstract class ProxyVideoPlayer extends BasePlayer {
	/**
	 * Used both as the Logger tag and as the tag for queued Volley requests.
	 */
	private String logTag = "CdelBasePlayer";
	// 视频地址
	protected String videoUrl = "";
	/**
	 * Domain-based play URL kept for retryPlayback, which empties it after one use so the next
	 * retry moves on to the IP list.
	 */
	public String lastVideoUrl = "";
	/**
	 * Index into the '#'-separated ipList of the next IP to try; tryNextIp raises it after each
	 * pick.
	 */
	protected int ipIndex = 0;
	protected boolean playing = false;
	protected CwareInfo courseware;// 课件信息
	protected boolean domainFirst = true;// 优先
	protected String ipServiceUrl = "";// ip服务地址
	protected int loadMode = 1;
	private final int defaultMode = 1;
	/**
	 * Raw '#'-separated IpListRequest response, cached so later retries skip the request.
	 */
	private String ipList;// 备选ip列表
	/**
	 * IP from the single-IP service; onResponse or retryPlayback uses it once and then empties it.
	 */
	private String resolvedIp;// IP

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public void setDomainFirst(boolean domainFirst) {
		this.domainFirst = domainFirst;
	}

	public void setIpServiceUrl(String ipServiceUrl) {
		this.ipServiceUrl = ipServiceUrl;
	}

	protected ProxyVideoPlayer(Activity activity, int logMode) {
		super(activity, logMode);
	}

	/**
	 * 获取视频网络地址，并异步回调获取地址信息，继续自动播放
	 */
	protected void resolveAndPlay(final String videoUrl, String playPoint) {
		// Offline: stops and reports error 4097 without sending any request.
		if (!NetworkUtil.isConnected(activity)) {
			stopPlayback();
			if (listener != null)
				listener.onError(4097);
			return;
		}
		final String startTimePoint = playPoint;
		// 服务器获取IP地址
			final String now = DateUtil.format(new Date());
			// With the domain switch on, no IP service is asked and the built URL is played with
			// an empty DNS IP.
			if (PlayerSettings.getInstance2().isPlayVideoDomain()) {
				this.videoUrl = PlayUrlBuilder.buildPlayUrl(videoUrl, startTimePoint,
						"", now);
				lastVideoUrl = this.videoUrl;
				playUrl(this.videoUrl);

			} else {

				ServerIpRequest ipRequest = new ServerIpRequest(ipServiceUrl,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								// The response is read as "ip#dnsIp": "a#b" gives ip "a" and dnsIp
								// "b", while "a" alone leaves dnsIp empty.
								String[] result = response.split("#");
								if (result.length > 0) {
									String ip = result[0];
									resolvedIp = ip;
									String dnsIp = "";
									if (result.length > 1) {
										dnsIp = result[1];
									}
									ProxyVideoPlayer.this.videoUrl = PlayUrlBuilder.buildPlayUrl(videoUrl,
											startTimePoint, dnsIp, now);
									lastVideoUrl = ProxyVideoPlayer.this.videoUrl;
									// An empty first field plays the domain URL as built.
									// Otherwise the host is replaced by the IP and resolvedIp is
									// emptied, so a later retryPlayback goes to lastVideoUrl.
									if (!StringUtil.isNotEmpty(resolvedIp)){
										playUrl(ProxyVideoPlayer.this.videoUrl);
										Logger.info(logTag, "优先请求指定ip，地址" + ProxyVideoPlayer.this.videoUrl);
									}else{
										String url = StringUtil.replaceHost(ProxyVideoPlayer.this.videoUrl, resolvedIp);
										Logger.info(logTag, "优先请求指定ip，地址" + url);
										playUrl(url);
										resolvedIp ="";
									}

								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								String errorInfo = String.valueOf(error);
								String msg = errorInfo + "获取单个IP失败";
								Logger.error(logTag, msg);
								// On failure, the URL built without a DNS IP is played;
								// lastVideoUrl is not updated on this path.
								String url = PlayUrlBuilder.buildPlayUrl(videoUrl,
										startTimePoint, "", now);
								playUrl(url);
							}
						});
                // Volley's policy arguments here are a 3000 ms timeout, zero retries and a backoff
                // multiplier of 1.0.
                ipRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 0, 1.0f));
				BaseApplication.getInstance().addToRequestQueue(ipRequest, logTag);
			}

	}


	/**
	 * Setting encoding to true before resetEncodeFile makes that call do nothing for network
	 * plays. Storing url in videoUrl means later host replacements work on the URL played last.
	 */
	private void playUrl(final String url) {
		encoding = true;
		resetEncodeFile();
		this.videoUrl = url;
		if (activity != null && !activity.isFinishing()) {
			if (StringUtil.isEmpty(url)) {
				listener.onError(-1);
				Logger.error(logTag, "播放地址是空的" + url);
			} else {
				// NetStateChecker probes the URL; its two callbacks either start playback or pick
				// a fallback.
				new NetStateChecker(url) {
					@Override
					protected void onNetworkAvailable() {
						try {
							// Drops any pending timeout and arms a new one for 25 s; if the player
							// is still not prepared then, onPlayFailed runs.
							timeoutHandler.removeMessages(1);
							timeoutHandler.sendEmptyMessageDelayed(1, 25000);
							startPlay(url);
						} catch (Exception e) {
							Logger.error(logTag, e.toString());
							e.printStackTrace();
						}
					}

					@Override
					protected void onNetworkUnavailable() {
						// Fallbacks apply only while unprepared. Once the IP list is in use and
						// used up, playback stops with 4100: for list "a#b" at ipIndex 2, 2 >= 2
						// gives 4100. Otherwise onPlayFailed runs.
						if (!isPrepared()) {
							if (ipIndex > 0 && StringUtil.isNotEmpty(ipList)) {
								String[] iplist = ipList.split("#");
								if (ipIndex >= iplist.length) {
									stopPlayback();
									if (listener != null)
										listener.onError(4100);
								} else {
									onPlayFailed();
								}
							} else {
								onPlayFailed();
							}
						}

					}

				};
				activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			}
		}

	}

	/**
	 * Run on a new thread after a decryption failure. It downloads videoUrl into localPath, keyed
	 * by the device id, and on success runs prepareLocalVideo again; a false prepare or an
	 * exception reports -4.
	 */
	protected Runnable downloadTask = new Runnable() {
		@Override
		public void run() {
			String key = DeviceUtil.getDeviceId(activity);
			SingleFileDownloader downloader = new SingleFileDownloader(videoUrl, localPath, key);
			try {
				if (downloader.prepare()) {
					prepareLocalVideo(courseware, localPath);
				} else {
					if (listener != null) {
						listener.onError(-4);
					}
				}
			} catch (Exception e) {
				// getMessage() may be null, so it is logged through String.valueOf.
				Logger.info(logTag, String.valueOf(e.getMessage()));
				if (listener != null) {
					listener.onError(-4);
				}
				e.printStackTrace();
			}
		}
	};

	/**
	 * Reads the first 100 bytes and returns true when fewer than 20 are zero; any IOException also
	 * returns true. Bytes a short file leaves unread stay zero, so a 10-byte file counts 90 zeros
	 * and returns false.
	 */
	protected boolean looksEncrypted(String path) {
		try {
			RandomAccessFile videoTestFile = new RandomAccessFile(new File(path), "r");
			int testLength = 100;
			byte[] buffer = new byte[testLength];
			videoTestFile.read(buffer, 0, testLength);
			int zeroCount = 0;
			for (int i = 0; i < testLength; ++i) {
				if (buffer[i] == 0) {
					zeroCount++;
				}
			}
			int threshold = 20;
			videoTestFile.close();
			return zeroCount < threshold;

		} catch (IOException e){
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * Clearing encoding lets resetEncodeFile act here. The method returns early when
	 * isLocalVideoReady fails (it has already reported the error), when the activity is gone, or
	 * when the path or device id is empty (after a toast).
	 */
	private void prepareLocalVideo(CwareInfo courseware, String videoPath) {
		encoding = false;
		if (!isLocalVideoReady(videoPath)) {
			return;
		}
		if (activity == null || activity.isFinishing()) {
			return;
		}
		String decryptKey = DeviceUtil.getDeviceId(activity);
		if (StringUtil.isEmpty(videoPath) || StringUtil.isEmpty(decryptKey)) {
			ToastUtil.show(activity.getApplicationContext(), "读取下载课件失败！");
			return;
		}
		String videoFile = videoPath + File.separator + "videofile.mp4";
		try {
			// When Encode.isEncode gives 0, the file is encoded with the device id; the result is
			// only logged and exceptions are swallowed.
			if (Encode.isEncode(videoFile) == 0) {
				int result = Encode.Encodefile4self(videoFile, DeviceUtil
						.getDeviceId(activity));
				Logger.info(logTag, "encodefile4self ret is:" + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (PlayerSettings.getInstance2().isProxyPlay()) {
			// Swaps between the sdcard0 and sdcard1 mount names when the file is missing.
			// videoFile is rebuilt from the swapped path as well.
			if (!new File(videoFile).exists()) {
				if (videoPath.contains("sdcard0")) {
					videoPath = videoPath.replace("sdcard0", "sdcard1");
				}else if (videoPath.contains("sdcard1")){
					videoPath = videoPath.replace("sdcard1", "sdcard0");
				}
				videoFile = videoPath + File.separator + "videofile.mp4";
			}
			// Played straight from the file path with a 2 s prepare timeout.
			if (looksEncrypted(videoFile)) {
				Logger.info(logTag, "video is new proxyFile");
				activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				try {
					timeoutHandler.removeMessages(1);
					timeoutHandler.sendEmptyMessageDelayed(1, 2000);
					startPlay(videoFile);
				} catch (Exception e) {
					Logger.error(logTag, e.toString());
					e.printStackTrace();
				}
			}else {
				Logger.info(logTag, "video is old File");
				try {
					resetEncodeFile();
					// When decrypt returns true, the file plays with a 3 s timeout; when it
					// returns false, nothing more happens.
					if (VideoFileDecryptor.decrypt(activity, videoPath, decryptKey)) {
						activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
						try {
							timeoutHandler.removeMessages(1);
							timeoutHandler.sendEmptyMessageDelayed(1, 3000);
							startPlay(videoPath + File.separator
									+ "videofile.mp4");
						} catch (Exception e) {
							Logger.error(logTag, e.toString());
							e.printStackTrace();
						}
					}
				} catch (BadPaddingException e) {
					e.printStackTrace();
					Logger.error(logTag, "读取下载课件失败！" + e.toString());
					// After a BadPaddingException, an online device rebuilds the download URL and
					// starts downloadTask, which comes back here; offline it only shows a toast.
					if (NetworkUtil.isConnected(activity)) {
						this.videoUrl = DownloadUrlBuilder.build(courseware,
								courseware.getVideoId(), "");
						Logger.info(logTag, this.videoUrl);
						Thread thread = new Thread(downloadTask);
						thread.start();
					} else {
						ToastUtil
								.show(
										activity,
										R.string.player_error_not_found_decrypt_file);
					}
				} catch (IOException e) {
					Logger.error(logTag, e.toString());
					ToastUtil.show(activity,
							R.string.player_error_not_found_file);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// With proxy play off and encoding false, this re-encodes videofile.mp4 under
			// courseware.getPath() before decryption.
			resetEncodeFile();
			try {
				String videoFilePath = videoPath + File.separator + "videofile.mp4";
				// Same sdcard0/sdcard1 swap, but only videoPath is changed because the decrypt and
				// startPlay calls rebuild the file path from it.
				if (!new File(videoFilePath).exists()) {
					if (videoPath.contains("sdcard0")) {
						videoPath = videoPath.replace("sdcard0", "sdcard1");
					}else if (videoPath.contains("sdcard1")){
						videoPath = videoPath.replace("sdcard1", "sdcard0");
					}
				}
				if (VideoFileDecryptor.decrypt(activity, videoPath, decryptKey)) {
					activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
					try {
						timeoutHandler.removeMessages(1);
						timeoutHandler.sendEmptyMessageDelayed(1, 3000);
						startPlay(videoPath + File.separator
								+ "videofile.mp4");
					} catch (Exception e) {
						Logger.error(logTag, e.toString());
						e.printStackTrace();
					}
				}
			} catch (BadPaddingException e) {
				e.printStackTrace();
				Logger.error(logTag, "读取下载课件失败！" + e.toString());
				if (NetworkUtil.isConnected(activity)) {
					this.videoUrl = DownloadUrlBuilder.build(courseware,
							courseware.getVideoId(), "");
					Logger.info(logTag, this.videoUrl);
					Thread thread = new Thread(downloadTask);
					thread.start();
				} else {
					ToastUtil.show(activity, R.string.player_error_not_found_decrypt_file);
				}
			} catch (IOException e) {
				Logger.error(logTag, e.toString());
				ToastUtil.show(activity, R.string.player_error_not_found_file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


	}

	/**
	 * 重试播放注意不要重复调用
	 */
	public void retryPlayback() {
		// Each retry uses the first available source: resolvedIp, then lastVideoUrl, then the IP
		// list, and empties whichever it uses.
		if (StringUtil.isNotEmpty(resolvedIp)) {
			String url = StringUtil.replaceHost(videoUrl, resolvedIp);
			Logger.info(logTag, "ip地址=" + url);
			playUrl(url);
			resolvedIp ="";
		} else if (StringUtil.isNotEmpty(lastVideoUrl)) {
			playUrl(lastVideoUrl);
			Logger.info(logTag, "走域名，ip地址=" + lastVideoUrl);
			lastVideoUrl = "";
		} else {
			fetchIpList();
		}

	}

	/**
	 * Called when the prepare timeout fires or the network check fails before the player is
	 * prepared.
	 */
	protected abstract void onPlayFailed();

	/**
	 * 获取ip列表
	 */
	private void fetchIpList() {
		if (!NetworkUtil.isConnected(activity)) {
			stopPlayback();
			if (listener != null) {
				listener.onError(4097);
			}
			return;
		}
		// Device id sent with the IP list request.
		String deviceId = DeviceIdHelper.getDeviceId2(activity);
		// A cached list is reused; ipIndex carries on for this video and starts again at 0 on
		// each load().
		if (StringUtil.isNotEmpty(ipList)) {
			tryNextIp(ipList);
		} else {
			IpListRequest ipListRequest = new IpListRequest(deviceId,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// Cached before the first entry is tried, so later retries move along
							// the same list.
							ipList = response;
							tryNextIp(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							String errorInfo = String.valueOf(error);
							String msg = errorInfo + "获取IP列表失败";
							Logger.error(logTag, msg);
							// A failed list request stops playback with 4099.
							stopPlayback();
							if (listener != null) {
								listener.onError(4099);
							}
						}
					});
			BaseApplication.getInstance().addToRequestQueue(ipListRequest, logTag);
		}
	}

	/**
	 * 尝试下个ip
	 */
	protected void tryNextIp(String response) {
		// An empty list stops playback with 4099.
		if (!StringUtil.isNotEmpty(response)) {
			stopPlayback();
			if (listener != null) {
				listener.onError(4099);
			}
			return;
		}
		Logger.info(logTag, response);

		// For "a#b#c" at ipIndex 1, host "b" is put into videoUrl, ipIndex becomes 2 and the log
		// shows 第2次; at ipIndex 3 playback stops with 4100.
		String[] ips = response.split("#");
		if (ipIndex < ips.length) {
			String ip = ips[ipIndex];
			String url = StringUtil.replaceHost(videoUrl, ip);
			ipIndex++;
			Logger.info(logTag, "第" + ipIndex + "次ip，地址" + url);
			playUrl(url);
		} else {
			stopPlayback();
			if (listener != null) {
				listener.onError(4100);
			}
		}
	}

	/**
	 * 加载视频
	 *
	 */
	public void load(CwareInfo courseware, boolean useIp, String URL,
			String videoStartTime) {
		// These fields are overwritten even when released; ipList, resolvedIp and lastVideoUrl
		// keep their values from earlier videos.
		this.courseware = courseware;
		this.localPath = courseware.getPath();
		this.videoUrl = URL;
		ipIndex = 0;
		if (!released) {

			resetPlayer();

			completed = false;

			// The network path needs a non-empty URL, else -6; the local path plays only when
			// isLocalVideoReady passes.
			if (useIp) {
				if (StringUtil.isNotEmpty(this.videoUrl)) {
					resolveAndPlay(videoUrl, videoStartTime);
				} else {
					if (listener != null) {
						listener.onError(-6);
					}
				}
			} else {
				if (isLocalVideoReady(localPath)) {
					Logger.info(logTag, "从本地加载音视频");
					prepareLocalVideo(courseware, localPath);
				}
			}
		}

	}

	/**
	 * Requires the folder to exist, then videofile.mp4 in it or under the swapped sdcard0/sdcard1
	 * name. A missing folder or file reports -6 and an empty path -1; an exception is logged and
	 * gives false. The swapped path stays local.
	 */
	public boolean isLocalVideoReady(String path) {
		try {
			if (StringUtil.isNotEmpty(path)) {
				final File filedir = new File(path);
				if (!(filedir.exists() && filedir.isDirectory())) {
					if (listener != null) {
						listener.onError(-6);
					}
					return false;
				} else {
					String videoFilePath = path + File.separator + "videofile.mp4";
					final File videoFile = new File(videoFilePath);
					if (!(videoFile.exists() && videoFile.isFile())) {
						if (path.contains("sdcard0")) {
							path = path.replaceAll("sdcard0", "sdcard1");
						}else if (path.contains("sdcard1")){
							path = path.replaceAll("sdcard1", "sdcard0");
						}
						videoFilePath = path + File.separator + "videofile.mp4";
						File videoFile1 = new File(videoFilePath);
						if (!(videoFile1.exists() && videoFile1.isFile())) {
							if (listener != null) {
								listener.onError(-6);
							}
							return false;
						} else {
							return true;
						}
					} else {
						return true;
					}
				}
			} else {
				if (listener != null) {
					listener.onError(-1);
				}
				return false;
			}
		} catch (Exception e) {
			Logger.error(logTag, e.toString());
		}
		return false;
	}

	/**
	 * Acts only when proxy play is off and encoding is false, that is in prepareLocalVideo's
	 * non-proxy branch; courseware must be set.
	 */
	public void resetEncodeFile() {
		if (!PlayerSettings.getInstance2().isProxyPlay() && !encoding) {
			Logger.info(logTag, "reset file to encode");
			FileUtil.encodeFile(courseware.getPath() + File.separator + "videofile.mp4");
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it uses the looper of the thread that
	 * creates the player. Message 1 is armed with 25000, 2000 or 3000 ms, and each arming removes
	 * the pending one first.
	 */
	protected Handler timeoutHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (!isPrepared()) {
					onPlayFailed();
				}
				break;
			}
		}
	};
}
