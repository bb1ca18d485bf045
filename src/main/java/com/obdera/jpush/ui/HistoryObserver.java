package com.obdera.jpush.ui;

import android.os.Handler;

/**
 * Watches the push history for the history page; same message as MessageObserver.
 */
public class HistoryObserver extends MessageObserver
{
  public HistoryObserver(Handler handler)
  {
    super(handler);
  }
}
