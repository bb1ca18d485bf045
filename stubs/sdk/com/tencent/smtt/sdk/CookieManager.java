package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 web view SDK's cookie store (com.tencent.smtt.sdk.CookieManager): hands on
 * to android.webkit.CookieManager.
 */
public class CookieManager {

    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    public String getCookie(String url) {
        return android.webkit.CookieManager.getInstance().getCookie(url);
    }
}
