package com.obdera.jpush.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The message page's sign that the list is loading.
 */
public class LoadMsgProgress extends LinearLayout
{
  public LoadMsgProgress(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);
    addView(new ProgressBar(context));
    TextView text = new TextView(context);
    text.setText("正在加载...");
    addView(text);
  }
}
