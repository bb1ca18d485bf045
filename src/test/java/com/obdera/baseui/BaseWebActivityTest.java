package com.obdera.baseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.baseui.activity.view.LoadingView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.chinaacc.pad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The web page screen and the base activity's loading and error views. */
@RunWith(RobolectricTestRunner.class)
public class BaseWebActivityTest {

    static final String PAGE = "http://127.0.0.1:8765/page.html";

    /** A page as the app's web screens give one: a url, the links followed in place. */
    public static class PageActivity extends BaseWebActivity {
        LoadingView loading;
        ErrorView error;

        @Override
        public void onBeforeLoad() {
        }

        @Override
        public void onUrlOverride(WebView view, String url) {
            view.loadUrl(url);
        }

        @Override
        public String getUrl() {
            return PAGE;
        }

        @Override
        protected void release() {
        }

        @Override
        public TitleBar createTitleBar() {
            return null;
        }

        @Override
        public LoadingView createLoadingView() {
            return loading = new LoadingView(this) {
                public View createView() {
                    return new TextView(context);
                }

                public void setMessage(CharSequence message) {
                }

                public void setMessage(int messageId) {
                }
            };
        }

        @Override
        public ErrorView createErrorView() {
            return error = new ErrorView(this) {
                public View createView() {
                    return new TextView(context);
                }

                public void setMessage(CharSequence message) {
                }

                public void setOnRetryClickListener(View.OnClickListener listener) {
                }
            };
        }
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            shadowOf(cm).setActiveNetworkInfo(null);
        } else {
            shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                    android.net.NetworkInfo.State.CONNECTED));
        }
    }

    @Test
    public void loadsPageAndFollowsLinksInPlace() {
        PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.base_web_wenView);
        ShadowWebView web = shadowOf(webView);
        assertEquals(PAGE, web.getLastLoadedUrl());
        web.getWebViewClient().shouldOverrideUrlLoading(webView, PAGE + "#2");
        assertEquals(PAGE + "#2", web.getLastLoadedUrl());
        web.getWebChromeClient().onProgressChanged(webView, 50);
        assertEquals(50, ((android.widget.ProgressBar) page.findViewById(R.id.web_progressBar)).getProgress());
        web.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, page.findViewById(R.id.web_progressBar).getVisibility());
        // 返回：有历史时后退，连按两次关闭页面
        web.setCanGoBack(true);
        View back = page.findViewById(R.id.web_bar_left);
        back.performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        back.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void offlineShowsErrorAndRetryLoads() {
        setOnline(false);
        PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.base_web_wenView);
        assertEquals(View.VISIBLE, page.findViewById(R.id.web_error_layout).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(null, shadowOf(webView).getLastLoadedUrl());
        setOnline(true);
        page.findViewById(R.id.web_error_retry).performClick();
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void loadingAndErrorViewsShowOneAtATime() {
        PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
        assertEquals(View.GONE, page.loading.getView().getVisibility());
        assertEquals(View.GONE, page.error.getView().getVisibility());
        page.showErrorView();
        page.showLoadingView();
        assertEquals(View.VISIBLE, page.loading.getView().getVisibility());
        assertEquals(View.GONE, page.error.getView().getVisibility());
        page.showErrorView();
        assertEquals(View.GONE, page.loading.getView().getVisibility());
        assertEquals(View.VISIBLE, page.error.getView().getVisibility());
    }
}
