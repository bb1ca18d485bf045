package com.obdera.jpush.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigManager;
import com.obdera.jpush.model.MessageDetail;

/**
 * Runs a message's action. config.properties names the class for each action: a PushCommand is
 * given the message text and run; an Activity is opened with the message's "Url".
 */
public class PushActionHandler
{
  private static final String TAG = "jpush";

  public static void handle(Context context, MessageDetail detail)
  {
    String action = detail.getAction();
    String className = TextUtils.isEmpty(action) ? null : ConfigManager.getInstance().getProperty(action);
    if (TextUtils.isEmpty(className))
    {
      Logger.log(TAG, "没有对应的命令: " + action);
      return;
    }
    try
    {
      Class<?> clazz = Class.forName(className);
      if (PushCommand.class.isAssignableFrom(clazz))
      {
        ((PushCommand)clazz.newInstance()).execute(context, detail.getPushContent());
      }
      else if (Activity.class.isAssignableFrom(clazz))
      {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("Url", detail.getUrl());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      }
    }
    catch (Exception e)
    {
      Logger.e(TAG, "命令执行失败: " + className, e);
    }
  }
}
