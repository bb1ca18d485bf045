/*
 * Day adapter for the current month, built by updateDays(int, int); it appends 日 and needs an
 * enclosing BaseWheelPicker through picker.super.
 */
package com.obdera.chinaacc.pad.app.ui.widget.picker;

import android.content.Context;

class MonthDayAdapter extends BaseWheelPicker.SuffixNumberAdapter {
	MonthDayAdapter(BaseWheelPicker picker, Context context, int minValue, int maxValue, int currentValue) {
		picker.super(context, minValue, maxValue, currentValue);
	}

	@Override
	public CharSequence getSuffix() {
		return "日";
	}
}
