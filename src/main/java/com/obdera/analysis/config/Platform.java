package com.obdera.analysis.config;

import com.obdera.agent.model.DeviceType;

/**
 * 采集器的平台：code 与接口的 platformSource 一致（1 手机）
 */
public enum Platform implements DeviceType {
    ANDROID_MOBILE(1);

    private int code;

    Platform(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
