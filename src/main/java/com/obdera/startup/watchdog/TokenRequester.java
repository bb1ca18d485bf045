/*
 * Performs the same token request as a base class. Subclasses implement onTokenSaved, which runs
 * after token, longtime and timeout from a code "1" reply have been decoded and written to
 * AppPreferences. buildTokenUrl hashes the platform source, version, time, SSO_PRIVATE_KEY
 * property and app key into pkey and targets the courseapi plus GET_TOKEN_API address.
 * requestToken, an instance method here, queues the request as a Volley GET on the application's
 * shared queue. Failed requests, other codes and parse errors do not reach onTokenSaved.
 */
package com.obdera.startup.watchdog;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.crypto.ParamDecoder;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.VersionUtil;
import com.obdera.startup.common.AppPreferences;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能： Token请求者
 */
public abstract class TokenRequester {

    /**
     * 生成获取token的url
     */
    public static String buildTokenUrl(Context context, String key) {
        // The time is formatted once and used both in the hash input and as the time parameter.
        String time = DateUtil.format(new Date());
        // platformSource 请求平台
        String platformSource = key;
        // versionName is read without a null check, so package info must be available.
        String appVersion = VersionUtil.getPackageInfo(context).versionName;
        String appKey = VersionUtil.getAppKey(context);
        // The hash input order is platformSource, version, time, private key, app key; changing
        // the order changes pkey.
        String securecode = platformSource + appVersion + time
                + ConfigManager.getInstance().getProperties().getProperty("SSO_PRIVATE_KEY") + appKey;
        String pkey = HashUtil.hash(securecode);
        Map<String, String> params = new HashMap<String, String>();
        params.put("pkey", pkey);
        params.put("platformSource", platformSource);
        params.put("version", appVersion);
        params.put("time", time);
        params.put("appkey", appKey);
        String url = ConfigManager.getInstance().getProperties().getProperty("courseapi")
                + ConfigManager.getInstance().getProperties().getProperty("GET_TOKEN_API");
        return StringUtil.buildUrl(url, params);
    }

    /**
     * 通过网络请求token
     * @param context   上下文
     */
    public void requestToken(Context context, final String key) {
        String url = buildTokenUrl(context, key);
        // Built with the URL-and-listeners constructor, which Volley sends as a GET.
        StringRequest request = new StringRequest(
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        handleResponse(s);
                    }
                    public void handleResponse(String response) {
                        try {
                            if (response != null) {
                                JSONObject json = new JSONObject(response);
                                String code = json.getString("code");
                                // A code other than the exact string "1" ends handling with
                                // nothing stored and no callback.
                                if ("1".equals(code)) {
                                    // The decoded paramValue must itself be JSON containing token,
                                    // longtime and timeout.
                                    String paramValue = ParamDecoder.decode(json.getString("paramValue"));
                                    JSONObject paramJson = new JSONObject(paramValue);
                                    if (paramJson != null) {
                                        String token = paramJson.getString("token");
                                        String longTime = paramJson.getString("longtime");
                                        String timeout = paramJson.getString("timeout");
                                        AppPreferences.getInstance().setToken(token);
                                        AppPreferences.getInstance().setLongTime(longTime);
                                        AppPreferences.getInstance().setTimeout(timeout);
                                        // Called only after all three values are written; it runs
                                        // inside the try, so any exception it throws is caught and
                                        // printed here.
                                        onTokenSaved();
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Errors are only logged, and onTokenSaved is not called.
                        Logger.error("TOKEN_API_ERROR", volleyError.toString());
                    }
                });
        BaseVolleyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Hook for subclasses, run after a successful save.
     */
    public abstract void onTokenSaved();
}
