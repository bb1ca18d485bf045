/*
 * Year adapter that updateYear builds on each year change; it appends 年, which DateValue removes
 * before parsing the year.
 */
package com.obdera.chinaacc.pad.app.ui.widget.picker;

import android.content.Context;

class YearAdapter extends BaseWheelPicker.SuffixNumberAdapter {
	YearAdapter(BaseWheelPicker picker, Context context, int minValue, int maxValue, int currentValue) {
		picker.super(context, minValue, maxValue, currentValue);
	}

	@Override
	public CharSequence getSuffix() {
		return "年";
	}
}
