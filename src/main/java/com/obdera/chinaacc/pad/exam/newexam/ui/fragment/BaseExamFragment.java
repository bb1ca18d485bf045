/*
 * Base class for the exam fragments. It keeps the attaching activity as activityContext, offers
 * empty onModeSet and onLoadData hooks for subclasses, and loads the requested transition
 * animation itself when the superclass returns none.
 */
package com.obdera.chinaacc.pad.exam.newexam.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Fragment的基类
 */
public class BaseExamFragment extends Fragment {
	public Context activityContext;

	/** 当Fragment与Activity发生关联时调用 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activityContext = activity;
	}

	protected void onModeSet(int mode) {
	}

	protected void onLoadData() {
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public Animation onCreateAnimation(int transit , boolean enter , int nextAnim) {
		Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
		try {
			// Loads the animation only when the superclass returned null and a resource id was
			// passed; any failure is printed and the unchanged result is returned.
			if (Build.VERSION.SDK_INT>=11 && anim==null && nextAnim!=0 ) {
				anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return anim;
	}
}
