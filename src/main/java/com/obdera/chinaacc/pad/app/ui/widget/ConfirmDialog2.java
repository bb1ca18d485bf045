/*
 * Shows a BaseWheelPicker date picker in an undimmed dialog at the bottom right of the screen. The
 * dialog closes on cancel, on a tap of the picker's container, or on a touch outside. The caller
 * gets the picked DateValue by passing a callback to setOnConfirmListener. That method must run
 * after onCreate, because contentView is created there.
 */
package com.obdera.chinaacc.pad.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.ui.widget.picker.BaseWheelPicker;
import com.obdera.chinaacc.pad.app.ui.widget.picker.BaseWheelPicker.DateValue;
import com.obdera.chinaacc.pad.app.view.ViewCallback;
import com.obdera.framework.util.DensityUtil;

public class ConfirmDialog2 extends Dialog {

	BaseWheelPicker contentView;

	private int dialogWidth;

	public ConfirmDialog2(Context context, int dialogWidth) {
		super(context, R.style.DatePickerDialogStyle);
		this.dialogWidth = dialogWidth;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = new BaseWheelPicker(getContext());
		setContentView(contentView.getView());
		contentView.getCancelView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		contentView.getContainer().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Places the window at the bottom right corner, 6 dp in from both edges, with the given
		// width in pixels.
		applyWindowParams(dialogWidth, Gravity.BOTTOM | Gravity.RIGHT);
	}

	protected void applyWindowParams(int width, int gravity) {
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = width;
		wl.gravity = gravity;
		wl.y = DensityUtil.dpToPx(6);
		wl.x = DensityUtil.dpToPx(6);
		wl.alpha = 1.0f; // 设置透明度
		// A zero dim amount leaves the screen behind the dialog undarkened.
		wl.dimAmount = 0.0f; // 设置黑暗度
		window.setAttributes(wl);
		// 点击外部时关闭对话框
		setCanceledOnTouchOutside(true);
	}

	/**
	 * The dialog is dismissed before the callback receives the picker's current date value. A null
	 * callback just closes the dialog.
	 */
	public void setOnConfirmListener(final DefaultCallback<DateValue> callback) {
		contentView.getOkView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (callback != null) {
					callback.setData(contentView.getDateValue());
				}
			}
		});
	}

	/**
	 * Every method is empty, so callers can subclass it and override only setData.
	 */
	public static class DefaultCallback<T> implements ViewCallback<T> {

		@Override
		public void setText(String text) {
		}

		@Override
		public void setData(T data) {
		}

		@Override
		public void refresh() {
		}
	}

}
