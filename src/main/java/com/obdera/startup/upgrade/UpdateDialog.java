/*
 * Dialog that shows upgrade details. onCreate builds the content from update_layout, binding the
 * message, version, close and confirm views. It also sizes the window to three quarters of the
 * display width and centers it. Those views are exposed to callers through getHolder.
 */
package com.obdera.startup.upgrade;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.startup.R;
import com.obdera.startup.ui.BaseDialog;
import com.obdera.startup.ui.BaseLinearLayout;

public class UpdateDialog extends BaseDialog {

	/**
	 * This stays null until onCreate runs, so getHolder and hideCloseButton only work once the
	 * dialog has been shown.
	 */
	private UpdateViewHolder holder;

	public UpdateDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		holder = new UpdateViewHolder(getContext());
		setContentView(holder);
		int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		// The width uses integer arithmetic, e.g. a 1080-pixel-wide display gives 810.
		setWindowLayout(width * 3 / 4, Gravity.CENTER);
	}

	public void setDismissable(boolean dismiss) {
		// Passing false stops the back key from closing the dialog.
		setCancelable(dismiss);
	}

	public void hideCloseButton() {
		holder.closeView.setVisibility(View.GONE);
	}

	public UpdateViewHolder getHolder() {
		return holder;
	}

	public class UpdateViewHolder extends BaseLinearLayout {

		public TextView messageView;

		public ImageView closeView;

		public TextView confirmButton;

		public TextView versionView;

		public UpdateViewHolder(Context context) {
			super(context);
		}

		@Override
		protected void setup(Context context) {
			super.setup(context);
			View contentView = View.inflate(context, R.layout.update_layout, null);
			messageView = (TextView) contentView.findViewById(R.id.update_message);
			closeView = (ImageView) contentView.findViewById(R.id.update_close);
			confirmButton = (TextView) contentView.findViewById(R.id.update_btn);
			versionView = (TextView) contentView.findViewById(R.id.update_version);
			addView(contentView);
		}

	}


}
