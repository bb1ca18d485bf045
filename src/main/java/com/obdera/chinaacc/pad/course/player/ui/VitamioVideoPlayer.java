/*
 * Plays course videos through a Vitamio MediaPlayer, either straight from a file or through a
 * local decoding proxy run by EncodeSession. openVideo picks the route. In proxy mode it starts
 * the session, stores the proxy URL in videoPath and lets prepareHandler poll every 50 ms until
 * Encode.isRun() reports 1 before preparing. Otherwise it decodes an encoded file in place and
 * prepares it directly. On a failure the player is released and then retries, reports to the
 * listener, or reopens the same path with encodedFallback set; releasePlayer and resetEncodeFile
 * re-encode a file that the fallback left decoded. The prepared, started and seeking flags from
 * ProxyVideoPlayer gate play, pause and seeks.
 */
package com.obdera.chinaacc.pad.course.player.ui;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.course.player.playlist.PlaylistController;
import com.obdera.classroom.cdelplayer.PlayerSettings;
import com.obdera.classroom.cdelplayer.ProxyVideoPlayer;
import com.obdera.encode.Encode;
import com.obdera.encode.EncodeSession;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.DeviceUtil;
import com.obdera.framework.util.ToastUtil;
import com.obdera.framework.util.StringUtil;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.CPUUtils;

import java.io.File;
import java.io.IOException;

