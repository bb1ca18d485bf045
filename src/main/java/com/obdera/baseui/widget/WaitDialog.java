package com.obdera.baseui.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待对话框：转圈和提示文字
 */
public class WaitDialog {

    public static ProgressDialog create(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        return dialog;
    }
}
