package com.obdera.basemodule.login.callback;

import com.obdera.basemodule.login.LoginInfo;

/**
 * 登录界面的结果回调：服务器返回的登录信息（含返回码），或请求失败的错误码
 */
public interface LoginListener {

    void onLoginResult(LoginInfo loginInfo);

    void onLoginError(int errorCode);
}
