package com.obdera.basemodule.login;

/**
 * 网络登录返回的用户信息
 */
public class LoginInfo extends LoginResult {
    private String fullName;
    private String schoolId;
    private String iconUrl;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
