/*
 * Opens a mock exam page in a WebView for the signed-in user. onCreate builds a signed login URL
 * from the session, the app config and the package version, then configures the WebView with
 * JavaScript and an "exam" bridge, and then loads the URL. Page script can call exam.close(),
 * which posts a message to the activity's handler so that finish runs on the main thread. While
 * the page has history, the back key asks for confirmation before the activity closes.
 */
package com.obdera.chinaacc.pad.exam.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.model.CwareDetail;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.VersionUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 模拟考试网页
 */
@SuppressLint("SetJavaScriptEnabled")
public class ExamWebActivity extends Activity {

    private WebView webView;
    private Context context;
    /**
     * buildExamUrl overwrites this value in onCreate before any load, so only the built URL
     * reaches the WebView.
     */
    private String examUrl = "http://member.exam-site.example/mobilewap/wap/moniexam/login/loginExam.shtm?userID=USER_ID&flag=&eduSubjectID=149&pkey=PKEY_PLACEHOLDER";
    /**
     * Message code shared by the bridge's close() and the handler; the handler ignores any other
     * what value.
     */
    private final int closeMessageWhat = 1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case closeMessageWhat:
                    ExamWebActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_web);

        context = this;
        // The URL must be built and the WebView found and configured before the loadUrl call
        // below.
        buildExamUrl();
        initWebView();
        setWebClients();
        reserved();

        // The timestamp holds a space between its date and its time, which is sent here as %20;
        // the rest of the URL is sent as built.
        webView.loadUrl(examUrl.replace(" ", "%20"));
    }

    @SuppressLint("SimpleDateFormat")
    private void buildExamUrl() {
        CwareDetail cwareDetail = (CwareDetail) getIntent().getSerializableExtra("cware");
        String subjectId = UserSession.getSubjectId();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String time = simpleDateFormat.format(new Date());
        String privateKey = AppConfig2.getInstance().getTokenKey();
        String version = VersionUtil.getPackageInfo(this).versionName;
        String userId = UserSession.getUid();
        // pkey is the hash of userId, subjectId, the literal "7" (the same value sent as
        // platformSource), version, time and the token key, joined in that order. The time string
        // sent in the query is the same one that was hashed. A fresh random long is appended last
        // on every build.
        examUrl = "http://member.exam-site.example/mobilewap/wap/moniexam/login/loginExam.shtm?userID=" + userId + "&time=" + time + "" + subjectId + "&version=" + version
                + "&platformSource=7&pkey=" + HashUtil.hash(userId + subjectId + "7" + version + time + privateKey)
                + "&random=" + String.valueOf(new Random().nextLong());
        Logger.info("request", examUrl);
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.exam_web_webview);
        // 设置默认字符集
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // 设置支持应用中的javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);

        // Registered under the name "exam", so page script calls exam.close(). Only methods marked
        // @JavascriptInterface are reachable from the page.
        JavaScriptInterface jsInterface = new JavaScriptInterface();
        webView.addJavascriptInterface(jsInterface, "exam");
    }

    private void setWebClients() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // 设置支持应用中的JS
                JavaScriptInterface jsInterface = new JavaScriptInterface();
                webView.addJavascriptInterface(jsInterface, "exam");
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }
        });
        webView.setWebViewClient(new PageWebViewClient());
    }

    private void reserved() {

    }

    /**
     * Keeps every navigation inside this WebView. The URL is loaded here, and returning true stops
     * the WebView from handing it to another app.
     */
    class PageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only while the page has history. On the first page the default
        // handling runs and the activity closes without a dialog.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            // Confirming the dialog finishes the activity. The negative button has no listener and
            // only dismisses the dialog; it does not step back through the page history.
            new AlertDialog.Builder(this).setMessage("")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            ExamWebActivity.this.finish();
                        }
                    }).setNegativeButton("", null).show();
            // 等待用户在对话框中确认后再退出
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Bridge object exposed to page script. close() only posts a message and leaves finish to the
     * handler on the main thread.
     */
    class JavaScriptInterface {

        @JavascriptInterface
        public void close() {
            ExamWebActivity.this.handler.sendEmptyMessage(closeMessageWhat);
        }
    }
}
