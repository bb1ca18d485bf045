/*
 * Year adapter for the initial year list in setupWheels; it appends 年, the one-character suffix
 * that DateValue.getYear strips before parsing.
 */
package com.obdera.chinaacc.pad.app.ui.widget.picker;

import android.content.Context;

class InitYearAdapter extends BaseWheelPicker.SuffixNumberAdapter {
	InitYearAdapter(BaseWheelPicker picker, Context context, int minValue, int maxValue, int currentValue) {
		picker.super(context, minValue, maxValue, currentValue);
	}

	@Override
	public CharSequence getSuffix() {
		return "年";
	}
}
