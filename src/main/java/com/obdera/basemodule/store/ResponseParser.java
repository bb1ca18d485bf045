/*
 * Base for parsers that turn a raw response string for a request type into an object.
 */
package com.obdera.basemodule.store;

import com.obdera.framework.request.basetype.BaseRequestType;

public abstract class ResponseParser<T>{
    //解析接口，需要到App中自己实现，传递到LoginManager里
    public abstract Object parse(BaseRequestType requestType, String result);
    public String name = "LoginParser";
}
