/*
 * Reuses single-choice selection unchanged and reports only a different option type name.
 */
package com.obdera.chinaacc.pad.exam.newexam.view;

import android.content.Context;

public class TrueOrFalseOptionPanel extends SingleOptionPanel {

	public TrueOrFalseOptionPanel(Context context) {
		super(context);
	}

	@Override
	public String getOptionType() {
		return "TRUE_OR_FALSE";
	}
}
