/*
 * Inflates a single-field edit form and exposes its text field and submit view, leaving input
 * handling and the submit action to the caller.
 */
package com.obdera.chinaacc.pad.app.ui.widget.picker;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;

public class SingleInputDialog extends com.obdera.framework.holder.BaseHolder<Object, Object> {
	EditText editText;
	TextView submitView;

	public SingleInputDialog(Context context) {
		super(View.inflate(context, R.layout.modify_item, null));
		editText = (EditText) rootView.findViewById(R.id.et_modify);
		submitView = (TextView) rootView.findViewById(R.id.modify_submit);
	}

	public TextView getSubmitView() {
		return submitView;
	}

	public EditText getEditText() {
		return editText;
	}
}
