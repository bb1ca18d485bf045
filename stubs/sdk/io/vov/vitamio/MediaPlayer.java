package io.vov.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Stand-in for Vitamio's media player. It decodes nothing: prepareAsync reads the whole data
 * source (a file or an http address), takes the duration and the picture size from the MP4
 * header boxes (mvhd, tkhd), and from then on keeps the player's state: playing or paused, the
 * position (running on the clock while playing, at the playback speed), seeks, and completion at
 * the end. A source that cannot be read, or holds no MP4 header, reports an error (1).
 */
public class MediaPlayer {
	public static final int VIDEOCHROMA_RGBA = 0;
	public static final int VIDEOCHROMA_RGB565 = 1;
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(MediaPlayer mp);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(MediaPlayer mp, int width, int height);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnBufferingUpdateListener bufferingListener;
	private OnCompletionListener completionListener;
	private OnErrorListener errorListener;
	private OnInfoListener infoListener;
	private OnPreparedListener preparedListener;
	private OnSeekCompleteListener seekListener;
	private OnVideoSizeChangedListener sizeListener;
	private String source;
	private boolean prepared;
	private boolean playing;
	private long duration;
	private long position;
	private long startedAt;
	private float speed = 1f;
	private int width;
	private int height;
	private final Runnable completion = new Runnable() {
		public void run() {
			playing = false;
			position = duration;
			if (completionListener != null) {
				completionListener.onCompletion(MediaPlayer.this);
			}
		}
	};

	public MediaPlayer(Context context) {
	}

	public void setDisplay(SurfaceHolder holder) {
	}

	public void setDataSource(String path) throws IOException {
		if (source != null) {
			throw new IllegalStateException("data source already set");
		}
		source = path;
	}

	public void prepareAsync() {
		if (source == null) {
			throw new IllegalStateException("no data source");
		}
		final String path = source;
		new Thread(new Runnable() {
			public void run() {
				final byte[] data = read(path);
				handler.post(new Runnable() {
					public void run() {
						if (source == null || !source.equals(path)) {
							return;
						}
						if (data == null || !readHeader(data)) {
							if (errorListener != null) {
								errorListener.onError(MediaPlayer.this, 1, 0);
							}
							return;
						}
						prepared = true;
						if (bufferingListener != null) {
							bufferingListener.onBufferingUpdate(MediaPlayer.this, 100);
						}
						if (preparedListener != null) {
							preparedListener.onPrepared(MediaPlayer.this);
						}
						if (sizeListener != null && width > 0) {
							sizeListener.onVideoSizeChanged(MediaPlayer.this, width, height);
						}
					}
				});
			}
		}).start();
	}

	private static byte[] read(String path) {
		try {
			InputStream in;
			if (path.startsWith("http://") || path.startsWith("https://")) {
				// 本机地址（解密代理）直连，不走网络代理
				URL url = new URL(path);
				boolean local = "127.0.0.1".equals(url.getHost()) || "localhost".equals(url.getHost());
				HttpURLConnection connection = (HttpURLConnection) (local ? url.openConnection(Proxy.NO_PROXY) : url.openConnection());
				if (connection.getResponseCode() != 200) {
					return null;
				}
				in = connection.getInputStream();
			} else {
				in = new FileInputStream(path);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	/** Duration (mvhd: timescale, duration) and picture size (tkhd: width, height in 16.16). */
	private boolean readHeader(byte[] data) {
		int mvhd = find(data, "mvhd");
		if (mvhd < 0 || mvhd + 24 > data.length) {
			return false;
		}
		long timescale = readInt(data, mvhd + 16);
		long units = readInt(data, mvhd + 20);
		if (timescale <= 0) {
			return false;
		}
		duration = units * 1000 / timescale;
		int tkhd = find(data, "tkhd");
		if (tkhd >= 0 && tkhd + 84 <= data.length) {
			width = (int) (readInt(data, tkhd + 80) >> 16);
			height = (int) (readInt(data, tkhd + 84) >> 16);
		}
		return true;
	}

	private static int find(byte[] data, String box) {
		byte[] name = box.getBytes();
		for (int i = 0; i + 4 <= data.length; i++) {
			if (data[i] == name[0] && data[i + 1] == name[1] && data[i + 2] == name[2] && data[i + 3] == name[3]) {
				return i;
			}
		}
		return -1;
	}

	private static long readInt(byte[] data, int at) {
		if (at + 4 > data.length) {
			return 0;
		}
		return ((data[at] & 0xffL) << 24) | ((data[at + 1] & 0xffL) << 16) | ((data[at + 2] & 0xffL) << 8) | (data[at + 3] & 0xffL);
	}

	public void start() {
		if (!prepared) {
			throw new IllegalStateException("not prepared");
		}
		if (!playing) {
			playing = true;
			startedAt = SystemClock.uptimeMillis();
			scheduleCompletion();
		}
	}

	public void pause() {
		if (playing) {
			position = getCurrentPosition();
			playing = false;
			handler.removeCallbacks(completion);
		}
	}

	public void stop() {
		pause();
		prepared = false;
	}

	public void seekTo(long msec) {
		position = Math.max(0, Math.min(msec, duration));
		startedAt = SystemClock.uptimeMillis();
		if (playing) {
			scheduleCompletion();
		}
		handler.post(new Runnable() {
			public void run() {
				if (seekListener != null) {
					seekListener.onSeekComplete(MediaPlayer.this);
				}
			}
		});
	}

	private void scheduleCompletion() {
		handler.removeCallbacks(completion);
		handler.postDelayed(completion, (long) ((duration - position) / speed));
	}

	public void reset() {
		handler.removeCallbacksAndMessages(null);
		source = null;
		prepared = false;
		playing = false;
		position = 0;
		duration = 0;
	}

	public void release() {
		reset();
	}

	public boolean isPlaying() {
		return playing;
	}

	public long getCurrentPosition() {
		if (!playing) {
			return position;
		}
		return Math.min(duration, position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed));
	}

	public long getDuration() {
		return duration;
	}

	public void setPlaybackSpeed(float speed) {
		position = getCurrentPosition();
		startedAt = SystemClock.uptimeMillis();
		this.speed = speed;
		if (playing) {
			scheduleCompletion();
		}
	}

	public void setVideoChroma(int chroma) {
	}

	public int getVideoWidth() {
		return width;
	}

	public int getVideoHeight() {
		return height;
	}

	public float getVideoAspectRatio() {
		return height > 0 ? (float) width / height : 0f;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
		bufferingListener = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		completionListener = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		errorListener = l;
	}

	public void setOnInfoListener(OnInfoListener l) {
		infoListener = l;
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		preparedListener = l;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
		seekListener = l;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
		sizeListener = l;
	}
}
