package com.obdera.basemodule.login.request;

import com.obdera.basemodule.login.LoginInfo;
import com.obdera.basemodule.login.LoginResult;
import com.obdera.basemodule.login.callback.LoginListener;
import com.obdera.basemodule.login.parser.BaseResponseParser;
import com.obdera.basemodule.login.task.NetLoginTask;

/**
 * 界面直接发起的网络登录（如注册后自动登录），结果交给登录界面的回调
 */
public class LoginRequest extends NetLoginTask {

    public LoginRequest(final LoginListener listener, BaseLoginRequestBuilder builder, BaseResponseParser parser) {
        super(new com.obdera.basemodule.login.listener.LoginListener() {
            @Override
            public void onResult(LoginResult loginResult) {
                listener.onLoginResult((LoginInfo) loginResult);
            }

            @Override
            public void onError(int iCode) {
                listener.onLoginError(iCode);
            }
        }, builder, parser);
    }
}
