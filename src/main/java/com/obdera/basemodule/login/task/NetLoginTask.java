package com.obdera.basemodule.login.task;

import com.obdera.basemodule.account.AccountInfo;
import com.obdera.basemodule.account.listener.InputListener;
import com.obdera.basemodule.login.LoginManager;
import com.obdera.basemodule.login.LoginResult;
import com.obdera.basemodule.login.listener.LoginListener;
import com.obdera.basemodule.login.parser.BaseResponseParser;
import com.obdera.basemodule.login.request.BaseLoginRequestBuilder;

/**
 * 网络登录：由 LoginManager 以应用的请求拼装器和解析器请求
 */
public class NetLoginTask implements InputListener {
    private LoginListener listener;
    private LoginManager manager;

    public NetLoginTask(LoginListener listener, BaseLoginRequestBuilder builder, BaseResponseParser parser) {
        this.listener = listener;
        this.manager = new LoginManager(this, builder, parser);
    }

    public void login(String userName, String password) {
        manager.login(userName, password);
    }

    @Override
    public void onAccountChanged(AccountInfo accountInfo) {
        listener.onResult((LoginResult) accountInfo);
    }

    @Override
    public void onErrorCode(int code) {
        listener.onError(code);
    }
}
