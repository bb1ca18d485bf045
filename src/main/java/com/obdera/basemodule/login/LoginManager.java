/*
 * Logs in over the network through the shared Volley queue with a given user name and password. A
 * parsed account has its email field replaced by a hash of name plus password, is saved through
 * UserLoginDao and is then passed to the InputListener, while an error or unparsable reply gives
 * LOGIN_FAILED. A second request may fetch the offline use time, which is written to
 * AppPreferences under "offline_use_time" separately from the login result.
 */
package com.obdera.basemodule.login;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.basemodule.account.AccountInfo;
import com.obdera.basemodule.account.constant.MessageCodes;
import com.obdera.basemodule.account.listener.InputListener;
import com.obdera.basemodule.account.net.ApiRequest;
import com.obdera.basemodule.request.RequestConfig;
import com.obdera.basemodule.request.RequestType;
import com.obdera.basemodule.store.ResponseParser;
import com.obdera.basemodule.store.UserLoginDao;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.request.basetype.BaseRequestType;
import com.obdera.startup.common.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    private InputListener listener;
    private ResponseParser<Object> parser;
    public RequestConfig requestConfig;

    public LoginManager(InputListener listener, RequestConfig config, ResponseParser<Object> parser) {
        this.listener = listener;
        this.parser = parser;
        this.requestConfig = config;
    }

    public void login(final String username, final String password) {
        final BaseRequestType requestType = RequestType.USER_LOGIN;
        // The parameters are put onto the RequestType.USER_LOGIN object itself, so each call
        // replaces the values set by the previous one.
        requestType.putParam("userName", username);
        requestType.putParam("userPsw", password);
        ApiRequest request = new ApiRequest(Request.Method.GET, requestConfig,requestType, new Response.Listener() {
            @Override
            public void onResponse(Object accountObject) {
                // A null response body ends here with no callback to the listener.
                if (accountObject != null) {
                    String result = (String) accountObject;
                    // A non-null parse result is taken as a successful login and cast to
                    // AccountInfo.
                    if (parser.parse(requestType, result) != null) {
                        AccountInfo newAccountInfo = (AccountInfo) parser.parse(requestType, result);
                        // The hash of username + password is what LocalLoginVerifier later
                        // recomputes from its inputs and compares with this field.
                        newAccountInfo.setEmail(HashUtil.hash(username + password));
                        //保存用户信息到本地
                        UserLoginDao.save(newAccountInfo);

                        BaseRequestType requestWhale = com.obdera.basemodule.request.RequestType.OFFLINE_TIME;
                        requestWhale.putParam("uid", newAccountInfo.getUserId());
                        // The offline time is requested only when the config has a name for
                        // OFFLINE_TIME and the account has a user id; the listener below is
                        // notified without waiting for it.
                        if (requestConfig.getName(requestWhale) != null && newAccountInfo.getUserId() != null) {
                            requestOfflineTime(requestWhale);
                        }

                        listener.onAccountChanged(newAccountInfo);
                    } else {
                        listener.onErrorCode(MessageCodes.LOGIN_FAILED);
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and server errors report the same LOGIN_FAILED code as an unparsable
                // reply.
                listener.onErrorCode(MessageCodes.LOGIN_FAILED);
            }
        });

        BaseVolleyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * 请求离线时长
     */
    private void requestOfflineTime(BaseRequestType requestType) {
        ApiRequest request = new ApiRequest(Request.Method.POST, requestConfig, requestType, new Response.Listener() {
            @Override
            public void onResponse(final Object result) {
                if (result != null) {
                    String resultt = (String) result;
                    if (resultt != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultt);
                            // optString returns "" when "code" is missing, which falls through to
                            // the 480 default.
                            String code = jsonObject.optString("code");
                            if (code.equals("1")) {
                                // optLong gives 0 when "result" is absent or not numeric, so
                                // {"code":"1"} alone stores 0, while {"code":"1","result":600}
                                // stores 600.
                                long timeDuration = jsonObject.optLong("result");
                                // 保存离线时长到本地
                                AppPreferences.getInstance().putLong(
                                        "offline_use_time", timeDuration);
                            } else {
                                AppPreferences.getInstance().putLong("offline_use_time", 480L);
                            }

                        } catch (JSONException e) {
                            // Malformed JSON is only logged and leaves the previously stored
                            // offline_use_time unchanged.
                            e.printStackTrace();
                            Logger.error("offlinetime", e.getMessage().toString());
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request is only logged; the stored offline time keeps its old value.
                Logger.error("get offlinetime", volleyError.toString());
            }
        });
        BaseVolleyApplication.getInstance().addToRequestQueue(request);
    }
}
