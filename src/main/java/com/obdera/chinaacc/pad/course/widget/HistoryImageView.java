/*
 * Image view whose measured height is set from its measured width times aspectRatio, so callers
 * can fix its shape by setting that field.
 */
package com.obdera.chinaacc.pad.course.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HistoryImageView extends ImageView {
	/**
	 * Height-to-width ratio; zero or negative leaves the normal ImageView measurement unchanged.
	 */
	public float aspectRatio;

	public HistoryImageView(Context context) {
		super(context);
	}

	public HistoryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HistoryImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Height is width times ratio truncated to int, e.g. width 300 and ratio 0.75 give height
		// 225.
		if (aspectRatio > 0)
			setMeasuredDimension(getMeasuredWidth(),
					(int) (getMeasuredWidth() * aspectRatio));
	}
}
