package com.obdera.chinaacc.pad.app.ui.clock.pages;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 闹铃操作对话框：一行提示和三个按钮，按钮文字与点击由调用者设置
 */
public class ClockDialog extends Dialog {

	private TextView messageView;
	private Button firstButton;
	private Button secondButton;
	private Button thirdButton;

	public ClockDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(20, 20, 20, 20);
		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER);
		messageView.setTextColor(Color.BLACK);
		layout.addView(messageView);
		firstButton = new Button(context);
		secondButton = new Button(context);
		thirdButton = new Button(context);
		layout.addView(firstButton);
		layout.addView(secondButton);
		layout.addView(thirdButton);
		setContentView(layout);
	}

	public TextView getMessageView() {
		return messageView;
	}

	public Button getFirstButton() {
		return firstButton;
	}

	public Button getSecondButton() {
		return secondButton;
	}

	public Button getThirdButton() {
		return thirdButton;
	}

	public void setFirstButtonText(String text) {
		firstButton.setText(text);
	}

	public void setSecondButtonText(String text) {
		secondButton.setText(text);
	}
}
