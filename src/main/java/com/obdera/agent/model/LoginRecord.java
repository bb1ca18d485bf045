package com.obdera.agent.model;

/**
 * 用户登录记录
 */
public class LoginRecord extends BaseRecord {
    private String userName;

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
