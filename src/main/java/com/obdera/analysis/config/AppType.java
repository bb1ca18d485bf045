package com.obdera.analysis.config;

import com.obdera.agent.model.AppConfig;

/**
 * 采集器所属的网站应用，appKey 为网站名的小写
 */
public enum AppType implements AppConfig {
    CHINAACC, CHINALAWEDU, CHINATAT, CNEDU, FOR68, G12E, JIANSHE99, MED66, ZIKAO, ITAT;

    @Override
    public String getAppKey() {
        return name().toLowerCase();
    }
}
