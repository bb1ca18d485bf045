package com.obdera.jpush.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jpush.ResourceIds;

/**
 * The message page's sign that the list could not be loaded.
 */
public class LoadErrMsgPager extends LinearLayout
{
  public LoadErrMsgPager(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);
    ImageView image = new ImageView(context);
    image.setImageResource(ResourceIds.Drawable2.load_err);
    addView(image);
    TextView text = new TextView(context);
    text.setText("消息加载失败，请检查网络");
    addView(text);
  }
}
