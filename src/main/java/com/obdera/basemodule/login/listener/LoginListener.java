package com.obdera.basemodule.login.listener;

import com.obdera.basemodule.login.LoginResult;

/**
 * 登录任务（网络或本地）的结果
 */
public interface LoginListener {

    void onResult(LoginResult loginResult);

    void onError(int iCode);
}
