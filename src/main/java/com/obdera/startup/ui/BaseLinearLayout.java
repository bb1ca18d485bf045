package com.obdera.startup.ui;

import android.content.Context;
import android.widget.LinearLayout;

import com.obdera.framework.util.DensityUtil;

/**
 * 纵向LinearLayout基类，子类在setup中添加内容
 */
public class BaseLinearLayout extends LinearLayout {

    public BaseLinearLayout(Context context) {
        super(context);
        setup(context);
    }

    protected void setup(Context context) {
        setOrientation(VERTICAL);
    }

    protected int dpToPx(int dp) {
        return DensityUtil.dpToPx(dp);
    }
}
