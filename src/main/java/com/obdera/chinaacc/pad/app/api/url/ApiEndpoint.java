package com.obdera.chinaacc.pad.app.api.url;

import com.obdera.framework.basetype.RequestType;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心请求类型：地区信息、用户资料、登录次数、短信验证码、头像地址、修改资料。地址取 config.properties 中与常量同名的键
 */
public enum ApiEndpoint implements RequestType {
	Get_AreaInfo("地区信息"), UserData("用户资料"), USER_LOGIN_TIMES("登录次数"), VERIFICATION_CODE("短信验证码"), User_Load("保存头像地址"), ModifyUserInfo("修改资料");

	private String label = "";
	private HashMap<String, String> params;

	private ApiEndpoint(String label) {
		this.label = label;
	}

	@Override
	public String getKey() {
		return label;
	}

	@Override
	public String getUrl() {
		return name();
	}

	@Override
	public Map<String, String> getParams() {
		return params == null ? new HashMap<String, String>() : params;
	}

	@Override
	public void putParam(String key, String value) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		params.put(key, value);
	}
}
