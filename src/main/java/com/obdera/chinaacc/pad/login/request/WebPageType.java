/*
 * Request types for the register and password-recovery web pages, each keyed by its title.
 * Parameters set through putParam live on the enum constant, so they are shared across the app and
 * kept between uses. getParams returns a new empty map until a parameter is set, and getUrl
 * returns the empty url field.
 */
package com.obdera.chinaacc.pad.login.request;

import com.obdera.framework.basetype.RequestType;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页请求类型
 */
public enum WebPageType implements RequestType {
	
	REGIESTER_WEB("注册H5"), // 注册
	REBACKPSW("找回密码H5"); // 找回密码

	private String title = "";
	private String url = "";
	private HashMap<String, String> params;

	@Override
	public String getKey() {
		return title;
	}

	@Override
	public Map<String, String> getParams() {
		return (params == null) ? new HashMap<String, String>() : params;
	}

	@Override
	public void putParam(String key, String value) {
		// Setting a key that already exists replaces its value.
		try {
			if (params == null) {
				params = new HashMap<String, String>();
			}
			if (params.containsKey(key)) {
				params.remove(key);
			}
			params.put(key, value);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {

		return url;
	}

	private WebPageType(String titleStr) {
		title = titleStr;
	}

}
