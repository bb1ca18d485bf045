/*
 * Plays a video with Android MediaPlayer for the ProxyVideoPlayer base, optionally through a local
 * proxy session that serves an encrypted or device-encoded file. In proxy mode, openVideo starts
 * the EncodeSession and proxyHandler checks every 50 ms until Encode.isRun reports the proxy
 * running, then prepares the player. Otherwise it passes an encoded file to Encode.Decodefile and
 * prepares it directly. The MediaPlayer callbacks update the inherited prepared, started and
 * seeking flags and forward events to the listener. After an error, sourcePath is retried once
 * with decoded set, which skips the proxy.
 */
package com.obdera.chinaacc.pad.course.player.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.course.player.playlist.PlaylistController;
import com.obdera.classroom.cdelplayer.PlayerSettings;
import com.obdera.classroom.cdelplayer.ProxyVideoPlayer;
import com.obdera.encode.Encode;
import com.obdera.encode.EncodeSession;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DeviceUtil;
import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.ToastUtil;

import java.io.File;

public class AvPlayUI extends ProxyVideoPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener {

	private MediaPlayer mediaPlayer;
	private PlaylistController playerController;

	protected boolean autoPlay = true;
	private String playUrl = "";
	/**
	 * Set to true once a direct retry of sourcePath has been made; openVideo clears it when it is
	 * given a different path.
	 */
	private boolean decoded = false;
	private String sourcePath = "";

