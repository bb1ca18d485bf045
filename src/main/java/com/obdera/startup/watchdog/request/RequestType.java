/*
 * Enumerates the analysis request kinds, each with a fixed label and a lazily created map of
 * extras that AnalysisApi.buildParams reads.
 */
package com.obdera.startup.watchdog.request;

import com.obdera.framework.api.request.IRequestType;
import com.obdera.framework.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @ClassName: RequestType 
 * @Description: 统计分析接口的请求类型
 */
public enum RequestType implements IRequestType{ 
	REQUEST_PHONE("提交手机信息"), REQUEST_CHECKSIGN("检查签名"), REQUEST_TOKEN("提交唯一令牌"), REQUEST_MEMBERLEVEL(
			"联盟号"), REQUEST_USEITME("用户使用时间"), REQUEST_RECOMMEND(
					"应用推荐"), REQUEST_REGIST("注册信息"), REQUEST_FEEDBACK("请求反馈");

	private String label = "";
	/**
	 * Enum constants are single shared instances, so extras persist across calls and threads. A
	 * value stays until the same key is put again.
	 */
	private Map<String, String> extras = null;

	private RequestType(String label) {
		this.label = label;
	}
	@Override
	public String getLabel() {
		return label;
	}
	@Override
	public Map<String, String> getExtras() {
		return extras;
	}
	@Override
	public void putExtra(String key, String value) {
		try {
			// The map is created on the first putExtra; until then getExtras returns null.
			if (extras == null) {
				extras = new HashMap<String, String>();
			}
			extras.put(key, value);
		} catch (Exception e) {
			Logger.error("ExtraUrl", e.toString());
		}

	}
	@Override
	public String getExtraString() {
		return null;
	}
}
