package com.obdera.agent.model;

import android.content.Context;

import com.obdera.agent.dao.SessionSyncer;
import com.obdera.agent.util.DeviceUtils;
import com.obdera.agent.util.SessionManager;
import com.obdera.framework.util.VersionUtil;
import com.velraria.DeviceIdHelper;

/**
 * 用户会话：设备、版本、平台和登录用户，创建时记入数据库等待上传
 */
public class UserSession {
    private String sessionId;
    private String deviceId;
    private String version;
    private String deviceType;
    private String uid = "";
    private String startTime;

    public UserSession(Context context, DeviceType type) {
        sessionId = new SessionManager(context).getSessionId();
        deviceId = DeviceIdHelper.getUtdid(context);
        version = VersionUtil.getVersionName(context);
        deviceType = type == null ? "" : String.valueOf(type.getCode());
        startTime = DeviceUtils.getCurrentTime();
        new SessionSyncer(context, this).save();
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getVersion() {
        return version;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
