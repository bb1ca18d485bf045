package com.obdera.basemodule.login.task;

import com.obdera.basemodule.account.AccountInfo;
import com.obdera.basemodule.account.listener.InputListener;
import com.obdera.basemodule.login.LocalLoginVerifier;
import com.obdera.basemodule.login.LoginResult;
import com.obdera.basemodule.login.listener.LoginListener;

/**
 * 无网络时的本地登录：由 LocalLoginVerifier 对照本地用户库
 */
public class LocalLoginTask implements InputListener {
    private LoginListener listener;

    public LocalLoginTask(LoginListener listener) {
        this.listener = listener;
    }

    public void login(String userId, String userName, String password) {
        new LocalLoginVerifier(this).verify(userId, userName, password);
    }

    @Override
    public void onAccountChanged(AccountInfo accountInfo) {
        LoginResult result = new LoginResult();
        result.setCode("0");
        result.setUid(accountInfo.getUserId());
        result.setUserName(accountInfo.getUserName());
        result.setSid(accountInfo.getSessionId());
        result.setEmail(accountInfo.getEmail());
        listener.onResult(result);
    }

    @Override
    public void onErrorCode(int code) {
        listener.onError(code);
    }
}
