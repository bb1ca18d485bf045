/*
 * A loading placeholder: an image centred above a row holding a spinning progress bar and a grey
 * "loading" label, all built in setup. showLoading and hideLoading switch the whole layout between
 * visible and gone. The setters swap the image or the label text, and they need setup to have run
 * first.
 */
package com.obdera.chinaacc.pad.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.framework.util.DensityUtil;
import com.obdera.startup.ui.BaseRelativeLayout;

public class LoadingLayout extends BaseRelativeLayout
{

    private ImageView loadImage;
    private TextView loadText;
    private ProgressBar progressBar;

    public LoadingLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LoadingLayout(Context context)
    {
        super(context);
    }

    @Override
    protected void setup(Context context)
    {
        setContext(context);
        initProgressLayout(context);
    }

    /**
     * 初始化加载图片
     */
    private void setContext(Context context)
    {
        LayoutParams loadParam =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Points to id 999, the progress row added later, so the image sits above it.
        loadParam.addRule(RelativeLayout.ABOVE, 999);
        loadParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

        loadImage = new ImageView(context);
        loadImage.setImageResource(R.drawable.common_load);
        loadImage.setLayoutParams(loadParam);
        addView(loadImage);
    }

    /**
     * 设置加载数据时显示的图片
     */
    public void setLoadImage(int drawableRes)
    {
        loadImage.setImageResource(drawableRes);
    }

    public void setLoadText(CharSequence charSequence)
    {
        loadText.setText(charSequence);
    }

    public void setLoadText(int NumRes)
    {
        loadText.setText(DensityUtil.getString(NumRes));
    }

    /**
     * loading动画，progressBar+loadText组成
     */
    private void initProgressLayout(Context context)
    {
        RelativeLayout progressLayout = new RelativeLayout(context);
        // Must match the ABOVE rule on the image.
        progressLayout.setId(999);
        LayoutParams progressParam =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressParam.topMargin = dpToPx(15);
        progressLayout.setLayoutParams(progressParam);

        LayoutParams proParam =
                new LayoutParams(dpToPx(30), dpToPx(30));
        progressBar = new ProgressBar(context);
        proParam.addRule(RelativeLayout.CENTER_VERTICAL);
        progressBar.setLayoutParams(proParam);
        // Replaces the default indeterminate spinner drawable with progress_rotate.
        progressBar.setIndeterminateDrawable(DensityUtil.getDrawable(R.drawable.progress_rotate));
        // 899 is the id loadText's RIGHT_OF rule refers to.
        progressBar.setId(899);

        loadText = new TextView(context);
        LayoutParams loadParam =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // Places the label to the right of the spinner, with a 15dp gap.
        loadParam.addRule(RelativeLayout.RIGHT_OF, 899);
        loadParam.leftMargin = dpToPx(15);
        loadText.setLayoutParams(loadParam);
        loadText.setTextColor(Color.parseColor("#CCCCCC"));
        loadText.setText("正在加载数据");
        progressLayout.addView(progressBar);
        progressLayout.addView(loadText);
        addView(progressLayout);
    }

    /**
     * 显示加载动画
     */
    public void showLoading()
    {
        setVisibility(VISIBLE);
    }

    /**
     * 隐藏加载动画
     */
    public void hideLoading()
    {
        // GONE rather than INVISIBLE, so the hidden layout takes no space.
        setVisibility(GONE);
    }

}
