/*
 * Runs a record-then-replay voice note. startRecording makes an AMR file on external storage,
 * starts an AudioRecorder and shows a fullscreen dialog. A background thread then counts seconds
 * and samples amplitude, posting messages to the handler that update the dialog or stop at the
 * limit. stopRecording closes the dialog, rejects recordings under minSeconds, and otherwise shows
 * the views given to setViews. togglePlayback plays or stops the file with MediaPlayer and an icon
 * animation. The static fields are shared by every panel instance.
 */
package com.obdera.chinaacc.pad.faqNew.media;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.StorageUtil;
import com.obdera.framework.util.ToastUtil;

import java.io.File;

/**
 * @describe 语音录制。
 */
public class VoiceRecordPanel {
	/**
	 * recordedSeconds and amplitude are written by the timer thread and read by the handler. state
	 * is read by the thread and changed by the panel's methods.
	 */
	private static int recordedSeconds = 0;
	private static int maxSeconds = 120;
	private static int minSeconds = 2;
	private static int STATE_IDLE = 0;
	private static int STATE_RECORDING = 1;
	private static int STATE_DONE = 2;
	private static int state = STATE_IDLE;
	private static double amplitude = 0;

	public boolean recorded = false;
	public boolean playing = false;
	private Context context;
	private AudioRecorder recorder;
	private Dialog dialog;
	private AnimationDrawable animation;
	private ImageView animImage;
	private ImageView iconView;
	private RelativeLayout resultLayout;
	private TextView timeText;
	private TextView statusText;
	private MediaPlayer player;
	private String audioPath;

	/**
	 * A Handler built without a Looper binds to the constructing thread's looper, so the panel
	 * must be created on the UI thread for these view updates. What 100 means the limit was
	 * reached; 200 means one second passed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// 录音到达时间限制后，停止录音。
				stopRecording();
				break;
			case 200:
				// 更新录音时长与声音振幅图标。
				updateAmplitudeIcon();
				break;
			}
		}
	};

	public VoiceRecordPanel(Context context) {
		this.context = context;
	}

	/**
	 * 设置录音完成后用于提示的视图。
	 */
	public void setViews(ImageView icon, TextView status, RelativeLayout rela) {
		// These views are used without null checks by stopRecording and the playback animation, so
		// they must be set before either runs.
		this.iconView = icon;
		this.statusText = status;
		this.resultLayout = rela;
	}

	private void showDialog() {
		// A new dialog is built for every recording. The timer starts only after it is shown,
		// because updateAmplitudeIcon writes to its views.
		dialog = new Dialog(context, R.style.DialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.faq_my_dialog);
		animImage = (ImageView) dialog.findViewById(R.id.dialog_img);
		timeText = (TextView) dialog.findViewById(R.id.tv_record_time);
		dialog.show();

		startTimer();
	}

