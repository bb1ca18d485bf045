/*
 * Shows a short toast made of one drawable icon and one string resource, both given by resource
 * id.
 */
package com.obdera.chinaacc.pad.app.ui.clock;

import android.content.Context;

import com.obdera.chinaacc.pad.common.widget.IconToast;

public class ClockTips {
	public static void show(Context context, int icon, int msg) {
		new IconToast(context).setIconResId(icon).setTextResId(msg).show();
	}

}
