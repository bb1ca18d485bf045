/*
 * Builds a Volley GET request for one push message's details and turns the server's JSON reply
 * into a PushInfo. The URL passed to the superclass is empty; getUrl assembles the real one on
 * demand from two configuration properties plus signed query parameters from buildParams. Volley
 * runs parseNetworkResponse on the reply and then hands a successful result to deliverResponse,
 * which forwards it to the listener.
 */
package com.obdera.jpush.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.VersionUtil;
import com.obdera.jpush.model.PushInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class MessageDetailRequest extends Request<PushInfo>
{
  private Context context;
  private Response.Listener<PushInfo> listener;
  private Properties properties;
  private String userId;

  public MessageDetailRequest(Context context, String userId, Response.ErrorListener errorListener, Response.Listener<PushInfo> listener)
  {
    super(0, "", errorListener);
    this.context = context;
    this.userId = userId;
    this.listener = listener;
    this.properties = ConfigManager.getInstance().getProperties();
  }

  /**
   * Chooses platform "7" for tablets and "1" otherwise; the two branches are otherwise identical.
   * pkey hashes the concatenation of userId, platform, version, the freshly formatted current time
   * and a fixed salt, in that order. The same values are also sent as pushID, platformSource,
   * version and time.
   */
  private Map<String, String> buildParams()
  {
    HashMap params = new HashMap();
    String platform;
    String version;
    String time;
    if (AppUtils.isTablet(this.context))
    {
      platform = "7";
      Log.i("test", "PlatformConstants.PAD=7");
      version = VersionUtil.getVersionName(this.context);
      time = DateUtil.format(new Date());
      params.put("pkey", HashUtil.hash(this.userId + platform + version + time + "PKEY_SALT"));
      params.put("time", time);
      params.put("platformSource", platform);
      params.put("version", version);
      params.put("pushID", this.userId);
      return params;
    }
    platform = "1";
    Log.i("test", "PlatformConstants.PHONE=1");
    version = VersionUtil.getVersionName(this.context);
    time = DateUtil.format(new Date());
    params.put("pkey", HashUtil.hash(this.userId + platform + version + time + "PKEY_SALT"));
    params.put("time", time);
    params.put("platformSource", platform);
    params.put("version", version);
    params.put("pushID", this.userId);
    return params;
  }

  @Override
  protected void deliverResponse(PushInfo pushInfo)
  {
    notifyResponse(pushInfo);
  }

  @Override
  public String getUrl()
  {
    // buildParams reads the clock, so two calls to getUrl at different moments can return
    // different URLs with different pkey values.
    return StringUtil.appendParams(this.properties.getProperty("jpushapi") + this.properties.getProperty("JPUSH_MESSAGE_DETAIL"), buildParams());
  }

  @Override
  protected Response<PushInfo> parseNetworkResponse(NetworkResponse response)
  {
    Response<PushInfo> result;
    try
    {
      if (response != null)
      {
        String str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        JSONObject json = new JSONObject(str);
        if (json != null)
        {
          int code = json.optInt("code", 0);
          String msg = json.optString("msg", "");
          // Only code 1 counts as success. A reply without a code reads as 0 and fails, with the
          // code and msg placed in the error text.
          if (code == 1)
          {
            PushInfo pushInfo = new PushInfo();
            JSONObject detailJson = json.optJSONObject("msgDetail");
            // Without a msgDetail object the request still succeeds. It delivers a PushInfo whose
            // fields hold Java defaults: null strings and zero ints.
            if (detailJson != null)
              pushInfo.parseJson(detailJson);
            return Response.success(pushInfo, HttpHeaderParser.parseCacheHeaders(response));
          }
          return Response.error(new VolleyError("code = " + code + "   msg = " + msg));
        }
      }
      result = Response.error(new VolleyError("response = null"));
    }
    catch (Exception e)
    {
      Log.e("test", e.toString());
      result = Response.error(new VolleyError("JSON解析逻辑错误"));
    }
    return result;
  }

  protected void notifyResponse(PushInfo pushInfo)
  {
    if (this.listener != null)
      this.listener.onResponse(pushInfo);
  }
}
