package com.obdera.agent.model;

/**
 * 应用配置：采集记录所属应用的 appKey
 */
public interface AppConfig {
    String getAppKey();
}
