package com.obdera.alipay;

/**
 * 支付宝返回的支付结果，格式为 resultStatus={...};memo={...};result={...}
 */
public class PayResult {

	public String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String item : rawResult.split(";")) {
			if (item.startsWith("resultStatus=")) {
				resultStatus = item.substring("resultStatus={".length(), item.lastIndexOf("}"));
			}
		}
	}
}
