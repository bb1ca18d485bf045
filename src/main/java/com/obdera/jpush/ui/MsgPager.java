package com.obdera.jpush.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message page's sign: a picture over a line of text.
 */
class MsgPager extends LinearLayout
{
  MsgPager(Context context, AttributeSet attrs, int drawable, String text)
  {
    super(context, attrs);
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);
    ImageView image = new ImageView(context);
    image.setImageResource(drawable);
    addView(image);
    TextView textView = new TextView(context);
    textView.setText(text);
    addView(textView);
  }
}
