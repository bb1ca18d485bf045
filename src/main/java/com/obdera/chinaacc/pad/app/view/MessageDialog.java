/*
 * A dialog that shows a DialogContentLayout at three sevenths of the screen width, centered, and
 * lets callers set its header and body text.
 */
package com.obdera.chinaacc.pad.app.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.obdera.startup.ui.BaseDialog;

public class MessageDialog extends BaseDialog {
	public DialogContentLayout content;

	public MessageDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// content exists only after onCreate. setTitle, setMessage and both getters therefore need
		// the dialog created first; before that they hit a null content.
		content = new DialogContentLayout(getContext());
		this.setContentView(content.getView());
		// Multiplies before dividing in integer math. For example, a 1400px-wide display gives
		// 1400*3/7 = 600px.
		int width = this.getWindow().getWindowManager()
				.getDefaultDisplay().getWidth()
				* 3 / 7;
		this.setWindowLayout(width, Gravity.CENTER);

	}

	public void setTitle(String title) {
		content.headerText.setText(title);
	}

	public void setMessage(String message) {
		content.bodyText.setText(message);
	}

	/**
	 * Returns the footer's leftText view; the header text is reached only through setTitle.
	 */
	public TextView getTitleView() {
		return content.leftText;
	}

	/**
	 * Returns the footer's rightText, which is the one drawn at the footer's left edge.
	 */
	public TextView getMessageView() {
		return content.rightText;
	}
}
