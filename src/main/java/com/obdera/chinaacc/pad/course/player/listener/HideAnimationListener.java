/*
 * Animation listener that, once a hide animation ends, removes the animation from the view and
 * makes it invisible, so the view keeps its layout space.
 */
package com.obdera.chinaacc.pad.course.player.listener;

import android.view.View;
import android.view.animation.Animation;

/**
 * 隐藏动画监听
 */
public class HideAnimationListener implements Animation.AnimationListener {

	private View view;

	public HideAnimationListener(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.view.clearAnimation();
		this.view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