	private EncodeSession encoder;
	/**
	 * Message 0 checks for the proxy: it repeats every 50 ms until Encode.isRun() returns 1, then
	 * prepares playUrl. releasePlayer and openVideo remove any pending check.
	 */
	private Handler proxyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (Encode.isRun() == 1) {
					Logger.info("AVPlayUI", "proxy is run");
					resetPlayer();
					try {
						mediaPlayer.setDisplay(surfaceHolder);
						mediaPlayer.setDataSource(playUrl);
						mediaPlayer.prepareAsync();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {				
						proxyHandler.sendEmptyMessageDelayed(0, 50);
				}
				break;
			}
		}

	};
	boolean ready = true;
	public AvPlayUI(Activity activity, int type, PlaylistController pc) {
		super(activity, type);
		this.activity = activity;
		playerController = pc;
		encoder = new EncodeSession(activity);
	}
 
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.i("AVPlayUI", "onInfo" + what);
		switch (what) {
		case MediaPlayer.MEDIA_INFO_UNKNOWN: // 1
			// MEDIA_INFO_UNKNOWN is shown to the user as a network-check toast.
			ToastUtil.showToast(activity, activity.getString(R.string.player_load_net_check));
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START: // 701
			if (listener != null) {
				// The start and end of buffering reach the listener as 0 and 100 percent;
				// onBufferingUpdate itself does nothing.
				listener.onBufferingUpdate(0);
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END: // 702
			if (listener != null) {
				listener.onBufferingUpdate(100);
			}
			break;
		}
		// Returning false tells MediaPlayer this info was not handled.
		return false;
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	public void onSeekComplete(MediaPlayer mp) {
		seeking = false;
		if (listener != null) {
			listener.onSeekCompleted();
		}
	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// A zero width (size not yet known) is skipped, which keeps adjustVideoSize from dividing
		// by zero.
		if (width > 0)
			adjustVideoSize(width, height);
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {		
		Logger.error("AVPlayUI", "onError.........." + what);
		try {
			// prepared is read before releasePlayer() clears it; a prepared player or a single-item
			// playlist that is not playing takes the first branch. There, the first failure replays sourcePath once
			// with decoded set, and a second failure reports onError(0). Other error codes report
			// 4100.
			if (what == 1) {
				boolean wasPrepared = prepared;
				releasePlayer();
				if ((playerController.getCurrentLength() == 1 && !playing) || wasPrepared) {
					if (listener != null && decoded) {
						listener.onError(0);
					} else {
						decoded = true;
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
			Logger.error("AVPlayUI", e.toString());
		}
		// Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion.
		return true;
	}

	public void onPrepared(MediaPlayer mp) {
		Logger.info("AVPlayUI", "onPrepared..........");
		prepared = true;
		if (listener != null) {
			listener.onPrepared();
		}
	}

	public void onCompletion(MediaPlayer mp) {
		Logger.info("AVPlayUI", "onCompletion..........");
		completed = true;
		releasePlayer();
		resetEncodeFile();
		if (listener != null) {
			listener.onCompletion();
		}
	}

	@Override
	public void setSpeed(float speed) {
		// not support yet
	}

	@Override
	public void seekTo(int milliseconds) {
		if (mediaPlayer != null) {
			// The seek happens only for positions strictly between 1 ms and the duration. Any
			// other value, such as 0, still resumes playback at the current position and reports
			// onSeekStarted.
			if (milliseconds > 1 && milliseconds < mediaPlayer.getDuration()) {
				mediaPlayer.seekTo(milliseconds);
			}
			play();
			if (listener != null) {
				listener.onSeekStarted();
			}
		}
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	@Override
	public void seekDuringPlayback(int millSeconds) {
		if (prepared && mediaPlayer != null) {
			if (millSeconds >= 0) {
				// seeking stays true until onSeekComplete or releasePlayer() clears it.
				seeking = true;
				mediaPlayer.seekTo(millSeconds);
			}
		}
	}

	@Override
	public void play() {
		// Does nothing until onPrepared has run, and nothing while paused is set.
		if (prepared && mediaPlayer != null && !paused) {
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

	public void setVolume(float volume) {
		// not support yet
	}

	@Override
	public void setSpeedUnchecked(float speed) {
		// not support yet
	}

	@Override
	public int getDuration() {
		if (mediaPlayer != null) {
			return mediaPlayer.getDuration();
		}
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		if (mediaPlayer != null) {
			return mediaPlayer.getCurrentPosition();
		} else {
			return 0;
		}
	}

	@Override
	public void releasePlayer() {
		if (mediaPlayer != null) {
			// stop is called only on a prepared player; an unprepared one is released directly.
			if (prepared) {
				mediaPlayer.stop();
			}
			try {
				mediaPlayer.release();
			} catch (Exception e) {
				Logger.error("AVPlayUI", e.toString());
			}
		}
		seeking = false;
		prepared = false;
		started = false;
		mediaPlayer = null;
		// Cancels any pending proxy check so it cannot create a new player after the release.
		proxyHandler.removeMessages(0);
		// Runs on every release. In proxy mode it stops the session; otherwise, for a single-item
		// playlist, it deletes videofile.mp4 under the current play URL.
		clearEncodedCache();
	}

	@Override
	public void clearEncodedCache() {
		if (PlayerSettings.getInstance2().isProxyPlay()) {
			encoder.stop();
			if (decoded && Encode.isEncode(sourcePath) == 0) {
				Logger.info("AVPlayUI", "encodefile4self ret is:" + Encode.Encodefile4self(sourcePath, DeviceUtil.getDeviceId(activity)));
			}
		} else {
			if (playerController.getCurrentLength() == 1) {
				FileUtil.deleteFile(playerController.getCurrentPlayUrl() + File.separator + "videofile.mp4");
			}
		}
	}

	@Override
	public void resetPlayer() {
		if (mediaPlayer == null) {
			// A new player gets every callback wired to this object; an existing player is only
			// reset to idle and keeps its listeners.
			mediaPlayer = new MediaPlayer();
			// setting listeners
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
		} else {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			} else {
				mediaPlayer.reset();
			}
		}
	}

	@Override
	public void adjustVideoSize(final int videoWidth, final int videoHeight) {
		float maxWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		float maxHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
		float width, height;
		float wRatio = maxWidth / videoWidth;
		float hRatio = maxHeight / videoHeight;
		// Fits the video inside the display and keeps its aspect ratio: a display wider than the
		// video scales by height, otherwise by width. Example: a 1280x800 display and a 640x480
		// video give 1.6 > 1.333, so the hRatio of 800/480 gives 1066x800.
		if (maxWidth / maxHeight > (float) videoWidth / videoHeight) {
			width = videoWidth * hRatio;
			height = videoHeight * hRatio;
		} else {
			width = videoWidth * wRatio;
			height = videoHeight * wRatio;
		}

		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		lp.width = (int) width;
		lp.height = (int) height;
		surfaceView.setLayoutParams(lp);

		Logger.info("AVPlayUI", "onVideoSizeChanged..........");
	}

	@Override
	public void openVideo(String videoPath) {
		Logger.info("avplayui", videoPath);
		try {
			proxyHandler.removeMessages(0);
			// The same path keeps decoded, so a retry from onError takes the direct branch.
			if (!videoPath.equals(sourcePath)) {
				decoded = false;
			}
			sourcePath = videoPath;
			
			// The proxy path is used only on the first attempt. Once decoded is true for this
			// source, playback goes direct; opening another path clears it.
			if (PlayerSettings.getInstance2().isProxyPlay() && !decoded) {
				encoder.setEncrypted(encryptSource);
				encoder.setSource(videoPath);

				// An encrypted source is served through a local proxy URL and keyed by the file's
				// key name; other sources get the device key and the proxy URL.
				if (encryptSource) {
					encoder.setFileKey(StringUtil.getKeyName(videoPath));
					encoder.start();
					videoPath = StringUtil.getLocalProxyUrl(videoPath);
				} else {
					File keyFile = new File(StringUtil.getKeyFilePath(videoPath));
					// If a key file exists and the file does not look encrypted, the file is
					// encoded for this device and the key file is deleted.
					if (keyFile.exists() && !looksEncrypted(videoPath)) {
						Encode.Encodefile4self(videoPath, DeviceUtil.getDeviceId(activity));
						if(!keyFile.delete()) {
							Logger.error("AVPlayUI", "delete key file error");
						}
					} 
					// When isEncode returns 0, Encodefile4self runs on sourcePath (the same path
					// here) before the proxy starts.
					if (Encode.isEncode(videoPath) == 0) {
						Logger.info("AVPlayUI", "encodefile4self ret is:" + Encode.Encodefile4self(sourcePath, DeviceUtil.getDeviceId(activity)));
					}
					encoder.setDeviceKey(DeviceUtil.getDeviceId(activity));
					videoPath = StringUtil.getProxyUrl(videoPath);
					encoder.start();
				}
				playUrl = videoPath;
				// Preparation waits on proxyHandler, which holds it back until the proxy is
				// running.
				proxyHandler.sendEmptyMessageDelayed(0, 50);
				return;
			} else {
				// On the direct path, a file for which isEncode returns 1 is passed to Decodefile
				// with the device id before MediaPlayer opens the same path.
				int isencode = Encode.isEncode(videoPath);
				if (isencode == 1) {// 已加密
					// 如果视频已经加密 尝试解密
					Logger.info("AVPlayUI", "decodefile ret is:" + Encode.Decodefile(videoPath, DeviceUtil.getDeviceId(activity)));

				} else {
					Logger.info("AVPlayUI", "decodefile ret is" + isencode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("AVPlayUI", e.toString());
		}

		// Exceptions from the decode step above are only logged, and playback is still attempted
		// on videoPath.
		try {
			// Create a new media player and set the listeners
			resetPlayer();

			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setDataSource(videoPath);

			// Preparation is asynchronous; onPrepared sets prepared, which play, pause and
			// seekDuringPlayback wait for.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the playback flags and, after a decoded attempt, encodes the source again if isEncode
	 * returns 0.
	 */
	public void resetEncodeFile() {
		super.resetEncodeFile();
		started = false;
		prepared = false;
		seeking = false;
		if (decoded && Encode.isEncode(sourcePath) == 0) {
			Logger.info("AVPlayUI", "encodefile4self ret is:" + Encode.Encodefile4self(sourcePath, DeviceUtil.getDeviceId(activity)));
		}
	}

	/**
	 * Recovers in the same way as the what == 1 branch of onError: a single-item playlist that is
	 * not playing, or a prepared player, gets one direct retry, and after that it reports
	 * onError(0).
	 */
	protected void onPlayFailed() {
		boolean wasPrepared = prepared;
		releasePlayer();

		if ((playerController.getCurrentLength() == 1 && !playing) || wasPrepared) {
			// 解码播放仍出错时通知监听器
			if (listener != null && decoded) {
				listener.onError(0);
			} else {
				// 重试一次解码播放
				decoded = true;
				openVideo(sourcePath);
			}
		} else {
			retryPlayback();
		}
	}

}
