package com.obdera.framework.util;

import android.content.Context;

/**
 * 组件管理器：应用启动时加载框架组件（配置）
 */
public class ComponentManager {

    private static ComponentManager instance;

    public static synchronized ComponentManager getInstance() {
        if (instance == null) {
            instance = new ComponentManager();
        }
        return instance;
    }

    public void init(Context context) {
        ConfigManager.getInstance().init(context);
    }
}
