/*
 * Builds a white, vertical form in code. The form has a phone-number row made of an input and a
 * tappable "get code" label, then a verification-code input, then a submit label, and getView
 * hands the finished root to callers. The holder base receives a null view, and the constructor
 * assembles the layout itself through initRootLayout. The three rows are stacked in the order
 * initRootLayout adds them. No listeners are attached here: callers take the inputs and the two
 * labels from the getters and wire their behaviour. Text sizes pass through scale so they follow
 * screen density rather than the user's font scale.
 */
package com.obdera.chinaacc.pad.app.ui.widget.picker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.framework.holder.BaseHolder;
import com.obdera.framework.util.DensityUtil;

public class InfoSaveWidget extends BaseHolder<Object, Object>
{

    private EditText phoneInput, codeInput;
    /**
     * 10dp, converted to pixels once per instance. It is shared as the top, right and bottom
     * padding of both inputs and the code label.
     */
    private int padding = DensityUtil.dpToPx(10);
    /**
     * Index 0 is the hint for the phone input and index 1 the hint for the code input.
     */
    private String[] hints =
    { "请输入您的手机号码", "请输入正确的验证码" };
    private LinearLayout rootLayout;
    private TextView submitButton, codeButton;

    public InfoSaveWidget(Context context)
    {
        // No view is given to the base; getView is overridden to return rootLayout instead.
        super(null);

        rootLayout = PersonalInfoHolder.createContainer(context);
        rootLayout.setBackgroundColor(Color.WHITE);

        initRootLayout(context);
    }

    @Override
    public View getView()
    {
        return rootLayout;
    }

    protected void initRootLayout(Context context)
    {
        // Assigns a new LinearLayout to rootLayout, replacing what the constructor stored there.
        // Every row below is added to this new instance, which is the one getView returns.
        rootLayout = new LinearLayout(context);
        LayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.setPadding(DensityUtil.dpToPx(40), 0, DensityUtil.dpToPx(40), 0);

        // The call order sets the vertical order on screen: phone row, then code row, then submit.
        initPhoneRow(context);
        initCodeRow(context);
        initSubmitButton(context);
    }

    private void initPhoneRow(Context context)
    {
        // 将手机号码和获取验证码按钮一起添加到一层LinearLayout中
        LinearLayout phoneRoot = new LinearLayout(context);
        LayoutParams rootParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 40dp top margin spaces the form from the top edge, since the root has only side
        // padding.
        rootParams.topMargin = DensityUtil.dpToPx(40);
        rootParams.bottomMargin = DensityUtil.dpToPx(15);
        // Raw pixels, not dp, so this inset does not grow with density.
        phoneRoot.setPadding(3, 3, 3, 3);
        phoneRoot.setBackgroundResource(R.drawable.personal_info_background);
        phoneRoot.setOrientation(LinearLayout.HORIZONTAL);
        phoneRoot.setLayoutParams(rootParams);

        LinearLayout.LayoutParams inputParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);

        phoneInput = new EditText(context);
        phoneInput.setHint(hints[0]);
        phoneInput.setBackgroundColor(Color.WHITE);
        phoneInput.setTextSize(scale(15));
        phoneInput.setPadding(2, padding, padding, padding);
        // Both children are MATCH_PARENT and weighted, so LinearLayout shares the negative
        // leftover width by weight. With a parent of W, the input gets about W - W*0.7/1.7 ≈ 0.59W
        // and the label about 0.41W, before margins; a larger weight here means a narrower view.
        inputParams.weight = 0.7f;
        // 1dp worked out from density and truncated to int, so at density 1.5 it is 1px.
        inputParams.bottomMargin = (int) (1.0f * DensityUtil.density);
        phoneInput.setLayoutParams(inputParams);
        phoneRoot.addView(phoneInput);

        codeButton = new TextView(context);
        codeButton.setText("获取验证码");
        codeButton.setTextSize(scale(15));
        codeButton.setTextColor(Color.parseColor("#ff8a00"));
        codeButton.setBackgroundResource(R.drawable.register_vertify_selector);
        // The left padding of 15 is raw pixels, unlike the dp-based padding used on the other
        // sides.
        codeButton.setPadding(15, padding, padding, padding);
        codeButton.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams codeButtonParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
        codeButtonParams.weight = 1.0f;
        codeButtonParams.gravity = Gravity.CENTER_VERTICAL;
        // A 25dp right margin worked out from density and truncated, which keeps the label off the
        // row's right edge.
        codeButtonParams.rightMargin = (int) (25 * DensityUtil.density);
        codeButton.setLayoutParams(codeButtonParams);
        phoneRoot.addView(codeButton);

        rootLayout.addView(phoneRoot);
    }

    /**
     * 初始化提交按钮
     */
    private void initSubmitButton(Context context)
    {
        submitButton = new TextView(context);
        LayoutParams sParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sParams.topMargin = DensityUtil.dpToPx(15);
        submitButton.setText("提交");
        // Set directly in sp, without scale, so unlike the other texts this one grows with the
        // user's font scale.
        submitButton.setTextSize(16.0f);
        submitButton.setBackgroundResource(R.drawable.buy_topic_item);
        submitButton.setGravity(Gravity.CENTER_HORIZONTAL);
        submitButton.setTextColor(Color.WHITE);
        int paddingValue = DensityUtil.dpToPx(10);
        submitButton.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
        submitButton.setLayoutParams(sParams);

        rootLayout.addView(submitButton);
    }

    /**
     * 初始化验证码一行
     */
    private void initCodeRow(Context context)
    {
        RelativeLayout.LayoutParams codeParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 15dp gap between the phone row and this input.
        codeParams.topMargin = DensityUtil.dpToPx(15);

        codeInput = new EditText(context);
        codeInput.setTextSize(scale(15));
        codeInput.setPadding(2, padding, padding, padding);
        codeInput.setBackgroundResource(R.drawable.personal_info_background);
        codeInput.setHint(hints[1]);
        codeInput.setLayoutParams(codeParams);

        rootLayout.addView(codeInput);

    }

    /**
     * setTextSize(float) reads sp, which the platform multiplies by scaledDensity, so the final
     * size is px*density pixels whatever the font scale. For example, with density 2 and
     * scaledDensity 2.4, scale(15) gives 12.5sp, which renders as 30px, that is 15dp.
     */
    private float scale(int px)
    {
        return (px * DensityUtil.density) / DensityUtil.scaledDensity;
    }

    public TextView getCodeButton()
    {
        // The widget sets no click handler; callers attach the "request code" action to this
        // label.
        return codeButton;
    }

    public EditText getPhoneInput()
    {
        return phoneInput;
    }

    public EditText getCodeInput()
    {
        return codeInput;
    }

    /**
     * 获取提交按钮
     */
    public TextView getSubmitButton()
    {
        return submitButton;
    }
}
