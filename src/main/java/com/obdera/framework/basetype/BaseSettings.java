/*
 * Gives each settings subclass the shared Properties object taken from the ConfigManager singleton
 * when the subclass is built.
 */
package com.obdera.framework.basetype;

import com.obdera.framework.util.ConfigManager;

import java.util.Properties;

/**
 * 基本设置
 */
public abstract class BaseSettings {

    protected Properties properties;

    public BaseSettings() {
        properties = ConfigManager.getInstance().getProperties();
    }

}
