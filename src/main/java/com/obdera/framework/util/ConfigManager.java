package com.obdera.framework.util;

import android.content.Context;

import com.obdera.framework.BaseVolleyApplication;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 配置管理：assets/config.properties
 */
public class ConfigManager {

    private static ConfigManager instance;
    private Properties properties;

    private ConfigManager() {
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * 读取assets下的配置文件
     */
    public void init(Context context) {
        Properties p = new Properties();
        try {
            InputStream in = context.getAssets().open("config.properties");
            p.load(new InputStreamReader(in, "UTF-8"));
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        properties = p;
    }

    public Properties getProperties() {
        if (properties == null && BaseVolleyApplication.applicationContext != null) {
            init(BaseVolleyApplication.applicationContext);
        }
        return properties;
    }

    public Properties getConfig() {
        return getProperties();
    }

    public String getProperty(String key) {
        Properties p = getProperties();
        return p == null ? null : p.getProperty(key);
    }
}
