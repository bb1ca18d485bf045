/*
 * Builds a Volley GET request for a page of push messages between fromRow and toRow. On success it
 * hands the whole JSON reply to the listener without parsing it. The constructor passes an empty
 * URL, and getUrl builds the real one from configuration properties and signed parameters each
 * time it is called.
 */
package com.obdera.jpush.api;

import android.content.Context;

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

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class MessageListRequest extends Request<JSONObject>
{
  private Context context;
  private int fromRow;
  private Response.Listener<JSONObject> listener;
  private Properties properties;
  private String pushId;
  private int toRow;
  private String userId;

  public MessageListRequest(Context context, String userId, String pushId, int fromRow, int toRow, Response.ErrorListener errorListener, Response.Listener<JSONObject> listener)
  {
    super(0, "", errorListener);
    this.context = context;
    this.userId = userId;
    this.pushId = pushId;
    this.fromRow = fromRow;
    this.toRow = toRow;
    this.listener = listener;
    this.properties = ConfigManager.getInstance().getProperties();
  }

  /**
   * pkey hashes userId, the configured appkey, the fixed platform "1", version, time and the salt,
   * in that order. This request always reports platform 1 and never consults isTablet. pushID is
   * sent only when non-null, and the row bounds go out as decimal strings: 0 and 19 become "0" and
   * "19".
   */
  private Map<String, String> buildParams()
  {
    HashMap params = new HashMap();
    String version = VersionUtil.getVersionName(this.context);
    String time = DateUtil.format(new Date());
    String appKey = this.properties.getProperty("appkey");
    params.put("pkey", HashUtil.hash(this.userId + appKey + "1" + version + time + "PKEY_SALT"));
    params.put("userID", this.userId);
    if (this.pushId != null)
      params.put("pushID", this.pushId);
    params.put("fromRow", String.valueOf(this.fromRow));
    params.put("toRow", String.valueOf(this.toRow));
    params.put("appKey", appKey);
    params.put("time", time);
    params.put("platformSource", "1");
    params.put("version", version);
    return params;
  }

  @Override
  protected void deliverResponse(JSONObject json)
  {
    notifyResponse(json);
  }

  @Override
  public String getUrl()
  {
    return StringUtil.appendParams(this.properties.getProperty("jpushapi") + this.properties.getProperty("JPUSH_MESSAGE_LIST"), buildParams());
  }

  @Override
  protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
  {
    Response<JSONObject> result;
    try
    {
      if (response != null)
      {
        String str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        JSONObject json = new JSONObject(str);
        if (json != null)
        {
          int code = json.optInt("code", 0);
          // Success requires code 1. The reply is returned as is, so callers must read any list
          // fields out of it themselves.
          if (code == 1)
          {
            return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
          }
          String msg = json.optString("msg", "");
          return Response.error(new VolleyError("code = " + code + "   msg = " + msg));
        }
      }
      result = Response.error(new VolleyError("response = null"));
    }
    catch (Exception e)
    {
      result = Response.error(new VolleyError("JSON解析逻辑错误"));
    }
    return result;
  }

  protected void notifyResponse(JSONObject json)
  {
    if (this.listener != null)
      this.listener.onResponse(json);
  }
}
