package com.obdera.basemodule.login.request;

import com.obdera.basemodule.account.AccountInfo;
import com.obdera.basemodule.account.listener.InputListener;
import com.obdera.basemodule.login.LoginInfo;
import com.obdera.basemodule.login.LoginManager;
import com.obdera.basemodule.login.callback.LoginListener;
import com.obdera.basemodule.login.parser.BaseResponseParser;

/**
 * 界面直接发起的网络登录（如注册后自动登录），结果交给登录界面的回调
 */
public class LoginRequest implements InputListener {
    private LoginListener listener;
    private LoginManager manager;

    public LoginRequest(LoginListener listener, BaseLoginRequestBuilder builder, BaseResponseParser parser) {
        this.listener = listener;
        this.manager = new LoginManager(this, builder, parser);
    }

    public void login(String userName, String password) {
        manager.login(userName, password);
    }

    @Override
    public void onAccountChanged(AccountInfo accountInfo) {
        listener.onLoginResult((LoginInfo) accountInfo);
    }

    @Override
    public void onErrorCode(int code) {
        listener.onLoginError(code);
    }
}
