/*
 * Volley POST request that sends one log entry, a type and its content, to a fixed endpoint as
 * form parameters, signed with a hash over the device id, app key, type and time. Volley calls
 * getUrl and getParams when it sends the request. It then calls parseNetworkResponse to turn the
 * body into a string and deliverResponse to hand that string to the optional listener.
 */
package com.obdera.startup.watchdog;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.util.DateUtil;
import com.obdera.startup.device.DeviceIdHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能： 日志请求类。
 */
public class LogRequest extends Request<String> {
    private Context context;
    private Response.Listener<String> listener;
    private String type, content;

    public LogRequest(Context context, String type, String content, Response.ErrorListener errorListener,
                      Response.Listener<String> listener) {
        // The URL passed here is empty; getUrl supplies the address instead.
        super(Method.POST, "", errorListener);
        this.type = type;
        this.content = content;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(
            NetworkResponse response) {
        Response<String> result;
        try {
            // Body bytes are decoded with the charset named in the response headers; any failure
            // is wrapped in a VolleyError, so the error listener fires instead of the success
            // listener.
            String json = response != null ? new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers)) : "";
            Cache.Entry cache = HttpHeaderParser.parseCacheHeaders(response);
            result = Response.success(json, cache);
        } catch (Exception e) {
            result = Response.error(new VolleyError(e));
        }
        return result;
    }

    protected void notifyListener(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public String getUrl() {
        return "http://manage.example/analysisApi/log/insertLog.shtm";
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // The same time string is both hashed into pkey and sent as time, so pkey matches the sent
        // deviceid, appkey, type and time plus the fixed suffix.
        String time = DateUtil.now();
        Map<String, String> params = new HashMap<String, String>();
        String deviceId = DeviceIdHelper.getDeviceId(context);
        String versionName = DeviceIdHelper.getVersionName(context);
        String appKey = DeviceIdHelper.getAppKey(context);
        String key = deviceId + appKey + type + time + "YOUR_SIGN_SALT";
        String pkey = HashUtil.hash(key);
        params.put("pkey", pkey);
        params.put("deviceid", deviceId);
        params.put("versionname", versionName);
        params.put("appkey", appKey);
        params.put("content", content);
        params.put("type", type);
        params.put("time", time);
        return params;
    }

    @Override
    protected void deliverResponse(String response) {
        notifyListener(response);
    }
}
