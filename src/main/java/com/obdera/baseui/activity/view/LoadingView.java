package com.obdera.baseui.activity.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载视图管理器：子类在createView中创建布局
 */
public abstract class LoadingView {

    protected Context context;
    protected View view;
    protected ImageView logoView;
    protected ProgressBar progressBar;
    protected TextView messageView;

    public LoadingView(Context context) {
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

    public abstract void setMessage(int messageId);
}
