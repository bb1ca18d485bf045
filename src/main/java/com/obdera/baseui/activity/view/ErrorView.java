package com.obdera.baseui.activity.view;

import android.content.Context;
import android.view.View;

/**
 * 错误视图管理器：子类在createView中创建布局
 */
public abstract class ErrorView {

    protected Context context;
    protected View view;

    public ErrorView(Context context) {
        this.context = context;
        view = createView();
    }

    public abstract View createView();

    public View getView() {
        return view;
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    public abstract void setMessage(CharSequence message);

    public abstract void setOnRetryClickListener(View.OnClickListener listener);
}
