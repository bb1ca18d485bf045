package com.obdera.framework.config;

import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.StringUtil;

/**
 * 网校站点配置：站点ID取自config.properties的siteid
 */
public class SiteConfig {

	public static String getSiteId() {
		return StringUtil.nullToEmpty(ConfigManager.getInstance().getProperty("siteid"));
	}
}
