/*
 * Video progress state that extends CourseVideo with a percent and a separate position.
 */
package com.obdera.chinaacc.pad.course.model;

/**
 * 视频播放进度记录状态
 */
public class CourseVideoProgress extends CourseVideo {
	/**
	 * 进度,0.00-100.00
	 */
	private double progressPercent = -1;
	private int position = 0;

	/**
	 * Out-of-range values and NaN are ignored, e.g. 150 keeps either -1 or the last valid value.
	 */
	public void setProgressPercent(double progressPercent) {
		if (progressPercent >= 0 && progressPercent <= 100) {
			this.progressPercent = progressPercent;
		}
	}

	/**
	 * Fills position, not the inherited playProgress that getPlayProgress returns.
	 */
	@Override
	public void setPlayProgress(int position) {
		this.position =position;
	}
}
