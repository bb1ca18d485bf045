package com.obdera.jpush.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.obdera.jpush.ResourceIds;

/**
 * The message page's sign that there are no messages.
 */
public class NoneMsgPager extends MsgPager
{
  public NoneMsgPager(Context context, AttributeSet attrs)
  {
    super(context, attrs, ResourceIds.Drawable2.jpush_icon_none_data, "暂无消息");
  }
}
