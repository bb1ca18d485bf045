package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 web view SDK's browser client (com.tencent.smtt.sdk.WebChromeClient): the
 * system browser client stands behind it.
 */
public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
