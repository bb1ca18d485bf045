/*
 * A settings dialog anchored at the bottom-right corner that offers up to five choice buttons plus
 * cancel. initView sets the layout, and initData sizes and places the window and looks up the
 * buttons. setItems then labels the buttons and wires one shared click listener.
 */
package com.obdera.chinaacc.pad.app.dialog;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.ui.SettingMainActivity;
import com.obdera.chinaacc.pad.app.view.BaseDialog;
import com.obdera.framework.util.DensityUtil;

public class PlaySettingDialog extends BaseDialog {

	private Button buttonZero, buttonOne, buttonTwo, buttonThree, buttonFour,
			buttonCancel;
	private int windowWidth;

	public PlaySettingDialog(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		setContentView(R.layout.play_setting_dialog);
	}

	@Override
	public void initData() {
		Window window = getWindow();
		Display d = window.getWindowManager().getDefaultDisplay();
		// A nonzero SettingMainActivity.detailWidth takes priority; zero falls back to the full
		// display width.
		if (SettingMainActivity.detailWidth != 0) {
			windowWidth = SettingMainActivity.detailWidth;
		} else {
			windowWidth = d.getWidth();
		}

		WindowManager.LayoutParams wl = window.getAttributes();
		int y = DensityUtil.dpToPx(6);
		int x = DensityUtil.dpToPx(6);
		// With right-bottom gravity, these offsets move the dialog 6 dp in from the right and
		// bottom edges.
		wl.y = y;
		wl.x = x;
		wl.width = windowWidth;
		window.setAttributes(wl);

		window.setGravity(Gravity.RIGHT | Gravity.BOTTOM);// 设置dialog出现在右下角
		window.setWindowAnimations(R.style.mystyle);
		// Buttons are found only here, so calling setItems before initData would hit null fields.
		bindButtons();
	}

	private void bindButtons() {
		buttonZero = (Button) findViewById(R.id.item_one_zero);
		buttonOne = (Button) findViewById(R.id.item_one_one);
		buttonTwo = (Button) findViewById(R.id.item_two_two);
		buttonThree = (Button) findViewById(R.id.item_three_three);
		buttonFour = (Button) findViewById(R.id.item_four_four);
		buttonCancel = (Button) findViewById(R.id.item_setting_cancel);
	}

	/**
	 * Every button, cancel included, gets the same listener, which must tell them apart by view.
	 * For "font", strings needs five entries, mapped to buttonZero through buttonFour. For
	 * "background", buttonZero is hidden and four entries go to buttonOne through buttonFour, so
	 * strings[0] labels buttonOne. Fewer strings throw ArrayIndexOutOfBoundsException, and any
	 * other setType changes nothing.
	 */
	public void setItems(String setType, View.OnClickListener listener,
			CharSequence... strings) {
		if (setType.equals("font")) {
			buttonZero.setVisibility(View.VISIBLE);
			buttonZero.setOnClickListener(listener);
			buttonZero.setText(strings[0]);
			buttonOne.setOnClickListener(listener);
			buttonOne.setText(strings[1]);
			buttonTwo.setOnClickListener(listener);
			buttonTwo.setText(strings[2]);
			buttonThree.setOnClickListener(listener);
			buttonThree.setText(strings[3]);
			buttonFour.setOnClickListener(listener);
			buttonFour.setText(strings[4]);
			buttonCancel.setOnClickListener(listener);
		} else if (setType.equals("background")) {

			buttonZero.setVisibility(View.GONE);
			buttonOne.setOnClickListener(listener);
			buttonOne.setText(strings[0]);
			buttonTwo.setOnClickListener(listener);
			buttonTwo.setText(strings[1]);
			buttonThree.setOnClickListener(listener);
			buttonThree.setText(strings[2]);
			buttonFour.setOnClickListener(listener);
			buttonFour.setText(strings[3]);
			buttonCancel.setOnClickListener(listener);
		}
	}

}
