package com.obdera.jpush.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obdera.jpush.model.MessageDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps push messages in the history provider (table jpush_history), one row per pushID: saving a
 * message that is there already refreshes its row and keeps its read state. Every change notifies
 * the history URI, which the pages' observers watch.
 */
public class PushMessageService
{
  private static final Uri URI_JPUSH_HISTORY = Uri.parse("content://com.obdera.g12e.pad.jpush.history");

  /** 本应用的消息，新的在前 */
  public static ArrayList<MessageDetail> getMessages(Context context)
  {
    ArrayList<MessageDetail> list = new ArrayList<MessageDetail>();
    Cursor cursor = context.getContentResolver().query(URI_JPUSH_HISTORY, null, null, null, "msg_id DESC");
    if (cursor == null)
      return list;
    while (cursor.moveToNext())
    {
      MessageDetail msg = new MessageDetail();
      msg.setType(cursor.getString(cursor.getColumnIndex("msg_id")));
      msg.setUserId(cursor.getString(cursor.getColumnIndex("uid")));
      msg.setPushTitle(cursor.getString(cursor.getColumnIndex("title")));
      msg.setUrl(cursor.getString(cursor.getColumnIndex("url")));
      msg.setPushContent(cursor.getString(cursor.getColumnIndex("data")));
      msg.setTimestamp(cursor.getLong(cursor.getColumnIndex("date")));
      msg.setRead(cursor.getInt(cursor.getColumnIndex("state")) != 0);
      msg.setPublisher(cursor.getString(cursor.getColumnIndex("publisher")));
      msg.setMessage(cursor.getString(cursor.getColumnIndex("message")));
      msg.setAction(cursor.getString(cursor.getColumnIndex("action")));
      msg.setPushId(cursor.getString(cursor.getColumnIndex("pushID")));
      msg.setPushDate(cursor.getString(cursor.getColumnIndex("pushDate")));
      msg.setPushCategory(cursor.getString(cursor.getColumnIndex("pushCategory")));
      msg.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryName")));
      msg.setPushStyle(cursor.getString(cursor.getColumnIndex("pushStyle")));
      list.add(msg);
    }
    cursor.close();
    return list;
  }

  public static void saveMessages(Context context, List<MessageDetail> messages)
  {
    ContentResolver resolver = context.getContentResolver();
    for (MessageDetail msg : messages)
    {
      ContentValues values = new ContentValues();
      values.put("msg_id", msg.getPushId());
      values.put("uid", msg.getUserId());
      values.put("title", msg.getPushTitle());
      values.put("url", msg.getUrl());
      values.put("data", msg.getPushContent());
      values.put("publisher", msg.getPublisher());
      // 推送内容为空时显示正文
      values.put("message", msg.getMessage() == null || msg.getMessage().length() == 0 ? msg.getPushContent() : msg.getMessage());
      values.put("action", msg.getAction());
      values.put("pushID", msg.getPushId());
      values.put("pushDate", msg.getPushDate());
      values.put("pushCategory", msg.getPushCategory());
      values.put("categoryName", msg.getCategoryName());
      values.put("pushStyle", msg.getPushStyle());
      try
      {
        values.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(msg.getPushDate()).getTime());
      }
      catch (Exception e)
      {
        // 没有推送时间时由provider记为当前时间
      }
      if (resolver.update(URI_JPUSH_HISTORY, values, "pushID=?", new String[] { msg.getPushId() }) == 0)
        resolver.insert(URI_JPUSH_HISTORY, values);
    }
  }

  public static void updateReadState(Context context, MessageDetail msg, boolean read)
  {
    msg.setRead(read);
    ContentValues values = new ContentValues();
    values.put("state", read);
    context.getContentResolver().update(URI_JPUSH_HISTORY, values, "pushID=?", new String[] { msg.getPushId() });
  }
}
