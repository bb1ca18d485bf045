/*
 * Animation listener that makes its view visible when the animation ends; the start and repeat
 * callbacks do nothing, and no animation is cleared.
 */
package com.obdera.chinaacc.pad.course.player.listener;

import android.view.View;
import android.view.animation.Animation;

/**
 * 显示动画监听
 */
public class ShowAnimationListener implements Animation.AnimationListener {

	private View view;

	public ShowAnimationListener(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
