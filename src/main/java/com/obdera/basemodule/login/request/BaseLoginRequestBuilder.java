package com.obdera.basemodule.login.request;

import com.obdera.basemodule.request.RequestConfig;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.request.basetype.BaseRequestType;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用实现的登录请求拼装器，作为 LoginManager/LoginRequester 的 RequestConfig：
 * 应用不拼装的请求（离线时长）名称为 null，不发送
 */
public abstract class BaseLoginRequestBuilder extends RequestConfig {

    public abstract String buildUrl(RequestType type);

    public abstract String buildPostUrl(RequestType type);

    public abstract Map<String, String> buildParams(RequestType type);

    private LoginRequestType toLoginType(BaseRequestType type) {
        LoginRequestType loginType = LoginRequestType.valueOf(getName(type));
        loginType.getParams().putAll(type.getParams());
        return loginType;
    }

    /** GET 的参数已拼在地址里 */
    @Override
    public String getUrl(BaseRequestType type) {
        return buildUrl(toLoginType(type));
    }

    @Override
    public Map<String, String> getParams(BaseRequestType type) {
        return new HashMap<String, String>();
    }

    @Override
    public String getName(BaseRequestType requestType) {
        String name = ((Enum<?>) requestType).name();
        for (LoginRequestType type : LoginRequestType.values()) {
            if (type.name().equals(name)) {
                return name;
            }
        }
        return null;
    }
}
