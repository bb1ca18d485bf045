package com.obdera.startup.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.obdera.framework.CommonResources;

/**
 * 对话框基类：无标题，子类设置内容和窗口大小
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, CommonResources.StyleIds.LoadingDialogStyle);
    }

    /**
     * 设置窗口宽度和位置
     */
    protected void setWindowLayout(int width, int gravity) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.gravity = gravity;
        window.setAttributes(params);
    }
}
