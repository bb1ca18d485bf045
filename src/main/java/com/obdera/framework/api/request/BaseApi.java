package com.obdera.framework.api.request;

import java.util.Map;

/**
 * 接口地址与参数的基类：按请求类型给出地址和参数
 */
public abstract class BaseApi {

    public abstract String getRequestUrl(IRequestType type);

    public abstract String getExtraUrl(IRequestType type);

    public abstract Map<String, String> buildParams(IRequestType type);
}
