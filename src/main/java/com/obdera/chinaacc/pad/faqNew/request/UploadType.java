/*
 * Lists the upload kinds handled by FaqUploadBuilder; each constant carries a label and a
 * parameter map in the same way as FaqRequestType.
 */
package com.obdera.chinaacc.pad.faqNew.request;

import com.obdera.chinaacc.pad.faqNew.model.FaqAskInfo;
import com.obdera.framework.basetype.RequestType;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求枚举类
 * 
 */
public enum UploadType implements RequestType {

	UPLOAD_FAQ("答疑板提问"),
	UPLOAD_FAQ_EXAM("做题提问"),
	UPLOAD_FAQ_VEDIO("播放器提问"),

	IMAGE_URL("图片服务器连接");

	/**
	 * Public and shared by every user of the constant: set it before building upload parameters,
	 * and it stays until it is replaced.
	 */
	public FaqAskInfo question;
	private String label = "";
	private String tag = "";
	private HashMap<String, String> params;

	private UploadType(String label) {
		this.label = label;
	};

	@Override
	public String getKey() {
		return label;
	}

	@Override
	public String getUrl() {
		return tag;
	}

	@Override
	public Map<String, String> getParams() {
		// Returns a throwaway empty map until putParam creates one.
		return params == null ? new HashMap<String, String>() : params;
	}

	@Override
	public void putParam(String key, String value) {
		try {
			if (params == null) {
				params = new HashMap<String, String>();
			}
			if (params.containsKey(key))
				params.remove(key);
			params.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
