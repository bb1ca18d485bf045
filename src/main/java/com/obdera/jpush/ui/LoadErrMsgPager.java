package com.obdera.jpush.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.obdera.jpush.ResourceIds;

/**
 * The message page's sign that the list could not be loaded.
 */
public class LoadErrMsgPager extends MsgPager
{
  public LoadErrMsgPager(Context context, AttributeSet attrs)
  {
    super(context, attrs, ResourceIds.Drawable2.load_err, "消息加载失败，请检查网络");
  }
}
