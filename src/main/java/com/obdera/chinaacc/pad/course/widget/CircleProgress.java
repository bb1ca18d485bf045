package com.obdera.chinaacc.pad.course.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形下载进度：背景图上画出已下载的弧
 */
public class CircleProgress extends View {
	private int mainProgress;
	private Paint paint;
	private RectF oval = new RectF();

	public CircleProgress(Context context) {
		this(context, null);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.parseColor("#00559d"));
	}

	/**
	 * 设置进度，0-100
	 */
	public void setMainProgress(int progress) {
		mainProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public int getMainProgress() {
		return mainProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		oval.set(2, 2, getWidth() - 2, getHeight() - 2);
		canvas.drawArc(oval, -90, mainProgress * 360 / 100f, false, paint);
	}
}
