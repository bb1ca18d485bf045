package com.obdera.baseui.activity.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 标题栏管理器：子类在createView中创建布局并给返回、标题和操作按钮赋值
 */
public abstract class TitleBar {

    protected Context context;
    protected View view;
    protected Button backButton;
    protected TextView titleText;
    protected Button actionButton;

    public TitleBar(Context context) {
        this.context = context;
        view = createView();
    }

    public abstract View createView();

    public View getView() {
        return view;
    }

    public Button getLeftButton() {
        return backButton;
    }

    public TextView getTitleView() {
        return titleText;
    }

    public Button getRightButton() {
        return actionButton;
    }

    public void hideLeftButton() {
        backButton.setVisibility(View.GONE);
    }

    public void showLeftButton() {
        backButton.setVisibility(View.VISIBLE);
    }

    /** 显示返回按钮，点击关闭所在界面 */
    public void setup() {
        if (backButton != null && context instanceof android.app.Activity) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((android.app.Activity) context).finish();
                }
            });
        }
    }
}
