package com.obdera.chinaacc.pad.exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 主观题自评分数条，进度以十分之一分计
 */
public class MySeekBar extends SeekBar {

	public MySeekBar(Context context) {
		super(context);
	}

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 当前分数
	 */
	public float getSeekBarValue() {
		return getProgress() / 10f;
	}
}
