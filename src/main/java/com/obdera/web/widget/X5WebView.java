package com.obdera.web.widget;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * 应用的网页控件：开启JavaScript
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
