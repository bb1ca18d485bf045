package com.obdera.basemodule.login;

import com.obdera.basemodule.account.AccountInfo;

/**
 * 登录结果：返回码与用户信息，uid 即账户的 userId，sid 即会话号
 */
public class LoginResult extends AccountInfo {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUid() {
        return getUserId();
    }

    public void setUid(String uid) {
        setUserId(uid);
    }

    public String getSid() {
        return getSessionId();
    }

    public void setSid(String sid) {
        setSessionId(sid);
    }
}
