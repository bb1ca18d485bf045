package com.obdera.startup.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obdera.framework.util.DensityUtil;

/**
 * RelativeLayout基类，子类在setup中添加内容
 */
public class BaseRelativeLayout extends RelativeLayout {

    protected Context context;

    public BaseRelativeLayout(Context context) {
        super(context);
        this.context = context;
        setup(context);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setup(context);
    }

    protected void setup(Context context) {
    }

    protected int dpToPx(int dp) {
        return DensityUtil.dpToPx(dp);
    }
}
