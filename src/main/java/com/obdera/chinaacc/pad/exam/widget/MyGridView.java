/*
 * Measures like a GridView but with its height left open, so it reports the height of all its
 * rows. This lets it sit inside a scrolling parent and show every item without scrolling itself.
 */
package com.obdera.chinaacc.pad.exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 高度随内容完全展开的GridView
 *
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// MeasureSpec keeps the mode in the top two bits, so the size must fit in 30 bits.
		// Integer.MAX_VALUE >> 2 = 536870911 is the largest such value, and AT_MOST lets the grid
		// take only what its rows need.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);

	}
}
