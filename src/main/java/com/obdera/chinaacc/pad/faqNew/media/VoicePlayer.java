/*
 * Plays a voice clip whose URL sits in content between <cdel_voice> tags, animating an ImageView
 * while it plays. parseVoiceUrl must run first, because play builds both the stream URL and the
 * local cache path from the stored voiceUrl. One static MediaPlayer is shared by every instance,
 * so starting, stopping or finishing a clip affects every VoicePlayer. play, stop and the
 * completion listener release it and set it back to null.
 */
package com.obdera.chinaacc.pad.faqNew.media;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.framework.util.ConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VoicePlayer {
	private String voiceUrl;

	public String parseVoiceUrl(String content) {
		List<String> urls = new ArrayList<String>();
		String regex = "<cdel_voice>(.*?)</cdel_voice>";
		int flags = Pattern.CASE_INSENSITIVE;
		Matcher m = Pattern.compile(regex, flags).matcher(content);
		while (m.find()) {
			urls.add(m.group(1));
		}
		// Keeps the first tag's content. Content with no <cdel_voice> tag throws
		// IndexOutOfBoundsException here.
		voiceUrl = urls.get(0);
		return voiceUrl;
	}

	public static MediaPlayer mediaPlayer;
	private AnimationDrawable animation;

	// Toggles playback: stops a playing clip, otherwise plays the cached file or streams and caches it.
	public void play(final ImageView iv, final TextView voiceTime,
			final int resId) {
		animation = new AnimationDrawable();
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			stopAnimation(iv);
		} else {
			// The cache path is external storage, then the "audiopath" property, then the URL's
			// last path segment. A URL ending in /v/clip.mp3 is cached as
			// <storage>/<audiopath>/clip.mp3.
			String filename = voiceUrl.substring(voiceUrl.lastIndexOf("/") + 1);
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			String directory = ConfigManager.getInstance().getProperties()
					.getProperty("audiopath");

			String localPath = path + File.separator + directory
					+ File.separator + filename;
			File localFile = new File(localPath);

			// If a player exists but is not playing, this call does nothing.
			if (null == mediaPlayer) {
				try {
					mediaPlayer = new MediaPlayer();
					if (localFile.exists()) {
						mediaPlayer.setDataSource(localPath);
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mediaPlayer.prepare();
					} else {
						// An uncached clip is streamed while the same URL downloads to the cache
						// path, so a later play can read the local file.
						mediaPlayer.setDataSource(voiceUrl);
						mediaPlayer
								.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mediaPlayer.prepareAsync();
						new FileDownloader(voiceUrl, localPath).download();
					}

					mediaPlayer
							.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

								@Override
								public void onPrepared(MediaPlayer mp) {
									if (mediaPlayer != null) {
										startAnimation(iv, resId);
										// Duration is shown in whole seconds with a ' suffix:
										// 65432 ms shows as 65'.
										voiceTime
												.setText(mediaPlayer
														.getDuration() / 1000
														+ "\'");
										mediaPlayer.start();
									}
								}
							});

					mediaPlayer
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									if (mediaPlayer != null) {
										mediaPlayer.stop();
										mediaPlayer.release();
										mediaPlayer = null;
										stopAnimation(iv);
									}
								}
							});

				} catch (Exception e) {
					// On any setup failure the cache file is deleted, so the exists check on the
					// next play does not pick up a partial clip.
					if (localFile.exists()) {
						localFile.delete();
					}
					if (null != mediaPlayer) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
					e.printStackTrace();
				}
			}
		}
	}

	public void stop(ImageView view) {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		stopAnimation(view);
	}

	private void startAnimation(ImageView iv, int resId) {
		iv.setImageResource(resId);
		// resId must be an animation-list drawable, or this cast throws ClassCastException.
		animation = (AnimationDrawable) iv.getDrawable();
		animation.start();
	}

	private void stopAnimation(ImageView iv) {
		if (null != animation) {
			animation.stop();
			iv.setImageResource(R.drawable.btn_listen3);
		}
	}

}
