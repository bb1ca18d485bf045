/*
 * Signs the user into, or out of, the mobile member site by loading a page in an offscreen X5 web
 * view. The site root is chosen from ModelApplication.domain. loadLoginSession reads the user
 * name, uid and sid from UserSession, so it has to run after those are set.
 */
package com.obdera.chinaacc.pad.login;

import android.content.Context;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.web.widget.X5WebView;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 加载m站
 * <p/>
 */
public class MemberWebHelper {

    /**
     * Maps a domain suffix to a mobile site root; a domain that matches none of the branches falls
     * back to the first site.
     */
    private static String getDomainUrl() {
        return ModelApplication.domain == "@chinaacc.com" ? "http://m.site-one.example" : ModelApplication.domain == "@jianshe99.com" ? "http://m.site-two.example"
                : ModelApplication.domain == "@med66.com" ? "http://m.site-three.example" : ModelApplication.domain == "@chinatat.com" ? "http://m.site-four.example"
                : ModelApplication.domain == "@for68.com" ? "http://m.site-five.example" : ModelApplication.domain == "@chinalawedu.com" ? "http://m.site-six.example"
                : "http://m.site-one.example";
    }

    public static void loadLoginSession(final Context context) {
        if (context != null) {
            // For example, user name u1, uid 5 and sid s give root +
            // "/m_member/member/loginDispose.shtm?username=u1&ssouid=5&sid=s&gotoURL=" + root.
            final String memberUrl = getDomainUrl() + "/m_member/member/loginDispose.shtm?username=" + UserSession.getUserName() + "&ssouid=" + UserSession.getUid() + "&sid=" + UserSession.getSid() + "&gotoURL=" + getDomainUrl();
            WebView webView = new X5WebView(context);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true stops the view from following any link or redirect it is
                    // offered.
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    CookieManager.getInstance().getCookie(url);

                }
            });
            // A load failure is only logged, so the login flow that called this carries on.
            try {
                webView.loadUrl(memberUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void logout(final Context context) {
        if (context != null) {
            // Logout uses the same offscreen pattern and adds no session parameters.
            final String memberUrl = getDomainUrl() + "/m_member/mycenter/logout.shtm";
            WebView webView = new X5WebView(context);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    CookieManager.getInstance().getCookie(url);
                }
            });
            try {
                webView.loadUrl(memberUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
