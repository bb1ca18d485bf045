/*
 * Keeps at most one loading dialog in a shared static field: show replaces any open dialog with a
 * new one, and dismiss cancels it and clears the field.
 */
package com.obdera.startup.common;

import android.app.Activity;
import android.content.Context;

import com.obdera.startup.ui.LoadingDialog;

public abstract class DialogHelper {
    public static LoadingDialog loadingDialog;

    public static void show(Context context, String msg) {
        // The context must be an Activity, because it is cast before the finishing check.
        if (context != null && !((Activity) context).isFinishing()) {
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
            loadingDialog.setMessage(msg);
        }
    }

    public static void dismiss(Context context) {
        if (context != null && loadingDialog != null && !((Activity) context).isFinishing()) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }
}
