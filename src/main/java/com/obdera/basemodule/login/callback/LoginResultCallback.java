package com.obdera.basemodule.login.callback;

/**
 * 登录视图自己的结果提示：成功，或服务器返回码
 */
public interface LoginResultCallback {

    void onError(String msg);

    void onSuccess();
}
