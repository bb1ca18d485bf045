/*
 * Maps telephony call-state changes onto the PhoneCallCallback given to setCallback: the idle
 * state becomes onCallIdle, while the off-hook and ringing states both become onCallActive.
 */
package com.obdera.baseplayer.listener;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 类描述:电话呼叫监听器，是电话的状态监听器
 * 
 */
public class PhoneCallListener extends PhoneStateListener {
	// 电话监听的接口回调
	private PhoneCallCallback callback;

	/**
	 * 设置是否打电话回调的接口
	 * 
	 * @param callback
	 */
	public void setCallback(PhoneCallCallback callback) {
		this.callback = callback;
	}

	/**
	 * 电话状态的监听器
	 */
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// While no callback is set the state is dropped, and any other state value does nothing;
		// the superclass method is still called afterwards in every case.
		switch (state) {
		// 电话是挂掉的(PhoneState is CALL_STATE_IDLE)
		case TelephonyManager.CALL_STATE_IDLE:
			if (callback != null) {
				callback.onCallIdle();
			}
			break;
		// 电话接通或者拨出的(PhoneState is CALL_STATE_OFFHOOK)
		case TelephonyManager.CALL_STATE_OFFHOOK:
			if (callback != null) {
				callback.onCallActive();
			}
			break;
		// 电话拨入的(PhoneState is CALL_STATE_RINGING)
		case TelephonyManager.CALL_STATE_RINGING:
			if (callback != null) {
				callback.onCallActive();
			}
			break;
		default:
			break;
		}
		super.onCallStateChanged(state, incomingNumber);
	}
}
