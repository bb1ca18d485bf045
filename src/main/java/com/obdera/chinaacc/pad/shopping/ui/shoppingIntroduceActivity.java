package com.obdera.chinaacc.pad.shopping.ui;

import android.webkit.WebView;

import com.obdera.baseui.BaseWebActivity;
import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.baseui.activity.view.LoadingView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.chinaacc.pad.shopping.api.ShopApiType;
import com.obdera.chinaacc.pad.shopping.api.ShopUrlFactory;
import com.obdera.framework.basetype.RequestType;

/**
 * 招生计划：选课中心里一个辅导的介绍页（服务器返回的网页），由"tutorId"（courseEduID）指定
 */
public class shoppingIntroduceActivity extends BaseWebActivity {

    private int tutorId;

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
        tutorId = getIntent().getIntExtra("tutorId", 0);
    }

    @Override
    protected void release() {
    }

    @Override
    public void onBeforeLoad() {
        setPageTitle("招生计划");
    }

    @Override
    public String getUrl() {
        RequestType type = ShopApiType.Introduce;
        type.putParam("courseEduID", String.valueOf(tutorId));
        return ShopUrlFactory.getInstance().buildUrl(type);
    }

    @Override
    public void onUrlOverride(WebView webView, String url) {
        webView.loadUrl(url);
    }
}
