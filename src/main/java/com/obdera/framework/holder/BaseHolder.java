package com.obdera.framework.holder;

import android.view.View;

import com.obdera.framework.view.BaseViewHolder;

/**
 * 视图持有者：getView 返回持有的视图，子类可返回自己构建的视图
 */
public class BaseHolder<S, T> extends BaseViewHolder<S, T> {

    public BaseHolder(View rootView) {
        super(rootView);
    }

    public View getView() {
        return rootView;
    }
}
