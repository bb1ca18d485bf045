package com.obdera.basemodule.login.request;

import com.obdera.framework.basetype.RequestType;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用的请求拼装器看到的登录请求类型，参数来自 LoginManager/LoginRequester 的请求
 */
public enum LoginRequestType implements RequestType {
    USER_LOGIN("用户登录"), USERNAME_CHECK("检查用户名");

    private String key;
    private Map<String, String> params;

    private LoginRequestType(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void putParam(String key, String value) {
        getParams().put(key, value);
    }

    @Override
    public Map<String, String> getParams() {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        return params;
    }

    @Override
    public String getUrl() {
        return "";
    }
}
