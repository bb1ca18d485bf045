package com.obdera.jpush.ui;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the push history and tells the page's handler to reload (message 12357001).
 */
public class MessageObserver extends ContentObserver
{
  public static final int MSG_HISTORY_CHANGED = 12357001;
  private Handler handler;

  public MessageObserver(Handler handler)
  {
    super(handler);
    this.handler = handler;
  }

  @Override
  public void onChange(boolean selfChange)
  {
    this.handler.sendEmptyMessage(MSG_HISTORY_CHANGED);
  }
}
