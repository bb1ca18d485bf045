package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 web view SDK's page client (com.tencent.smtt.sdk.WebViewClient): the calls
 * that {@link WebView} hands on from android.webkit, doing by default what the system client does.
 */
public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }
}
