/*
 * Collects toast settings through chainable setters and turns them into a short, centered Toast
 * whose view comes from createView. Subclasses read the protected fields in their createView
 * overrides, so the setters must run before build or show. attachToActivity returns false, so the
 * view never becomes an activity's content. Each call to show builds a new Toast.
 */
package com.obdera.chinaacc.pad.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.obdera.framework.log.Logger;

public class ToastBuilder extends BaseView {

	protected Context context;
	protected int iconResId = 0;
	protected int textResId = 0;
	// 提示框的第二行信息
	protected int secondTextResId = 0;
	protected int gravity = Gravity.CENTER;
	protected CharSequence text;

	private String TAG = "ToastManager";

	public ToastBuilder(Context context) {
		this.context = context;
	}

	public ToastBuilder setIconResId(int resId) {
		this.iconResId = resId;
		return this;
	}

	public ToastBuilder setText(CharSequence text) {
		this.text = text;
		return this;
	}

	/**
	 * 设置提示框文字的资源id
	 * 
	 * @param textResId
	 * @return
	 */
	public ToastBuilder setTextResId(int textResId) {
		this.textResId = textResId;
		return this;
	}

	public ToastBuilder setSecondTextResId(int secondTextResId) {
		this.secondTextResId = secondTextResId;
		return this;
	}

	public void show() {
		try {
			// A NullPointerException is logged instead of thrown, for example from a subclass
			// whose injected fields stayed null. In that case no toast appears.
			build().show();
		} catch (NullPointerException e) {
			Logger.error(TAG, e.toString());

			e.printStackTrace();
		}
	}

	public Toast build() {
		Toast toast = new Toast(context);
		toast.setGravity(gravity, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(createView(context));
		return toast;
	}

	@Override
	protected boolean attachToActivity() {
		return false;
	}
}
