/*
 * Drives login from an AccountInputView: it rejects an empty user name or password with a state
 * code on the view, and otherwise sends the name and password over the shared Volley queue. The
 * view's initViews is called before sending, and loadData once a non-null reply or an error
 * arrives. A parsed account is saved locally with a name-plus-password hash in its email field,
 * may trigger an offline time request stored in AppPreferences, and goes to the InputListener.
 * checkUserName separately asks the server about a user name and answers through an
 * AccountListener.
 */
package com.obdera.basemodule.login;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.basemodule.account.AccountInfo;
import com.obdera.basemodule.account.AccountInputView;
import com.obdera.basemodule.account.constant.MessageCodes;
import com.obdera.basemodule.account.listener.AccountListener;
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

public class LoginRequester<S> {
    private AccountInputView userInfo;
    private InputListener listener;
    private ResponseParser<Object> parser;
    private AccountListener usernameCallback;
    public RequestConfig requestConfig;

    public LoginRequester(ResponseParser<Object> parser, RequestConfig requestConfig, InputListener listener, AccountInputView
            userInfo) {
        this.userInfo = userInfo;
        this.requestConfig = requestConfig;
        this.listener = listener;
        this.parser = parser;
    }

    public void login() {
        // The name is checked before the password, so with both empty only USER_NAME_EMPTY is
        // reported; neither case sends a request.
        if (userInfo.getUserName().equals("") || userInfo.getUserName().equals(null)) {
            userInfo.onStateChanged(MessageCodes.USER_NAME_EMPTY);
        } else if (userInfo.getUserPsw().equals("") || userInfo.getUserPsw().equals(null)) {
            userInfo.onStateChanged(MessageCodes.PASSWORD_EMPTY);
        } else {
            final BaseRequestType requestType = RequestType.USER_LOGIN;
            // These values are put onto the RequestType.USER_LOGIN object itself, so each login
            // replaces the previous parameters.
            requestType.putParam("userName", userInfo.getUserName());
            requestType.putParam("userPsw", userInfo.getUserPsw());

            userInfo.initViews();
            ApiRequest request = new ApiRequest(Request.Method.GET, requestConfig ,requestType, new Response.Listener() {
                @Override
                public void onResponse(Object result) {
                    // A null reply returns without calling loadData or the listener.
                    if (result != null) {
                        String msgValue =(String) result;
                        userInfo.loadData();
                        Object obj = parser.parse(requestType, msgValue);
                        if (obj != null) {
                            AccountInfo newAccountInfo = (AccountInfo) obj;
                            // Name and password are read from the view again when the reply
                            // arrives, so the hash reflects the fields at that moment;
                            // LocalLoginVerifier recomputes this hash to check an offline login.
                            newAccountInfo.setEmail(HashUtil.hash(userInfo.getUserName() + userInfo.getUserPsw()));
                            //保存用户信息到本地
                            UserLoginDao.save(newAccountInfo);

                            BaseRequestType requestWhale = com.obdera.basemodule.request.RequestType.OFFLINE_TIME;
                            requestWhale.putParam("uid", newAccountInfo.getUserId());
                            // The offline time is sent only when the config has a name for
                            // OFFLINE_TIME and the account has a user id; the listener is notified
                            // without waiting for it.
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
                    userInfo.loadData();
                    // Network and server errors give the same LOGIN_FAILED code as an unparsable
                    // reply.
                    listener.onErrorCode(MessageCodes.LOGIN_FAILED);
                }
            });

            BaseVolleyApplication.getInstance().addToRequestQueue(request);
        }
    }


    public void checkUserName(String userName, final AccountListener callback) {
        // The callback is kept in a field that the response handlers read, so a second call before
        // the first reply makes both replies go to the newer callback.
        this.usernameCallback = callback;
        final BaseRequestType requestType = RequestType.USERNAME_CHECK;
        requestType.putParam("userName", userName);
        ApiRequest request = new ApiRequest(Request.Method.GET, requestConfig,requestType, new Response.Listener() {
            @Override
            public void onResponse(Object result) {
                String userName = (String) result;
                // The parsed USERNAME_CHECK reply is cast to String and passed on as the selected
                // name.
                String selecedUserName = (String) parser.parse(requestType,userName);
               usernameCallback.onUserNameSelected(selecedUserName);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                com.obdera.framework.log.Logger.info("checkUserName", volleyError.toString());
                // On any request failure the callback gets onMoreClicked instead of a name.
                usernameCallback.onMoreClicked();
            }
        });
        BaseVolleyApplication.getInstance().addToRequestQueue(request);
    }


    /**
     * 请求离线时长
     */
    private void requestOfflineTime(BaseRequestType requestType) {
        // Posts OFFLINE_TIME; a reply whose "code" is "1" stores its "result" under
        // offline_use_time, for example {"code":"1","result":600} stores 600, and any other or
        // missing code stores 480.
        ApiRequest request = new ApiRequest(Request.Method.POST,requestConfig, requestType, new Response.Listener() {
            @Override
            public void onResponse(final Object result) {
                if (result != null) {
                    String returnValue = (String) result;
                    if (returnValue != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(returnValue);
                            String code = jsonObject.optString("code");
                            if (code.equals("1")) {
                                // optLong yields 0 if "result" is absent or not numeric.
                                long timeDuration = jsonObject.optLong("result");
                                // 保存离线时长到本地
                                AppPreferences.getInstance().putLong(
                                        "offline_use_time", timeDuration);
                            } else {
                                AppPreferences.getInstance().putLong("offline_use_time", 480L);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON is only logged and leaves the stored value as it was.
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
