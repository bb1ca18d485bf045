package com.obdera.basemodule.login.parser;

import com.obdera.basemodule.login.action.LoginAction;
import com.obdera.basemodule.store.ResponseParser;
import com.obdera.framework.http.action.WebAction;
import com.obdera.framework.request.basetype.BaseRequestType;

/**
 * 应用实现的登录解析器：LoginManager 按请求类型交给 parseResponse
 */
public abstract class BaseResponseParser extends ResponseParser<Object> {

    public abstract Object parseResponse(WebAction webAction, String response);

    @Override
    public Object parse(BaseRequestType requestType, String result) {
        return parseResponse(LoginAction.of(requestType), result);
    }
}
