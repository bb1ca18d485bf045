package com.obdera.basemodule.login.constant;

import com.obdera.basemodule.account.constant.MessageCodes;

/**
 * 登录视图的错误码，取 LoginRequester/LocalLoginVerifier 的状态码
 */
public class LoginErrorCode {
    public static final int EMPTY_USER_NAME = MessageCodes.USER_NAME_EMPTY;
    public static final int EMPTY_PASSWORD = MessageCodes.PASSWORD_EMPTY;
    public static final int LOCAL_LOGIN_FAILED = MessageCodes.LOGIN_FAILED;
    public static final int WRONG_PASSWORD = MessageCodes.VERIFY_ERROR;
    public static final int NO_NETWORK = 0x208;
    public static final int USER_NOT_EXIST = MessageCodes.ACCOUNT_NOT_EXIST;
}
