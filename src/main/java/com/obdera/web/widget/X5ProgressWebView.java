package com.obdera.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 带加载进度条的网页控件：contentWebView显示网页，顶部进度条随加载进度变化，加载完隐藏
 */
public class X5ProgressWebView extends FrameLayout {

    /** 显示内容的网页控件 */
    public X5WebView contentWebView;
    private ProgressBar progressBar;

    public X5ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentWebView = new X5WebView(context);
        addView(contentWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
