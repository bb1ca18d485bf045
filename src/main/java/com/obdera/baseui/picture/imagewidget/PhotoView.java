package com.obdera.baseui.picture.imagewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片视图：双指缩放（最大 maxScale），setScale 按中心缩放，点击回调 OnViewTapListener
 */
public class PhotoView extends ImageView {
	private PhotoViewHelper.OnViewTapListener viewTapListener;
	private float maxScale = 3.0f;
	private ScaleGestureDetector scaleDetector;
	private boolean multiTouch;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				setScale(Math.max(1.0f, Math.min(maxScale, getScale() * detector.getScaleFactor())));
				return true;
			}
		});
	}

	public void setMaxScale(float maxScale) {
		this.maxScale = maxScale;
	}

	public void setScale(float scale) {
		setScaleX(scale);
		setScaleY(scale);
	}

	public float getScale() {
		return getScaleX();
	}

	public void setOnViewTapListener(PhotoViewHelper.OnViewTapListener listener) {
		viewTapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			multiTouch = false;
		} else if (event.getPointerCount() > 1) {
			multiTouch = true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP && !multiTouch && !scaleDetector.isInProgress() && viewTapListener != null) {
			viewTapListener.onViewTap(this, event.getX(), event.getY());
			return true;
		}
		return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
	}
}
