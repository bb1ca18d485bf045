package com.obdera.chinaacc.pad.exam.newexam.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

/**
 * 显示题目图片的网页视图：放大缩小，点击时让页面关闭（handler 消息 1）
 */
public class ExamScaleImageView extends WebView {
	private Handler handler;
	private ScaleChangedListener scaleChangedListener;
	private float downX;
	private float downY;
	private boolean tapCandidate;

	public ExamScaleImageView(Context context) {
		super(context);
	}

	public ExamScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setScaleChangedListener(ScaleChangedListener listener) {
		scaleChangedListener = listener;
	}

	@Override
	public boolean zoomIn() {
		boolean zoomed = super.zoomIn();
		if (scaleChangedListener != null) {
			scaleChangedListener.invalidateRoot();
		}
		return zoomed;
	}

	@Override
	public boolean zoomOut() {
		boolean zoomed = super.zoomOut();
		if (scaleChangedListener != null) {
			scaleChangedListener.invalidateRoot();
		}
		return zoomed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			tapCandidate = true;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_CANCEL:
			tapCandidate = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
				tapCandidate = false;
			}
			break;
		default:
			break;
		}
		if (event.getAction() == MotionEvent.ACTION_UP && event.getPointerCount() == 1 && tapCandidate && handler != null) {
			handler.sendEmptyMessage(1);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 缩放后刷新外层
	 */
	public interface ScaleChangedListener {
		void invalidateRoot();
	}
}
