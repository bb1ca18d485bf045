/*
 * Day adapter for the initial day list in setupWheels, appending 日 so DateValue can strip one
 * trailing character.
 */
package com.obdera.chinaacc.pad.app.ui.widget.picker;

import android.content.Context;

class InitDayAdapter extends BaseWheelPicker.SuffixNumberAdapter {
	InitDayAdapter(BaseWheelPicker picker, Context context, int minValue, int maxValue, int currentValue) {
		picker.super(context, minValue, maxValue, currentValue);
	}

	@Override
	public CharSequence getSuffix() {
		return "日";
	}
}
