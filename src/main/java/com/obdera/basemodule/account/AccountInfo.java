/*
 * Plain mutable holder for one user's account fields; every field starts as null and each setter
 * stores its argument as given, with no trimming or checks. AccountInputView reads getUserName
 * from the record UserLoginDao.findFirst returns to prefill its username box.
 */
package com.obdera.basemodule.account;

/**
 * 用户信息 Entity
 */
public class AccountInfo {
    private String nickName;
    private String avatarUrl;
    private String phone;

    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * These fields back the accessors above; Java lets members be used before their declaration
     * inside a class, so their position changes nothing.
     */
    private String userId;
    private String password;
    private String sessionId;
    private String userName;
    private String email;

}