	// 每间隔1秒，计时一次
	private void startTimer() {
		// The loop runs while state is RECORDING. Each pass sleeps 1 second, increments the count,
		// samples amplitude and posts 200. Once the count reaches maxSeconds it posts 100 without
		// sleeping, possibly several times before stopRecording changes state. The extra 100s are
		// ignored because stopRecording acts only while RECORDING.
		new Thread() {
			public void run() {
				recordedSeconds = 0;// 进入定时器时，初始化录音时间
				while (state == STATE_RECORDING) {

					Message msg = new Message();
					// With maxSeconds 120, ticks 1 through 120 post 200. The next pass sees 120 <
					// 120 as false and posts 100. A maxSeconds of 0 would never stop on time.
					if (recordedSeconds < maxSeconds || maxSeconds == 0) {
						try {
							sleep(1000);
							recordedSeconds++;
							if (state == STATE_RECORDING) {
								amplitude = recorder.getAmplitude();
							}
							msg.what = 200;
							handler.sendMessage(msg);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						msg.what = 100;
						handler.sendMessage(msg);
					}
				}
			}
		}.start();
	}

	/**
	 * 录音时，根据振幅来更新视图。
	 */
	public void updateAmplitudeIcon() {
		timeText.setText(recordedSeconds + "");
		// Levels map to frames as follows: below 800 gives 01, 800–5000 gives 02, 5000–14000 gives
		// 03, 14000–28000 gives 04, and above 28000 gives 05. A value exactly on a boundary, such
		// as 800, matches no branch and leaves the previous frame.
		if (amplitude < 200) {
			animImage.setImageResource(R.drawable.record_animate_01);
		} else if (amplitude > 200 && amplitude < 400) {
			animImage.setImageResource(R.drawable.record_animate_01);
		} else if (amplitude > 400 && amplitude < 800) {
			animImage.setImageResource(R.drawable.record_animate_01);
		} else if (amplitude > 800 && amplitude < 1600) {
			animImage.setImageResource(R.drawable.record_animate_02);
		} else if (amplitude > 1600 && amplitude < 3200) {
			animImage.setImageResource(R.drawable.record_animate_02);
		} else if (amplitude > 3200 && amplitude < 5000) {
			animImage.setImageResource(R.drawable.record_animate_02);
		} else if (amplitude > 5000 && amplitude < 7000) {
			animImage.setImageResource(R.drawable.record_animate_03);
		} else if (amplitude > 7000 && amplitude < 10000) {
			animImage.setImageResource(R.drawable.record_animate_03);
		} else if (amplitude > 10000 && amplitude < 14000) {
			animImage.setImageResource(R.drawable.record_animate_03);
		} else if (amplitude > 14000 && amplitude < 17000) {
			animImage.setImageResource(R.drawable.record_animate_04);
		} else if (amplitude > 17000 && amplitude < 20000) {
			animImage.setImageResource(R.drawable.record_animate_04);
		} else if (amplitude > 20000 && amplitude < 24000) {
			animImage.setImageResource(R.drawable.record_animate_04);
		} else if (amplitude > 24000 && amplitude < 28000) {
			animImage.setImageResource(R.drawable.record_animate_04);
		} else if (amplitude > 28000) {
			animImage.setImageResource(R.drawable.record_animate_05);
		}
	}

	/**
	 * Does nothing without an SD card, or while already recorded, recording or playing. state is
	 * set to RECORDING before starting, because the timer loop started by showDialog runs only in
	 * that state. Any exception puts state back to IDLE.
	 */
	public void startRecording() {
		// 如果sd卡存在，则可用。
		if (StorageUtil.isSdCardAvailable()) {
			if (recorded) {
				return;
			}

			if (recorded || state == STATE_RECORDING || playing) {
				return;
			} else {
				state = STATE_RECORDING;
			}

			try {
				prepareRecorder();
				recorder.start();
				showDialog();
	
			} catch (RuntimeException e) {
				e.printStackTrace();
				state = STATE_IDLE;
			} catch (Exception e) {
				e.printStackTrace();
				state = STATE_IDLE;
			}
		}
	}

	/**
	 * 开启录音后立即停止。
	 */
	public void cancelRecording() {
		// Builds a new file and recorder, then starts and stops at once. AudioRecorder.stop logs
		// the no-data exception and releases the recorder. state, dialog and flags are not
		// touched, but audioPath now points to the new file.
		prepareRecorder();
		recorder.start();
		recorder.stop();
	}

	/**
	 * 停止录音
	 */
	public void stopRecording() {
		// Acts only while RECORDING, so repeated calls and extra limit messages do nothing. state
		// goes to DONE before the recorder is stopped.
		if (state == STATE_RECORDING) {
			state = STATE_DONE;

			// 隐藏对话框
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// 停止录音
			try {
				recorder.stop();
				amplitude = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// recordedSeconds counts whole completed ticks. Stopping at 1.9 seconds gives 1, which
			// is below minSeconds 2, so the take is rejected and state returns to IDLE.
			if (recordedSeconds < minSeconds) {
				// 录音时间太短不合格
				ToastUtil.showToast(context, "录音时间不能小于1秒");
				state = STATE_IDLE;
			} else {
				// For example, 12 seconds shows "(12S)". recorded = true then blocks any further
				// startRecording calls.
				iconView.setImageResource(R.drawable.tw_yy3);
				statusText.setText("(" + recordedSeconds + "S)");
				resultLayout.setVisibility(View.VISIBLE);
				recorded = true;
			}
		}
	}

	private void prepareRecorder() {
		// 将录音存在sd卡上。
		if (StorageUtil.isSdCardAvailable()) {
			// The folder is the external storage root plus the "audiopath" config property. mkdirs
			// does nothing if the folder already exists.
			String p = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ ConfigManager.getInstance().getProperties().getProperty("audiopath") + File.separator;
			// 录音目录不存在时先建立，否则录音器无法写入
			new File(p).mkdirs();
			// 得到唯一文件名
			File file = new File(p, generateFileName());
			setAudioPath(file.getPath());
			// 从Audio Recorder开始。
			recorder = new AudioRecorder(getAudioPath());

		} else {
			ToastUtil.showToast(this.context, "sd卡不可用");
		}
	}

	public void togglePlayback() {
		// Plays only when a take exists, nothing is recording and nothing is playing. prepare() is
		// synchronous. playing is set right after it, and the prepared and completion callbacks
		// start the animation and later clear playing.
		if (recorded && state != STATE_RECORDING && !playing) {
			try {

				player = new MediaPlayer();
				player.setDataSource(audioPath);
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.prepare();
				playing = true;
				player.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						startPlayAnimation();
						player.start();
					}
				});

				player.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						stopPlayAnimation();
						if (playing) {
							playing = false;
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// This branch is also reached when nothing is recorded or while recording, but it only
			// acts if the player is actually playing.
			if (player != null && player.isPlaying()) {
				stopPlayAnimation();
				player.stop();
				playing = false;
			}
		}
	}

	// 当播放录音时设置图标动画。
	private void startPlayAnimation() {
		if (iconView != null) {
			iconView.setImageResource(R.drawable.faq_ask_animation);
		}
		// The cast requires faq_ask_animation to be an AnimationDrawable.
		animation = (AnimationDrawable) iconView.getDrawable();
		animation.start();
	}

	// 当停止播放录音时结束动画。
	public void stopPlayAnimation() {
		// Reads animation without a null check, so startPlayAnimation must have run first.
		iconView.setImageResource(R.drawable.tw_yy3);
		if (animation.isRunning()) {
			animation.stop();
		}
	}

	public void deleteRecording() {
		if (StorageUtil.isSdCardAvailable()) {
			// Removes the file at the current path if it exists and then clears the path. The
			// recorded flag is left unchanged.
			File file = new File(getAudioPath());
			if (file.exists()) {
				file.delete();
			}
			setAudioPath(null);
		} else {
			ToastUtil.showToast(context, "sd卡不可用");
		}

	}

	/**
	 * Stores the value as given, null included. getAudioPath turns null into an empty string for
	 * callers.
	 */
	public void setAudioPath(String audioPath) {
		if ("".equals(audioPath) && audioPath == null) {
			this.audioPath = "";
		} else {
			this.audioPath = audioPath;
		}
	}

	public String getAudioPath() {
		if (audioPath == null) {
			return "";
		} else
			return this.audioPath;
	}

	private String generateFileName() {
		// Uses the current milliseconds plus ".amr", so each recording gets its own file unless
		// two are made in the same millisecond.
		return System.currentTimeMillis() + ".amr";
	}

	public void releasePlayer() {
		// Stops and frees the MediaPlayer and drops the reference. After this, isPlaying returns
		// false and togglePlayback builds a new player.
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	public boolean isPlaying() {
		// Reads the player's real state, which can differ from the public playing flag, because
		// playing is set before playback starts.
		return player != null && player.isPlaying();
	}
}
