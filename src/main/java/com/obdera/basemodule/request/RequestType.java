/*
 * Lists the request kinds, and each constant returns its description as its key and lazily creates
 * its own parameter map. Enum constants are single shared instances, so parameters put on a
 * constant stay there for every later use of it.
 */
package com.obdera.basemodule.request;

import com.obdera.framework.request.basetype.BaseRequestType;

import java.util.HashMap;
import java.util.Map;

public enum RequestType implements BaseRequestType {
    //请求枚举
    USER_LOGIN("用户登录"), // 用户登录
    USERNAME_CHECK("检查用户名"),//检查用户名重复
    OFFLINE_TIME("离线时长")
    ;
    private RequestType(String key){
        this.description = key;
    }

    private String description = "";
    private String result = "";

    @Override
    public String getKey() {
        return description;
    }

    private HashMap<String, String> params;

    @Override
    public Map<String, String> getParams() {
        // Until the first putParam call this returns a new empty map on each call, so entries
        // added to the returned map are not kept.
        return params == null ? new HashMap<String, String>() : params;
    }

    /**
     * 添加请求参数，已存在的键会被替换
     */
    @Override
    public void putParam(String key, String value) {
        try {
            if (params == null) {
                params = new HashMap<String, String>();
            }
            if (params.containsKey(key)) {
                params.remove(key);
            }
            params.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getUrl() {
       return result;
    }
}
