/*
 * Builds, entirely in code, a white vertical panel holding a single-line name field and a thin
 * gray underline beneath it, for use as a holder view. The constructor first creates the outer
 * layout and then adds the children to it, so that order must stay: createViews writes into the
 * layout field. Callers place the panel with getLayout and read or change the typed name through
 * getNameInput.
 */
package com.obdera.chinaacc.pad.app.ui.clock;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obdera.framework.holder.BaseHolder;

/**
 * Holder with no bound data (the super call passes null); it only owns the views it creates.
 */
public class ClockTextView extends BaseHolder<Object, Object> {
    EditText nameInput;
    LinearLayout layout;

    public ClockTextView(Context context) {
        super(null);
        createLayout(context);
        createViews(context);
    }

    public View getLayout() {
        return layout;
    }

    /**
     * 添加外层LinearLayout
     */
    public void createLayout(Context context) {
        // The panel fills its parent and has 20 px side padding and 25 px top and bottom padding,
        // so the field is inset from the edges.
        layout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(20, 25, 20, 25);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(params);
    }

    /**
     * 添加输入框和下划线
     */
    private void createViews(Context context) {
        // 输入框
        nameInput = new EditText(context);
        // 设置初始值
        nameInput.setText("闹钟");
        // Full width but only as tall as its text, so the divider added next sits directly under
        // the field.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        nameInput.setTextColor(Color.BLACK);
        nameInput.setBackgroundColor(Color.WHITE);
        // Input is capped at 15 characters, and the prefilled default counts toward that cap.
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

        nameInput.setLayoutParams(params);
        layout.addView(nameInput);
        // 下划线
        layout.addView(createDivider(context, 0));

    }

    /**
     * 添加下划线
     */
    private View createDivider(Context context, int padding) {
        // A 1 px tall full-width view stands in as an underline; with padding 0, as passed above,
        // it spans the panel's full inner width.
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#cccccc"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.rightMargin = padding;
        params.leftMargin = padding;
        divider.setLayoutParams(params);
        return divider;
    }

    public EditText getNameInput() {
        return nameInput;
    }

}
