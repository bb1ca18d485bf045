/*
 * Overlay that shows upload progress: it darkens the part not yet uploaded from the top down,
 * leaves the bottom part clear, and prints the percentage in the middle. setProgress stores the
 * value and posts a redraw, and onDraw reads the current value on each pass.
 */
package com.obdera.chinaacc.pad.faqNew.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.obdera.startup.theme.ThemeColor;

public class FaqUploadProgressView extends View {
	private Paint paint;
	private int progress;
	
	public FaqUploadProgressView(Context context) {
		super(context);
	}
	
	public FaqUploadProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FaqUploadProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Meant for values from 0 to 100. postInvalidate lets this be called from a thread other than
	 * the UI thread.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is passed for both dimensions, so the measured height follows the width.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#70000000"));
		// With a height of 200 and progress 30, 200*30/100 = 60, so the dark band covers y 0 to
		// 140 and the clear band covers 140 to 200. The clear area grows upward as progress rises.
		canvas.drawRect(0, 0, getWidth(), getHeight()-getHeight()*progress/100, paint);
		paint.setColor(Color.parseColor("#00000000"));
		canvas.drawRect(0, getHeight()-getHeight()*progress/100, getWidth(), getHeight(),  paint);
		
		paint.setTextSize(30);
		paint.setColor(ThemeColor.themeColor);
		paint.setStrokeWidth(2);
		Rect rect = new Rect();
		// The width of "100%", the widest label, sets a fixed x position, so the text does not
		// shift as its digits change. getHeight()/2 is used as the text baseline.
		paint.getTextBounds("100%", 0,"100%".length(), rect);
		canvas.drawText(progress + "%", getWidth()/2 - rect.width()/2, getHeight()/2, paint);
	}
	
}
