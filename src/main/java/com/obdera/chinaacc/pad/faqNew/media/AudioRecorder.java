/*
 * Wraps one MediaRecorder that records the microphone as AMR narrowband into a file. The
 * constructor configures and prepares it, so start() can begin at once. stop() stops and then
 * releases it. While recording, getAmplitude is polled for a level reading.
 */
package com.obdera.chinaacc.pad.faqNew.media;

import android.media.MediaRecorder;

import com.obdera.framework.log.Logger;

import java.io.IOException;

/**
 * @describe Audio Recorder.
 */
public class AudioRecorder {

	String outputPath;

	private static int STATE_IDLE = 0;
	private static int maxSeconds = 120;
	private static int minSeconds = 2;
	private static int STATE_STARTED = 0;
	private static int STATE_RECORDING = 1;
	private static int STATE_STOPPED = 2;
	private static int STATE_NONE = 0;
	private static double lastAmplitude = 0;

	private MediaRecorder recorder;

	/**
	 * MediaRecorder needs this order: source, then output format, then encoder, then output file,
	 * all before prepare(). A failed prepare is only logged, so the later start() call is where it
	 * surfaces.
	 */
	public AudioRecorder(String outputPath) {
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(outputPath);

		try {
			recorder.prepare();
		} catch (IllegalStateException e) {
			Logger.error("MyRecorder", e.toString());
		} catch (IOException e) {
			Logger.error("MyRecorder", e.toString());
		}
	}

	public void start() {
		if (recorder == null) {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(outputPath);
			try {
				recorder.prepare();
			} catch (IllegalStateException e) {
				Logger.error("MyRecorder", e.toString());
			} catch (IOException e) {
				Logger.error("MyRecorder", e.toString());
			}
		}
		// If prepare failed, MediaRecorder throws IllegalStateException here, and callers must
		// catch it.
		recorder.start();
	}

	public void stop() {
		if (recorder != null) {
			try {
				// MediaRecorder.stop() throws a RuntimeException when no valid audio was captured,
				// for example when it is stopped right after start. That is logged, and release
				// still runs in finally.
				recorder.stop();
			} catch (Exception e) {
				Logger.error("MyRecorder", e.toString());
			} finally {
				recorder.release();
			}

		}
	}

	/**
	 * Returns the peak amplitude sampled since the previous call, or 0 when there is no recorder.
	 */
	public double getAmplitude() {
		if (recorder != null) {
			return (recorder.getMaxAmplitude());
		} else
			return 0;

	}
}
