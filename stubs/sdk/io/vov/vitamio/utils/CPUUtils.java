package io.vov.vitamio.utils;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;

import io.vov.vitamio.MediaPlayer;

/**
 * Stand-in for Vitamio's CPU helper: picks RGB565 output, the format every device can show.
 */
public class CPUUtils {

	public static void setVideoChroma(MediaPlayer player) {
		player.setVideoChroma(MediaPlayer.VIDEOCHROMA_RGB565);
	}

	public static void setPixelFormat(SurfaceHolder holder) {
		holder.setFormat(PixelFormat.RGB_565);
	}
}
