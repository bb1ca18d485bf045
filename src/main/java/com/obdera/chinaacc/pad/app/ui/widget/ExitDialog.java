/*
 * Reuses ConfirmDialog2's window setup but swaps its content for an AddressPicker. Cancel and
 * container taps dismiss the dialog, and the picked selection is passed to a caller's callback.
 */
package com.obdera.chinaacc.pad.app.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obdera.chinaacc.pad.app.ui.widget.picker.AddressPicker;

public class ExitDialog extends ConfirmDialog2 {

	AddressPicker view;

	public ExitDialog(Context context, int dialogWidth) {
		super(context, dialogWidth);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new AddressPicker(getContext());
		// Replaces the content view set by super.onCreate, so only the address picker is shown.
		setContentView(view.getView());
		view.getCancelView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.getContainer().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Dismisses first, then hands over the picker's current selection. It must be called after
	 * onCreate, when view is set.
	 */
	public void bindConfirmListener(final DefaultCallback<AddressPicker.Selection> callback) {
		view.getOkView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (callback != null) {
					callback.setData(view.getSelection());
				}
			}
		});
	}

}
