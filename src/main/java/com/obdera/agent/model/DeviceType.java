package com.obdera.agent.model;

/**
 * 设备类型（平台）：code 随记录上传
 */
public interface DeviceType {
    int getCode();
}
