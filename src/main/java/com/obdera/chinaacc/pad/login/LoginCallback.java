package com.obdera.chinaacc.pad.login;

import com.obdera.basemodule.login.LoginResult;

/**
 * Success arrives as 1 with the result; every failure arrives as -1 with null data.
 */
public interface LoginCallback {

    /**
     * code 只有>=0才是登陆成功，
     * @param code
     * @param data
     */
    public void onLoginResult(int code, LoginResult data);
}
