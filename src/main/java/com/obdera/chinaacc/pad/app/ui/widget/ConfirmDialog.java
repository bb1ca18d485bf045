/*
 * Shows a centered confirmation dialog that asks the user whether to exit, with a message, a thin
 * divider and a row holding cancel and exit buttons. Its onCreate builds the ConfirmDialogViews
 * layout, sizes the window to two fifths of the display width and makes cancel dismiss the dialog.
 * The exit action is supplied by the caller through setExitClickListener. Both that setter and
 * getPromptLayout read promptLayout, which is only assigned in onCreate.
 */
package com.obdera.chinaacc.pad.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.startup.ui.BaseDialog;
import com.obdera.chinaacc.pad.R;
import com.obdera.startup.ui.BaseLinearLayout;

public class ConfirmDialog extends BaseDialog {

	private ConfirmDialogViews promptLayout;

	public ConfirmDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		promptLayout = new ConfirmDialogViews(getContext());
		setContentView(promptLayout);

		// Integer math on the display width, e.g. a 1280 px wide display gives 1280 * 2 / 5 = 512
		// px.
		int width = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth() * 2 / 5;
		setWindowLayout(width, Gravity.CENTER);
		promptLayout.cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public ConfirmDialogViews getPromptLayout() {
		return promptLayout;
	}

	/**
	 * Only attaches the caller's listener, so unlike cancel the exit button does not dismiss the
	 * dialog by itself. It must run after onCreate, since promptLayout is still null before then.
	 */
	public void setExitClickListener(View.OnClickListener listern) {
		promptLayout.exitButton.setOnClickListener(listern);
	}

	public class ConfirmDialogViews extends BaseLinearLayout {

		public TextView messageView;
		public TextView cancelButton;
		public TextView exitButton;

		public ConfirmDialogViews(Context context) {
			super(context);
		}

		@Override
		protected void setup(Context context) {
			super.setup(context);
			// Children stack top to bottom in the order they are added: message, divider, then the
			// button row.
			setOrientation(VERTICAL);
			setBackgroundResource(R.drawable.exit_dialog_bg);
			addMessage(context);
			addDivider(context);
			setContext(context);
		}

		private void addMessage(Context context) {
			messageView = new TextView(context);
			messageView.setGravity(Gravity.CENTER);
			messageView.setTextColor(Color.BLACK);
			messageView.setText("您的下载课程和学习记录必须在登录状态下使用,是否继续退出?");
			messageView.setPadding(0, dpToPx(15), 0, dpToPx(15));
			// Side margins of 25 dp keep the message text inset from the dialog's left and right
			// edges.
			LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = dpToPx(25);
			params.rightMargin = dpToPx(25);
			messageView.setLayoutParams(params);
			addView(messageView);
		}

		private void addDivider(Context context) {
			View view = new View(context);
			view.setBackgroundColor(Color.parseColor("#C8C8C8"));
			// A full-width line exactly 1 px tall, given in pixels rather than dp, separating the
			// message from the buttons.
			LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 1);
			view.setLayoutParams(params);
			addView(view);
		}

		protected void setContext(Context context) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(HORIZONTAL);

			cancelButton = new TextView(context);
			cancelButton.setGravity(Gravity.CENTER);
			cancelButton.setTextColor(Color.BLACK);
			cancelButton.setText("取消");
			cancelButton.setPadding(0, dpToPx(12), 0, dpToPx(12));
			// Width MATCH_PARENT with weight 1.0 on both buttons lets the horizontal row split its
			// space equally between cancel and exit.
			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
			cancelButton.setLayoutParams(params);

			exitButton = new TextView(context);
			exitButton.setGravity(Gravity.CENTER);
			exitButton.setTextColor(Color.BLACK);
			exitButton.setText("退出");
			exitButton.setPadding(0, dpToPx(12), 0, dpToPx(12));
			LayoutParams params1 = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
			exitButton.setLayoutParams(params1);

			// 空隙
			View view = new View(context);
			view.setBackgroundColor(Color.parseColor("#DEDEDE"));
			// A 1 px wide, 50 dp tall gray bar placed between the two buttons as a vertical
			// separator.
			LayoutParams params2 = new LinearLayout.LayoutParams(1,
					dpToPx(50));
			view.setLayoutParams(params2);

			layout.addView(cancelButton);
			layout.addView(view);
			layout.addView(exitButton);
			addView(layout);
		}

	}

}
