/*
 * Renders an HTML string into a LinearLayout, replacing whatever the container held. Content with
 * tables or images goes to an ExamView through loadParent. Other text becomes a black 16sp
 * TextView built with Html.fromHtml.
 */
package com.obdera.chinaacc.pad.faqNew.media;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.exam.task.ExamView;

/**
 * @describe 根据html内容来显示View
 */
public class HtmlContentView {

    private Context context;

    public HtmlContentView(Context context) {
        this.context = context;
    }


    /**
     * Null content returns early and leaves the old views in place. The tag test matches only
     * all-lowercase or all-uppercase tags, so "<Table" takes the TextView path.
     */
    public void showContent(String content, LinearLayout container) {
        if (content != null) {
            container.removeAllViews();
            // 表格和图片
            if (content.contains("<table") || content.contains("<TABLE")
                    || content.contains("<img") || content.contains("<IMG")) {
                showExamView(content, container);

                // 普通文字
            } else {
                TextView textView = new TextView(context);
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(16);
                Spanned spanned = Html.fromHtml(content);
                textView.setText(spanned);
                container.addView(textView);

            }
        }
    }

    private void showExamView(String content, LinearLayout container) {
        ExamView webView = new ExamView(context);
        webView.loadParent(content);
        container.addView(webView);
    }
}
