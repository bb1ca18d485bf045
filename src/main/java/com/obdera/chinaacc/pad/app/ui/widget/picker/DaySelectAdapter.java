/*
 * Day adapter built by updateDays(int) that appends 日 to each number; picker.super supplies the
 * enclosing picker its inner superclass requires.
 */
package com.obdera.chinaacc.pad.app.ui.widget.picker;

import android.content.Context;

class DaySelectAdapter extends BaseWheelPicker.SuffixNumberAdapter {
	DaySelectAdapter(BaseWheelPicker picker, Context context, int minValue, int maxValue, int currentValue) {
		picker.super(context, minValue, maxValue, currentValue);
	}

	@Override
	public CharSequence getSuffix() {
		return "日";
	}
}
