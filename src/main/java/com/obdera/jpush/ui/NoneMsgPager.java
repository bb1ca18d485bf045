package com.obdera.jpush.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jpush.ResourceIds;

/**
 * The message page's sign that there are no messages.
 */
public class NoneMsgPager extends LinearLayout
{
  public NoneMsgPager(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);
    ImageView image = new ImageView(context);
    image.setImageResource(ResourceIds.Drawable2.jpush_icon_none_data);
    addView(image);
    TextView text = new TextView(context);
    text.setText("暂无消息");
    addView(text);
  }
}
