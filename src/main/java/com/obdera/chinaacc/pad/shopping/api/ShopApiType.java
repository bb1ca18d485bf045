/*
 * Request types for course shopping: each constant's label is its key, and its parameter map is
 * filled through putParam before ShopUrlFactory reads it.
 */
package com.obdera.chinaacc.pad.shopping.api;

import com.obdera.framework.basetype.RequestType;

import java.util.HashMap;
import java.util.Map;

/**
 * 选课购物相关的请求类型
 */
public enum ShopApiType implements RequestType {
	Major("获取辅导"), ChooseClassCenter("选课中心"), HasSelected("已选课程"), OrderInfo(
			"订单信息"), AilPay("支付宝签名"), UnionPay("银联流水"), UnionNotify("银联校验"), DeleteCourse(
			"删除已选课程"), AccountPay("开课"), CoursePromot("温馨提示"), Introduce("招生计划"), FQpay(
					"分期付款");
	private String label = "";
	/**
	 * Belongs to the enum constant, so all callers of that type share it, and it keeps old values
	 * until a key is overwritten.
	 */
	private Map<String, String> params;
	private String tag = "";

	private ShopApiType(String label) {
		this.label = label;
	}

	@Override
	public String getKey() {
		return label;
	}

	@Override
	public Map<String, String> getParams() {
		// Before the first putParam this returns a new empty map that is not kept.
		return params == null ? new HashMap<String, String>() : params;
	}

	@Override
	public void putParam(String key, String value) {
		try {
			if (params == null)
				params = new HashMap<String, String>();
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
		return tag;
	}

}
