/*
 * Loads the player_rotate animation resource, sets a linear interpolator on it, makes the target
 * view visible and starts the animation on that view.
 */
package com.obdera.chinaacc.pad.common.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.obdera.chinaacc.pad.R;

public class PlayerAnimations {

	/**
	 * 旋转
	 * 
	 * @param context
	 * @param view
	 */
	public static void startRotate(Context context, View view) {
		Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.player_rotate);
		// A linear interpolator replaces any interpolator set in the resource, so the motion runs
		// at constant speed.
		LinearInterpolator interpolator = new LinearInterpolator();
		rotateAnimation.setInterpolator(interpolator);

		// The view is made visible first, so the animation can be seen.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(rotateAnimation);
	}
}
