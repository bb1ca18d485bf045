package com.obdera.framework.view;

import android.view.View;

/**
 * 视图持有者基类：持有根视图，子类从根视图查找控件
 */
public class BaseViewHolder<S, T> {

    protected View rootView;

    public BaseViewHolder(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }
}
