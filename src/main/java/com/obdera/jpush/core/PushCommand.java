package com.obdera.jpush.core;

import android.content.Context;

/**
 * What a push message's action does: its message text is parsed, then the action runs.
 */
public abstract class PushCommand
{
  protected abstract void parseData(String message);

  protected abstract void doAction(Context context);

  public void execute(Context context, String message)
  {
    parseData(message);
    doAction(context);
  }
}
