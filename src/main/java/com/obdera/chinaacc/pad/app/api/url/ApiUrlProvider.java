package com.obdera.chinaacc.pad.app.api.url;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.framework.basetype.BaseSettings;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心接口地址：courseapi 加类型对应的路径，再拼上类型里放入的参数和当前用户的 uid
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
		Map<String, String> params = new HashMap<String, String>(type.getParams());
		if (!params.containsKey("uid")) {
			params.put("uid", UserSession.getUid());
		}
		return StringUtil.appendParams(url, params);
	}
}
