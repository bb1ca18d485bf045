/*
 * Carries one step. type chooses the step's source in BaseBuilder.run: 0 is network, 1 is
 * database, and anything else is cache. Setters hold the result list, a Boolean success flag, a
 * message and the request config.
 */
package com.obdera.framework.builder;

import java.util.List;

import com.obdera.framework.basetype.RequestType;

/**
 * Booter执行步骤类, 存储执行步骤状态类
 **/
public class BuilderStep<S> {

    private List<S> data;

    // 对接方法
    private RequestType config;

    // 成功或者失败
    private Boolean flag;

    // 超时时间
    private int timeout = 1;

    //提示消息
    private String message = "";

    //执行步骤
    private Integer type;

    /**
     * 实例化步骤
     * @param type 步骤
     */
    public BuilderStep(int type) {
        this.type = type;
        // Type 0 gets 10000 and every other type gets 1000, matching the 10 s and 1 s in the
        // notes.
        if(type == 0){
            timeout = 10000; // 10s
        } else{
            timeout = 1000; // 1s
        }
    }

    public List<S> getData() {
        return data;
    }

    public void setData(List<S> data) {
        this.data = data;
    }

    public Integer getType() {
        return type;
    }

    /**
     * Null until setFlag is called.
     */
    public Boolean getFlag() {
        return flag;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public void setMessage(String message){
        this.message = message;
    }

    public RequestType getConfig() {
        return config;
    }

    public void setConfig(RequestType config) {
        this.config = config;
    }

}
