package com.obdera.baseplayer.listener;

/**
 * 类描述:电话状态的回调
 */
public interface PhoneCallCallback {
	/**
	 * 电话挂断，空闲
	 */
	void onCallIdle();

	/**
	 * 电话拨入或接通
	 */
	void onCallActive();
}
