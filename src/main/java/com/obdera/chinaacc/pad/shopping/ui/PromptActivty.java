/*
 * Shows a purchase prompt whose HTML text joins fixed string resources, the user's name and the
 * "content" extra, and lets the user go on to HasSelectedActivity or close the screen. The
 * "selectCourse" extra is forwarded to HasSelectedActivity; when that screen returns, this one
 * finishes and may pass one specific result code back to its own caller.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.baseui.activity.view.LoadingView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;

/**
 * 购买提示页面
 *
 */
public class PromptActivty extends BaseActivity {

    private android.widget.TextView contentView; // 内容
    private String contentText; // 内容
    private Button confirmButton; // 知道了按钮
    private Button closeButton; // 返回按钮
    private RelativeLayout emptyView; // 空白view
    private String selectCourseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reacts only to the request code used by selectCourseListener and finishes for any result
     * from it; the result code is copied to this screen's own result only when it equals the
     * single value checked here, otherwise the caller gets the default.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0x1ce) {
            if (resultCode == 0x2F7) {
                this.setResult(0x2F7);
            }
            finish();
        }
    }

    protected void setContentView() {
        this.setContentView(R.layout.shopping_prompt);
    }

    /**
     * No title bar, error view or loading view is supplied; all three create methods return null.
     */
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

    protected void init() {
        // Both extras may be null: a null content leaves the text view with its layout text, and a
        // null course id is forwarded as it is.
        contentText = getIntent().getStringExtra("content");
        selectCourseId = getIntent().getStringExtra("selectCourse");
    }

    protected void findViews() {
        this.confirmButton = (Button) this.findViewById(R.id.i_know);
        contentView = (TextView) this.findViewById(R.id.content);
        // Html.fromHtml renders the built markup, with the user name placed between two fixed
        // resources; LinkMovementMethod makes any links in the text clickable.
        if (contentText != null) {
            StringBuffer sb = new StringBuffer()
                    .append("<h2>"
                            + this.getString(R.string.shopping_prompt_content1)
                            + UserSession.getUserName()
                            + this.getString(R.string.shopping_prompt_content2)
                            + "</h2>").append(contentText + "<br />")
                    .append("</div>")
                    .append(getString(R.string.shopping_prompt_content3) + "<br/>")
                    .append(getString(R.string.shopping_prompt_content4) + "</p>");
            this.contentView.setText(Html.fromHtml(sb.toString()));
            this.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        this.closeButton = (Button) this.findViewById(R.id.close_btn);
        this.emptyView = (RelativeLayout) this.findViewById(R.id.shop_empty_view);
    }

    private android.view.View.OnClickListener finishListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Confirm button: opens HasSelectedActivity for a result, so onActivityResult can close this
     * screen once it returns.
     */
    private android.view.View.OnClickListener selectCourseListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(PromptActivty.this,
                    HasSelectedActivity.class);
            intent.putExtra("selectCourse", selectCourseId);
            startActivityForResult(intent, 0x1ce);
        }
    };

    protected void setListeners() {
        confirmButton.setOnClickListener(selectCourseListener);
        closeButton.setOnClickListener(finishListener);
        // Tapping the empty area closes the screen, just like the close button.
        emptyView.setOnClickListener(finishListener);

    }

    protected void handleMessage() {
    }

    protected void release() {
    }

}
