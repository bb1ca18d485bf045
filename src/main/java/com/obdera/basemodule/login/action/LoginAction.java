package com.obdera.basemodule.login.action;

import com.obdera.framework.http.action.WebAction;
import com.obdera.framework.request.basetype.BaseRequestType;

/**
 * 登录模块的接口动作，与 LoginManager/LoginRequester 的请求类型一一对应
 */
public enum LoginAction implements WebAction {
    USER_LOGIN, USERNAME_CHECK, OFFLINE_TIME;

    public static LoginAction of(BaseRequestType type) {
        return valueOf(((Enum<?>) type).name());
    }
}
