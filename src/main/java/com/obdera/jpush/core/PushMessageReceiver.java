package com.obdera.jpush.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.obdera.framework.log.Logger;
import com.obdera.jpush.model.MessageDetail;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Receives JPush's custom messages and keeps each in the push history: the extras carry the
 * message's fields as the message list gives them, the message text is what its command reads.
 */
public class PushMessageReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    Bundle bundle = intent.getExtras();
    if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) || bundle == null)
      return;
    MessageDetail detail = new MessageDetail();
    try
    {
      String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
      detail.parseJson(new JSONObject(TextUtils.isEmpty(extra) ? "{}" : extra));
    }
    catch (Exception e)
    {
      Logger.e("jpush", "推送附加字段解析失败", e);
      return;
    }
    detail.setMessage(bundle.getString(JPushInterface.EXTRA_MESSAGE));
    if (TextUtils.isEmpty(detail.getPushTitle()))
      detail.setPushTitle(bundle.getString(JPushInterface.EXTRA_TITLE));
    if (TextUtils.isEmpty(detail.getPushId()))
      detail.setPushId(bundle.getString(JPushInterface.EXTRA_MSG_ID));
    ArrayList<MessageDetail> list = new ArrayList<MessageDetail>();
    list.add(detail);
    PushMessageService.saveMessages(context, list);
  }
}
