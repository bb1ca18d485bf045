package com.obdera.agent.model;

/**
 * 用户注册记录
 */
public class RegisterRecord extends BaseRecord {
    private String password;
    private String userName;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
