/*
 * An error placeholder made of a grey message with an image above it and a retry button, both
 * built in setup. The setters change the text, colours, sizes and images of those two views, and
 * setRetryListener lets the owner attach the retry action. setLayoutVisible shows or removes the
 * whole layout. Every setter works on errText or retryButton, so setup must have run first.
 */
package com.obdera.chinaacc.pad.app.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.framework.util.DensityUtil;
import com.obdera.startup.ui.BaseRelativeLayout;

public class LoadErrLayout extends BaseRelativeLayout
{

    private Button retryButton;
    private TextView errText;

    public LoadErrLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    public LoadErrLayout(Context context)
    {
        super(context);
    }

    /**
     * 初始化错误提示文字
     */
    private void setContext(Context context)
    {
        errText = new TextView(context);
        errText.setGravity(Gravity.CENTER);
        errText.setText("很抱歉,数据加载失败,请稍后重试");
        errText.setTextColor(Color.parseColor("#CCCCCC"));
        // Fills the compound drawable above the text, which is why errText has to be assigned
        // before this call.
        setLoadImage(R.drawable.load_err);
        LayoutParams contextParam =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // RelativeLayout resolves id 89 among the siblings at layout time, so adding the text
        // before the button still places the text above it.
        contextParam.addRule(RelativeLayout.ABOVE, 89);// 按钮的id为89，这里使文字在按钮的上方
        contextParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 15dp gap between the image and the message.
        errText.setCompoundDrawablePadding(dpToPx(15));
        errText.setLayoutParams(contextParam);
        addView(errText);
    }

    /**
     * 初始化重试按钮
     */
    private void initRetryButton(Context context)
    {
        LayoutParams btparam =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btparam.addRule(RelativeLayout.CENTER_IN_PARENT);
        btparam.topMargin = dpToPx(10);

        retryButton = new Button(context);
        // Raw pixels, so this padding does not scale with density.
        retryButton.setPadding(40, 10, 40, 10);
        retryButton.setText("重试");
        retryButton.setLayoutParams(btparam);
        retryButton.setBackgroundResource(R.drawable.personal_login_selector);
        // 89 is the id the message's ABOVE rule points to; changing one means changing the other.
        retryButton.setId(89);
        retryButton.setTextColor(Color.WHITE);
        addView(retryButton);
    }

    @Override
    protected void setup(Context context)
    {

        // The text is created first because initRetryButton leaves the rule that points to id 89
        // already in place.
        setContext(context);
        initRetryButton(context);
    }

    public void setLoadImage(int drawableRes)
    {
        // The image goes in the top slot at its intrinsic size.
        errText.setCompoundDrawablesWithIntrinsicBounds(null,
                DensityUtil.getDrawable(drawableRes), null, null);
    }

    public void clearLoadImage()
    {
        errText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    public void setErrText(CharSequence text)
    {
        errText.setText(text);
    }

    public void setRetryText(CharSequence text)
    {
        retryButton.setText(text);
    }

    public void setErrText(int resId)
    {
        errText.setText(DensityUtil.getString(resId));
    }

    public void setRetryText(int resId)
    {
        retryButton.setText(DensityUtil.getString(resId));
    }

    public void setRetryListener(OnClickListener listener)
    {
        retryButton.setOnClickListener(listener);
    }

    /**
     * 设置重试按钮的背景图
     */
    public void setRetryImage(int drawLayout)
    {
        retryButton.setBackgroundResource(drawLayout);
    }

    public void setErrTextcolor(int color)
    {
        errText.setTextColor(color);
    }

    public void setRetryTextcolor(int color)
    {
        retryButton.setTextColor(color);
    }

    /**
     * 重试按钮的字体颜色
     */
    public void setRetryTextColorSelector(int colorStateListres)
    {
        ColorStateList colorStateList =
                context.getResources().getColorStateList(colorStateListres);
        if (colorStateList != null)
        {
            retryButton.setTextColor(colorStateList);
        }
    }

    /**
     * 设置错误描述的字体大小
     */
    public void setErrTextSize(float size)
    {
        // The same conversion as a dp value: size 14 at density 2 and scaledDensity 2 gives 14sp,
        // which is 28px.
        errText.setTextSize((size * DensityUtil.density) / DensityUtil.scaledDensity);
    }

    /**
     * 设置重试按钮中文字的大小
     */
    public void setRetryTextSize(float size)
    {
        retryButton.setTextSize((size * DensityUtil.density) / DensityUtil.scaledDensity);
    }

    public void setLayoutVisible(boolean isVisible)
    {
        if (isVisible)
        {
            setVisibility(View.VISIBLE);
        }
        else
        {
            // GONE frees the space the layout took in its parent.
            setVisibility(View.GONE);
        }
    }

    public void setRetryVisible(boolean isVisible)
    {
        if (isVisible)
        {
            retryButton.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE keeps the button's space, so the message laid out above it does not move.
            retryButton.setVisibility(View.INVISIBLE);
        }
    }
}
