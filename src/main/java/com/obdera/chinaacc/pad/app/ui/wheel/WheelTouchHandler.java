package com.obdera.chinaacc.pad.app.ui.wheel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Wheel touch event handler
 */
public class WheelTouchHandler {
	/** Scrolling listener */
	private ScrollListener listener;
	/** Whether the view is being scrolled */
	private boolean isScrolling;

	/** Gesture detector to track user gestures */
	private GestureDetector gestureDetector;
	/** Scroller to move if only user is gently scrolled */
	private Scroller scroller;
	/** Context */
	private Context context;
	/** Last scroller Y position */
	private int lastScrollY;
	/** Last touched point Y position */
	private float lastTouchY;

	/** Scrolling message ID */
	private final int scrollMessage = 0;
	/** Justify message ID */
	private final int justifyMessage = 1;

	/**
	 * Event simple listener
	 * 
	 */
	public interface ScrollListener {
		/** Start scrolling */
		void onScrollStart();

		/** Continue scrolling on touch event */
		void onScroll(int delta);

		/** Finish scrolling */
		void onScrollEnd();

		/** Start justifying */
		void onJustifyStart();
	}

	/**
	 * Constructor
	 */
	public WheelTouchHandler(Context context, ScrollListener listener) {
		// With long press disabled, a press held past the long-press timeout still ends in fling
		// detection on release.
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);

		scroller = new Scroller(context);
		this.listener = listener;
		this.context = context;
	}

	/**
	 * Set the the specified scrolling interpolator
	 * 
	 * @param interpolator
	 *            the interpolator
	 */
	public void setInterpolator(Interpolator interpolator) {
		// Stop the running animation before replacing the scroller; the handler always reads the
		// current scroller field.
		scroller.forceFinished(true);
		scroller = new Scroller(context, interpolator);
	}

	/**
	 * Scroll the wheel
	 * 
	 * @param distance
	 *            the scrolling value
	 * @param time
	 *            the scrolling duration, 400 if 0
	 */
	public void startScroll(int distance, int time) {
		scroller.forceFinished(true);
		// The scroller starts at y 0, so deltas are measured from 0.
		lastScrollY = 0;
		// A time of 0 means the default duration of 400 ms.
		time = time == 0 ? 400 : time;
		scroller.startScroll(0, 0, 0, distance, time);
		scheduleMessage(scrollMessage);
		beginScroll();
	}

	/**
	 * Stops scrolling
	 */
	public void stopScroll() {
		scroller.forceFinished(true);
	}

	/** Scrolling listener */
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return true;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			lastScrollY = 0;
			// Velocity is negated so that a downward fling drives the scroller Y negative. The
			// handler turns that into a positive delta, matching the sign of a downward drag. Y is
			// left effectively unbounded.
			scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE,
					Integer.MAX_VALUE);
			scheduleMessage(scrollMessage);
			return true;
		}
	};

	/**
	 * Scroller handler
	 */
	private Handler animationHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Each message advances the scroller one step and reports only the change since the
			// last step. For example, lastScrollY 0 and currY -30 give a delta of 30.
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				listener.onScroll(delta);
			}

			// scrolling is not finished when it comes to final Y
			// so, finish it manually
			if (Math.abs(currY - scroller.getFinalY()) < 1) {
				currY = scroller.getFinalY();
				scroller.forceFinished(true);
			}
			// The same message id is reposted until the scroller finishes. A finished scroll phase
			// chains into justify, and a finished justify phase ends the scroll.
			if (!scroller.isFinished()) {
				animationHandler.sendEmptyMessage(msg.what);
			} else if (msg.what == scrollMessage) {
				startJustify();
			} else {
				endScroll();
			}
		}
	};

	/**
	 * Handles touch event
	 * 
	 * @param event
	 *            the motion event
	 * @return always true
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any fling or justify and drops pending steps so the finger takes
			// over.
			lastTouchY = event.getY();
			scroller.forceFinished(true);
			cancelMessages();
			break;

		case MotionEvent.ACTION_MOVE:
			// perform scrolling
			int distance = (int) (event.getY() - lastTouchY);
			// The distance is truncated to whole pixels. lastTouchY moves only when at least one
			// pixel was reported, so smaller motion accumulates.
			if (distance != 0) {
				beginScroll();
				listener.onScroll(distance);
				lastTouchY = event.getY();
			}
			break;
		}

		// A fling handled by the detector runs its own animation, which ends in justify. Only a
		// release that was not a fling justifies directly.
		if (!gestureDetector.onTouchEvent(event)
				&& event.getAction() == MotionEvent.ACTION_UP) {
			startJustify();
		}
		return true;
	}

	// Messages
	/**
	 * Schedules a message
	 * 
	 * @param messageId
	 *            message id to be schedule
	 */
	private void scheduleMessage(int messageId) {
		// Cancel first so only one chain of step messages runs at a time.
		cancelMessages();
		animationHandler.sendEmptyMessage(messageId);
	}

	/** Cancel all messages */
	private void cancelMessages() {
		animationHandler.removeMessages(scrollMessage);
		animationHandler.removeMessages(justifyMessage);
	}

	// Inner states change
	/**
	 * Justifies wheel
	 */
	private void startJustify() {
		listener.onJustifyStart();
		scheduleMessage(justifyMessage);
	}

	/**
	 * Start scrolling
	 * 
	 */
	private void beginScroll() {
		// onScrollStart fires once per scroll session, not on every move event.
		if (!isScrolling) {
			isScrolling = true;
			listener.onScrollStart();
		}
	}

	/**
	 * Finish scrolling
	 */
	void endScroll() {
		if (isScrolling) {
			listener.onScrollEnd();
			isScrolling = false;
		}
	}
}
