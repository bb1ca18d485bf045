package com.obdera.baseplayer;

import android.app.Activity;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obdera.baseplayer.listener.PhoneCallCallback;
import com.obdera.baseplayer.listener.PhoneCallListener;
import com.obdera.framework.log.Logger;

/**
 * 类描述:播放器基类，保存播放状态，来电时暂停、挂断后继续播放
 */
public abstract class BasePlayer implements PhoneCallCallback {

	/**
	 * 播放状态的回调
	 */
	public interface PlayerListener {
		void onPrepared();

		void onCompletion();

		void onError(int code);

		void onBufferingUpdate(int percent);

		void onSeekStarted();

		void onSeekCompleted();
	}

	protected Activity activity;
	protected PlayerListener listener;
	protected SurfaceView surfaceView;
	protected SurfaceHolder surfaceHolder;
	/**
	 * 本地视频目录
	 */
	protected String localPath = "";
	protected boolean prepared = false;
	protected boolean started = false;
	protected boolean paused = false;
	protected boolean seeking = false;
	protected boolean completed = false;
	protected boolean released = false;
	/**
	 * 正在播放网络地址，本地文件不需要重新加密
	 */
	protected boolean encoding = false;
	protected boolean hasEncodedFile = false;
	/**
	 * 播放的是加密的课件文件
	 */
	protected boolean encryptSource = false;
	private boolean pausedByCall = false;
	private PhoneCallListener phoneCallListener;

	protected BasePlayer(Activity activity, int logMode) {
		this.activity = activity;
		phoneCallListener = new PhoneCallListener();
		phoneCallListener.setCallback(this);
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			tm.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	public boolean isPrepared() {
		return prepared;
	}

	/**
	 * 开始播放地址或本地文件
	 */
	public void startPlay(String path) {
		Logger.info("BasePlayer", "开始播放" + path);
		released = false;
		completed = false;
		openVideo(path);
	}

	/**
	 * 停止播放并释放播放器
	 */
	public void stopPlayback() {
		releasePlayer();
	}

	/**
	 * 退出播放，之后load不再播放
	 */
	public void release() {
		released = true;
		releasePlayer();
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			tm.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	@Override
	public void onCallActive() {
		if (started) {
			pausedByCall = true;
			pause();
		}
	}

	@Override
	public void onCallIdle() {
		if (pausedByCall) {
			pausedByCall = false;
			play();
		}
	}

	public abstract void openVideo(String path);

	public abstract void resetPlayer();

	public abstract void releasePlayer();

	public abstract void clearEncodedCache();

	public abstract void play();

	public abstract void pause();

	public abstract void seekTo(int position);

	public abstract void seekDuringPlayback(int position);

	public abstract void setSpeed(float speed);

	public abstract void setSpeedUnchecked(float speed);

	public abstract int getCurrentPosition();

	public abstract int getDuration();

	public abstract void adjustVideoSize(int maxWidth, int maxHeight);

	public void setPlayerListener(PlayerListener listener) {
		this.listener = listener;
	}

	/**
	 * 播放画面
	 */
	public void setSurfaceView(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
		this.surfaceHolder = surfaceView.getHolder();
	}
}
