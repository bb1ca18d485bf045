package com.obdera.chinaacc.pad.app.api.url;

import com.obdera.framework.basetype.BaseSettings;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.util.StringUtil;

/**
 * 个人中心接口地址：courseapi 加类型对应的路径，再拼上类型里放入的参数
 */
public class ApiUrlProvider extends BaseSettings {

	private static ApiUrlProvider instance;

	public static synchronized ApiUrlProvider getInstance() {
		if (instance == null) {
			instance = new ApiUrlProvider();
		}
		return instance;
	}

	public String getUrl(RequestType type) {
		String url = properties.getProperty("courseapi") + properties.getProperty(type.getUrl());
		return StringUtil.appendParams(url, type.getParams());
	}
}
