package com.obdera.chinaacc.pad.app.ui.clock.pages;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obdera.chinaacc.pad.app.ui.clock.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹铃时间滚轮：显示当前项和上下各两项，上下拖动一行高度换一项
 */
public class TimeWheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	// 1 小时滚轮，2 分钟滚轮
	private int bgStyle = 0;
	private List<WheelScrollListener> changingListeners = new ArrayList<WheelScrollListener>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;

	public TimeWheelView(Context context) {
		super(context);
	}

	public TimeWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setBgstaly(int style) {
		this.bgStyle = style;
		setBackgroundColor(style == 1 ? Color.parseColor("#f4f4f4") : Color.WHITE);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void addChangingListener(WheelScrollListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (WheelScrollListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	private int getItemHeight() {
		int h = getHeight() / VISIBLE_ITEMS;
		return h > 0 ? h : 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			int steps = (int) ((lastY - event.getY()) / getItemHeight());
			if (steps != 0) {
				lastY -= steps * getItemHeight();
				setCurrentItem(currentItem + steps);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int count = adapter.getItemsCount();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(itemHeight * 0.6f);
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			float y = (i + VISIBLE_ITEMS / 2) * itemHeight + itemHeight * 0.75f;
			canvas.drawText(adapter.getItem(index), getWidth() / 2, y, paint);
		}
	}
}
