package com.obdera.chinaacc.pad.app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 代码中生成的资源
 */
public class ResourceUtil {

	/** 按下时显示 pressed，其余显示 normal */
	public static StateListDrawable createSelector(Drawable normal, Drawable pressed) {
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
		selector.addState(new int[] {}, normal);
		return selector;
	}

	/** 按下时显示 pressed，获得焦点时显示 focused，其余显示 normal */
	public static StateListDrawable createSelector(Context context, int normal, int pressed, int focused) {
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_pressed }, context.getResources().getDrawable(pressed));
		selector.addState(new int[] { android.R.attr.state_focused }, context.getResources().getDrawable(focused));
		selector.addState(new int[] {}, context.getResources().getDrawable(normal));
		return selector;
	}
}
