/*
 * Shows HTML content passed in the "content" intent extra inside an ExamScaleImageView configured
 * through WebSettings. Zooming is enabled while the on-screen zoom controls are hidden. The close,
 * enlarge and shrink buttons call finish, zoomIn and zoomOut. The view is given a Handler whose
 * what-1 message finishes the activity, and it reaches invalidateRoot through ScaleChangedListener
 * to redraw the root layout.
 */
package com.obdera.chinaacc.pad.exam.newexam.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.baseui.activity.view.LoadingView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.exam.newexam.view.ExamScaleImageView;

/**
 * @Description: 点击图片，放大图片显示
 */
public class ShowImageActivity extends BaseActivity implements View.OnClickListener, ExamScaleImageView.ScaleChangedListener {

    private ExamScaleImageView scaleImageView;
    private ImageView closeButton;
    private ImageView enlargeButton;
    private ImageView narrowButton;
    private String content; // html内容
    private RelativeLayout rootView;
    /**
     * A message with what equal to 1 finishes the activity; any other value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public ErrorView createErrorView() {
        return null;
    }

    @Override
    public TitleBar createTitleBar() {
        return null;
    }

    @Override
    public LoadingView createLoadingView() {
        return null;
    }

    @Override
    protected void release() {
    }

    @Override
    protected void init() {
        content = getIntent().getStringExtra("content");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_show_image);
    }

    @SuppressLint("NewApi")
    @Override
    protected void findViews() {
        rootView = (RelativeLayout) findViewById(R.id.root);
        scaleImageView = (ExamScaleImageView) findViewById(R.id.show_image_wv);
        // Giving the view this handler lets it close the activity by sending a what-1 message.
        scaleImageView.setHandler(handler);
        WebSettings webSettings = scaleImageView.getSettings();
        // 启用内置缩放
        webSettings.setBuiltInZoomControls(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 隐藏缩放控件
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        closeButton = (ImageView) findViewById(R.id.close_image_btn);
        enlargeButton = (ImageView) findViewById(R.id.enlarge_image_btn);
        narrowButton = (ImageView) findViewById(R.id.narrow_image_btn);
    }

    @Override
    protected void setListeners() {
        closeButton.setOnClickListener(this);
        enlargeButton.setOnClickListener(this);
        narrowButton.setOnClickListener(this);
        scaleImageView.setScaleChangedListener(this);
    }


    @Override
    protected void handleMessage() {
        // The HTML string is loaded as text/html in UTF-8, with empty base and history URLs.
        scaleImageView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears queued messages so that a pending what-1 message cannot call finish after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_image_btn: // 关闭按钮
                finish();
                break;
            case R.id.enlarge_image_btn: // 放大按钮
                scaleImageView.zoomIn();
                break;
            case R.id.narrow_image_btn: // 缩小按钮
                scaleImageView.zoomOut();
                break;
            default:
                break;
        }
    }

    @Override
    public void invalidateRoot() {
        // Called by the scale view after a scale change; redraws the whole root layout.
        rootView.invalidate();
    }
}
