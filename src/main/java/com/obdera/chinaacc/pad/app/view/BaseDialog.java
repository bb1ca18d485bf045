/*
 * Abstract dialog that makes subclasses build their views and then load their data in onCreate,
 * before the platform Dialog's own onCreate runs.
 */
package com.obdera.chinaacc.pad.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public abstract class BaseDialog extends Dialog {
    /**
     * 抽象类Dialog
     */
    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs first so that initData can fill views created there.
        initView(); // 初始化控件
        initData(); // 初始化数据
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化Dialog的VIEW
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();

}
