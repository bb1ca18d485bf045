/*
 * Wraps the JPush SDK behind one eagerly created shared instance. init starts the SDK,
 * setAliasAndTags registers an alias and filtered tags, setPushTime passes an hour window to the
 * SDK, and stopPush calls the SDK's stop. setAliasAndTags remembers its context so the shared
 * callback can resend the alias and tags after a timeout.
 */
package com.obdera.jpush.api;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

public class PushManager
{
  private static PushManager instance = new PushManager();
  private String alias;
  // Retries up to twice when setting alias and tags times out (6002).
  private TagAliasCallback aliasAndTagsCallback = new TagAliasCallback()
  {
    @Override
    public void gotResult(int code, String resultAlias, Set<String> resultTags)
    {
      switch (code)
      {
      case 0:
        Log.v("JPUSH", "Set alias and tags success");
        // Success clears the counter, so a later timeout sequence gets its own two retries.
        PushManager.this.retryCount = 0;
        break;
      case 6002:
        Log.e("JPUSH", "Failed to set alias and tags due to timeout.");
        // Trace: on the first timeout the count goes from 0 to 1 and the call is resent; on the
        // second it goes from 1 to 2 and is resent again. On the third, the count of 2 fails this
        // check and resets to 0, making three attempts in all. Codes other than 0 and 6002 leave
        // the count unchanged.
        if (PushManager.this.retryCount < 2)
        {
          PushManager.this.retryCount++;
          Log.i("JPUSH", "try to set alias and tags again.");
          // Resends with the stored context, because the callback receives none. If the last call
          // passed a null context, the context stored by an earlier call is used.
          PushManager.this.setAliasAndTags(PushManager.this.context, resultAlias, resultTags);
          break;
        }
        PushManager.this.retryCount = 0;
        break;
      default:
        Log.e("JPUSH", "Failed with errorCode = " + code);
        break;
      }
    }
  };
  private TagAliasCallback aliasCallback = new TagAliasCallback()
  {
    @Override
    public void gotResult(int code, String resultAlias, Set<String> resultTags)
    {
      switch (code)
      {
      case 0:
        Log.v("JPUSH", "Set alias success");
        break;
      case 6002:
        Log.e("JPUSH", "Failed to set alias due to timeout");
        break;
      default:
        Log.e("JPUSH", "Failed with errorCode = " + code);
        break;
      }
    }
  };
  private Context context;
  /**
   * Shared by every resend on this single instance, so overlapping alias updates draw on one retry
   * budget.
   */
  protected int retryCount;
  private Set<String> tags;
  private TagAliasCallback tagsCallback = new TagAliasCallback()
  {
    @Override
    public void gotResult(int code, String resultAlias, Set<String> resultTags)
    {
      switch (code)
      {
      case 0:
        Log.v("JPUSH", "Set tags success");
        break;
      case 6002:
        Log.e("JPUSH", "Failed to set tags due to timeout");
        break;
      default:
        Log.e("JPUSH", "Failed with errorCode = " + code);
        break;
      }
    }
  };

  public static PushManager getInstance()
  {
    return instance;
  }

  public void init(Context context)
  {
    JPushInterface.init(context);
    Log.v("JPUSH", "jpush is start");
  }

  public void setAliasAndTags(Context context, String alias, Set<String> tags)
  {
    if (context != null)
    {
      this.context = context;
      this.alias = alias;
      this.tags = tags;
    }
    Log.i("test", "alias=" + alias);
    // this.tags keeps the reference passed in, not the set returned by the filter.
    tags = JPushInterface.filterValidTags(tags);
    JPushInterface.setAliasAndTags(context, alias, tags, this.aliasAndTagsCallback);
  }

  public void setPushTime(Context context, int startHour, int endHour)
  {
    // Hours are checked before the context, so an out-of-range hour throws even when the context
    // is also null.
    if ((startHour < 0) || (startHour > 23) || (endHour < 0) || (endHour > 23))
      throw new RuntimeException("set push time fail.cause startHour or endHour out of range.");
    if (context == null)
      throw new RuntimeException("set push time fail.cause context is null.");
    JPushInterface.setPushTime(context, null, startHour, endHour);
  }

  public void stopPush(Context context)
  {
    JPushInterface.stopPush(context);
  }
}
