package com.obdera.basemodule.login.callback;

/**
 * 登录对话框实现的结果回调
 */
public interface LoginResultListener extends LoginListener {
}
