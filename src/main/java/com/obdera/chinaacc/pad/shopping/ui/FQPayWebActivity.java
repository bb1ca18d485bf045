/*
 * Web page for paying in installments. init reads the order amount and the course ID from the
 * intent, and getUrl puts both on the FQpay request as parameters. onBeforeLoad registers a
 * JavaScript bridge that the page calls when payment ends. The create methods return null for the
 * title bar, error view and loading view, and every overridden link loads in the same WebView.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obdera.baseui.BaseWebActivity;
import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.baseui.activity.view.LoadingView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.chinaacc.pad.shopping.api.ShopApiType;
import com.obdera.chinaacc.pad.shopping.api.ShopUrlFactory;
import com.obdera.chinaacc.pad.shopping.util.ShoppingCartUtil;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.StringUtil;

/**
 *
 *分期付款页面
 */
public class FQPayWebActivity extends BaseWebActivity {

    String orderMoney = "";
    String courseId = "";

    @Override
    public TitleBar createTitleBar() {
        return null;
    }

    @Override
    public ErrorView createErrorView() {
        return null;
    }

    @Override
    public LoadingView createLoadingView() {
        return null;
    }

    @Override
    protected void init() {
        super.init();
        orderMoney = getIntent().getStringExtra("orderMoneyStr");
        courseId = getIntent().getStringExtra("courseIDStr");
    }

    @Override
    protected void release() {

    }

    @Override
    public void onBeforeLoad() {
        setPageTitle("分期付款");

        JavaScriptInterface jsi = new JavaScriptInterface();
        // The page reaches the bridge under the name JavaScriptInterface; only methods marked
        // @JavascriptInterface can be called from it.
        webView.addJavascriptInterface(jsi, "JavaScriptInterface");

    }

    @Override
    public String getUrl() {
        RequestType type = ShopApiType.FQpay;
        type.putParam("orderMoneyStr", orderMoney);
        type.putParam("courseIDStr", courseId);
        return ShopUrlFactory.getInstance().buildUrl(type);
    }

    @Override
    public void onUrlOverride(WebView webView, String url) {
        webView.loadUrl(url);
    }

    public class JavaScriptInterface {
        @JavascriptInterface
        public void fqPayFinished(String request) {
            Logger.debug("request", request);
            // Only the exact string "ok" opens page 2 of the major screen and closes this page;
            // any other value is only logged.
            if (StringUtil.isNotEmpty(request) && "ok".equals(request)) {
                ShoppingCartUtil.openMajorTabIndex2(FQPayWebActivity.this);
                FQPayWebActivity.this.finish();
            }
        }
    }

}
