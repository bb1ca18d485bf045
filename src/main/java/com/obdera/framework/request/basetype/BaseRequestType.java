package com.obdera.framework.request.basetype;

import java.util.Map;

/**
 * 请求类型：描述、参数和地址
 */
public interface BaseRequestType {

	public String getKey();

	public Map<String, String> getParams();

	public void putParam(String key, String value);

	public String getUrl();
}
