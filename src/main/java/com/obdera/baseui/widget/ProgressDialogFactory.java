package com.obdera.baseui.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class ProgressDialogFactory {

	/**
	 * 带提示文字的转圈对话框，未显示
	 */
	public static ProgressDialog create(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		return dialog;
	}
}
