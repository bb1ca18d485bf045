package com.obdera.framework.net.request;

import com.obdera.framework.util.ConfigManager;

import java.util.Properties;

/**
 * 请求地址拼装的基类：读取 config.properties
 */
public abstract class BaseRequestBuilder {
	protected Properties properties = ConfigManager.getInstance().getProperties();
}