public class VitamioVideoPlayer extends ProxyVideoPlayer implements
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener {
	/**
	 * Created lazily by resetPlayer and set to null by releasePlayer, so every caller except
	 * setSpeedUnchecked checks for null first.
	 */
	private MediaPlayer mediaPlayer;
	private EncodeSession encodeSession;
	/**
	 * Last video pixel size seen by adjustVideoSize, used as the surface's fixed buffer size.
	 */
	private int videoWidth;
	private int videoHeight;
	protected boolean autoStart = true;
	/**
	 * Proxy URL that openVideo leaves for prepareHandler to open once the proxy runs.
	 */
	private String videoPath = "";
	private PlaylistController playInfo;
	/**
	 * Set after a playback failure so the next open decodes the file in place. Opening another
	 * path clears it.
	 */
	private boolean encodedFallback = false;
	/**
	 * Path last given to openVideo; the failure handlers reopen it and the cleanup paths re-encode
	 * it.
	 */
	private String sourcePath = "";

	// Polls until the decoding proxy runs, then opens the proxied stream
	private Handler prepareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// While the proxy is not running, the else branch re-posts the same message, so
				// polling goes on until the proxy starts or releasePlayer removes pending
				// messages.
				if (Encode.isRun() == 1) {
					Logger.info("AVPlayUIOfVitamio", "proxy is run");
					resetPlayer();
					try {
						mediaPlayer.setDisplay(surfaceHolder);
						mediaPlayer.setDataSource(videoPath);
						mediaPlayer.prepareAsync();
						// A negative chrominance lets CPUUtils pick the chroma, 1 picks RGBA and
						// any other value RGB565, matching the surface format set in resetPlayer.
						if (AppConfig2.getInstance().getChrominance() < 0) {
							CPUUtils.setVideoChroma(mediaPlayer);
						} else if (AppConfig2.getInstance().getChrominance() == 1) {
							mediaPlayer.setVideoChroma(MediaPlayer.VIDEOCHROMA_RGBA);
						} else {
							mediaPlayer.setVideoChroma(MediaPlayer.VIDEOCHROMA_RGB565);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					prepareHandler.sendEmptyMessageDelayed(0, 50);
				}
			}
		}
	};

	public VitamioVideoPlayer(Activity activity, int videoType,
			PlaylistController controller) {
		super(activity, videoType);
		this.activity = activity;
		this.playInfo = controller;
		encodeSession = new EncodeSession(activity);
	}

	@Override
	public void setSpeedUnchecked(float speed) {
		mediaPlayer.setPlaybackSpeed(speed);
	}

	@Override
	public void setSpeed(float speed) {
		if (mediaPlayer != null) {
			mediaPlayer.setPlaybackSpeed(speed);
		}
	}

	@Override
	public void seekTo(int sec) {
		if (mediaPlayer != null) {
			// A target of 1 or less, or at or past the duration, skips the seek, but play is still
			// called and listeners still get onSeekStarted.
			if (sec > 1 && sec < mediaPlayer.getDuration()) {
				mediaPlayer.seekTo(sec);
			}
			play();
			if (listener != null) {
				listener.onSeekStarted();
			}
		}
	}

	@Override
	public void setDomainFirst(boolean isDomainFirst) {
		this.autoStart = isDomainFirst;
	}

	@Override
	public int getCurrentPosition() {
		return mediaPlayer != null ? (int) mediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public int getDuration() {
		return mediaPlayer != null ? (int) mediaPlayer.getDuration() : 0;
	}

	@Override
	public void seekDuringPlayback(int millsec) {
		if (prepared && mediaPlayer != null && millsec >= 0) {
			// Cleared again in onSeekComplete.
			seeking = true;
			mediaPlayer.seekTo(millsec);
		}
	}

	@Override
	public void play() {
		// A set paused flag blocks start, so calls such as the one in seekTo do not undo a pause.
		if (prepared && mediaPlayer != null && !this.paused) {
			started = true;
			mediaPlayer.start();
		}
	}

	@Override
	public void pause() {
		if (prepared && mediaPlayer != null) {
			started = false;
			mediaPlayer.pause();
		}
	}

	@Override
	public void releasePlayer() {
		if (mediaPlayer != null) {
			// stop is only called on a prepared player; release runs in any state.
			if (prepared) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			hasEncodedFile = false;
			seeking = false;
			prepared = false;
			started = false;
			mediaPlayer = null;
		}
		// Cancels any pending proxy poll so prepareHandler does not rebuild and reopen a released
		// player.
		prepareHandler.removeMessages(0);
		clearEncodedCache();
	}

	@Override
	public void clearEncodedCache() {
		// Proxy mode stops the session and, if the fallback left the file decoded (isEncode
		// reports 0), encodes it again; direct mode deletes videofile.mp4 beside the current play
		// URL when playInfo.getCurrentLength() is 1.
		if (PlayerSettings.getInstance2().isProxyPlay()) {
			encodeSession.stop();
			if (encodedFallback && Encode.isEncode(sourcePath) == 0) {
				Logger.info("AVPlayUIOfVitamio",
						"encodefile4self ret is:"
								+ Encode.Encodefile4self(sourcePath,
										DeviceUtil.getDeviceId(activity)));
			}
		} else {
			if (playInfo.getCurrentLength() == 1) {
				FileUtil.deleteFile(playInfo.getCurrentPlayUrl() + File.separator
						+ "videofile.mp4");
			}
		}
	}

	@Override
	public void resetPlayer() {
		// On first use this builds the player, registers this class as every listener and sets the
		// surface pixel format to match the chroma chosen when the video is opened.
		if (mediaPlayer == null) {
			Vitamio.isInitialized(activity);
			mediaPlayer = new MediaPlayer(activity);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
			if (AppConfig2.getInstance().getChrominance() < 0) {
				CPUUtils.setPixelFormat(surfaceHolder);
			} else {
				surfaceHolder
						.setFormat(AppConfig2.getInstance().getChrominance() == 1 ? PixelFormat.RGBA_8888
								: PixelFormat.RGB_565);
			}
		} else {
			boolean playStatus = false;
			// isPlaying throws in an invalid player state; the player is then discarded, and the
			// recursive call takes the null branch to build a new one.
			try {
				playStatus = mediaPlayer.isPlaying();
			} catch (IllegalStateException exception) {
				mediaPlayer.release();
				mediaPlayer = null;
				resetPlayer();
				return;
			}
			// A playing player is stopped before reset; either way it ends idle and ready for a
			// new data source.
			if (playStatus) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			} else {
				mediaPlayer.reset();
			}
		}
	}

	@Override
	public void adjustVideoSize(int maxWidth, int maxHeight) {
		if (mediaPlayer != null) {
			Logger.info("AVPlayUIOfVitamio", "onVideoSizeChanged..........");
			float videoProportion = mediaPlayer.getVideoAspectRatio();
			int videoHeight = mediaPlayer.getVideoHeight();
			int videoWidth = mediaPlayer.getVideoWidth();
			ViewGroup.LayoutParams lp = surfaceView
					.getLayoutParams();
			int windowWidth = maxWidth, windowHeight = maxHeight;
			Log.i("AVPlayUIOfVitamio", "windowWidth==" + windowWidth
					+ "    windowHeight==" + windowHeight);
			float windowProportion = (float) windowWidth / (float) windowHeight;
			// factor starts at 0, so the check always replaces it with the video aspect ratio.
			float factor = 0;
			if (factor <= 0.01f)
				factor = videoProportion;
			this.videoWidth = videoWidth;
			this.videoHeight = videoHeight;
			// Fits the video inside the window: a window narrower than the video fills its width,
			// otherwise it fills its height. For a 1280x800 window (1.6) and a 16:9 video (1.78),
			// width is 1280 and height is 1280 / 1.78 = 720.
			lp.width = windowProportion < factor ? windowWidth
					: (int) (windowHeight * factor);
			lp.height = windowProportion > factor ? windowHeight
					: (int) (windowWidth / factor);
			surfaceView.setLayoutParams(lp);
			// The buffer keeps the video's own pixel size while the layout scales the view.
			surfaceView.getHolder().setFixedSize(this.videoWidth,
					this.videoHeight);
		}
	}

	@Override
	public void openVideo(String filePath) {

		String urlStr = filePath;
		try {
			// A new path clears the fallback, while reopening the same path keeps it; this is how
			// the failure handlers force the in-place decode branch.
			if (!filePath.equals(sourcePath)) {
				encodedFallback = false;
			}
			this.sourcePath = filePath;
			if (PlayerSettings.getInstance2().isProxyPlay()
					&& encodedFallback == false) {
				encodeSession.setEncrypted(this.encryptSource);
				encodeSession.setSource(filePath);
				// Encrypted sources get a key named after the file and play through the proxy URL.
				if (this.encryptSource) {
					String fileKey = StringUtil.getKeyName(filePath);
					encodeSession.setFileKey(fileKey);
					encodeSession.start();
					urlStr = StringUtil.getProxyUrl(filePath);
				} else {
					File keyFile = new File(StringUtil.getKeyFilePath(filePath));
					// A leftover key file beside a file that does not look encrypted leads to
					// encoding the file for this device and deleting the key.
					if (keyFile.exists()
							&& looksEncrypted(filePath) == false) {
						Encode.Encodefile4self(filePath,
								DeviceUtil.getDeviceId(activity));
						boolean deleted = keyFile.delete();
						if (deleted == false) {
							Logger.error("AVPlayUIOfVitamio",
									"delete key file error");
						}
					}
					// isEncode 0 marks a plain file, which is encoded for this device before the
					// session serves it.
					if (Encode.isEncode(filePath) == 0) {
						Logger.info("AVPlayUIOfVitamio",
								"encodefile4self ret is:"
										+ Encode.Encodefile4self(sourcePath,
												DeviceUtil.getDeviceId(activity)));
					}
					encodeSession.setDeviceKey(DeviceUtil.getDeviceId(activity));
					urlStr = StringUtil.getLocalProxyUrl(filePath);
					encodeSession.start();
				}
				videoPath = urlStr;
				// Preparation waits for prepareHandler to see the proxy running.
				prepareHandler.sendEmptyMessageDelayed(0, 50);
				return;
			} else {
				// Direct or fallback mode: isEncode 1 marks an encoded file, which is decoded in
				// place before the player opens the plain path.
				int ret = Encode.isEncode(filePath);
				if (ret == 1) {
					Logger.info("AVPlayUIOfVitamio",
							"decodefile ret is:"
									+ Encode.Decodefile(filePath,
											DeviceUtil.getDeviceId(activity)));
				} else {
					Logger.info("AVPlayUIOfVitamio", "decodefile ret is" + ret);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("AVPlayUIOfVitamio", e.toString());
		}

		// Direct mode, and any exception in the block above, fall through to open urlStr without
		// the proxy.
		try {
			resetPlayer();
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setDataSource(urlStr);
			mediaPlayer.prepareAsync();
			if (AppConfig2.getInstance().getChrominance() < 0) {
				CPUUtils.setVideoChroma(mediaPlayer);
			} else if (AppConfig2.getInstance().getChrominance() == 1) {
				mediaPlayer.setVideoChroma(MediaPlayer.VIDEOCHROMA_RGBA);
			} else {
				mediaPlayer.setVideoChroma(MediaPlayer.VIDEOCHROMA_RGB565);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.i("AVPlayUIOfVitamio", "onInfo" + what);
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			if (listener != null) {
				listener.onBufferingUpdate(0);
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if (listener != null) {
				listener.onBufferingUpdate(100);
			}
			break;
		// Info code 1 shows the player_load_net_check toast.
		case 1:
			ToastUtil.showToast(activity,
					activity.getString(R.string.player_load_net_check));
			break;
		}
		return false;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		seeking = false;
		if (listener != null) {
			listener.onSeekCompleted();
		}
		if (listener != null) {
			listener.onBufferingUpdate(100);
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// Recomputes the layout against the full display size.
		adjustVideoSize(activity.getWindowManager().getDefaultDisplay()
				.getWidth(), activity.getWindowManager().getDefaultDisplay()
				.getHeight());
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Only completion (100) is forwarded; partial percentages are ignored.
		if (listener != null && percent == 100) {
			listener.onBufferingUpdate(100);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.error("AVPlayUIOfVitamio", "onError.........." + what);
		try {
			// For error code 1 the player is released first. A player that had been prepared, or a
			// length of 1 while not playing, reports error 0 to a listener; with no listener it
			// reopens the path in fallback mode. Any other case goes to retryPlayback. Other codes
			// report 4100.
			if (what == 1) {
				boolean wasPrepared = prepared;
				this.releasePlayer();
				if (((this.playInfo.getCurrentLength() == 1) && !playing)
						|| wasPrepared) {
					if (listener != null) {
						listener.onError(0);
					} else {
						encodedFallback = true;
						openVideo(sourcePath);
					}
				} else {
					retryPlayback();
				}
			} else {
				if (listener != null) {
					listener.onError(4100);
				}
			}
		} catch (Exception e) {
			Logger.error("AVPlayUIOfVitamio", String.valueOf(e.getMessage()));
		}
		// Returning true marks the error as handled.
		return true;
	}

	@Override
	protected void onPlayFailed() {
		boolean wasPrepared = prepared;
		this.releasePlayer();
		if (((this.playInfo.getCurrentLength() == 1) && !playing) || wasPrepared) {
			// The in-place fallback is tried once before error 0 is reported; without a listener
			// it is always tried.
			if (listener == null || (encodedFallback == false)) {
				encodedFallback = true;
				openVideo(sourcePath);
			} else {
				listener.onError(0);
			}
		} else {
			retryPlayback();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Logger.info("AVPlayUIOfVitamio", "onPrepared..........");
		prepared = true;
		if (listener != null) {
			listener.onPrepared();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Logger.info("AVPlayUIOfVitamio", "onCompletion..........");
		// Releasing also stops the proxy session before the encoded file is restored and listeners
		// hear of completion.
		this.completed = true;
		this.releasePlayer();
		this.resetEncodeFile();
		if (listener != null) {
			listener.onCompletion();
		}
	}

	@Override
	public void resetEncodeFile() {
		super.resetEncodeFile();
		started = false;
		prepared = false;
		seeking = false;
		// Re-encodes a file the fallback left decoded, as clearEncodedCache does.
		if (encodedFallback && Encode.isEncode(sourcePath) == 0) {
			Logger.info("AVPlayUIOfVitamio",
					"encodefile4self ret is:"
							+ Encode.Encodefile4self(sourcePath,
									DeviceUtil.getDeviceId(activity)));
		}
	}

}
