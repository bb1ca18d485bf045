package com.obdera.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.unionpay.UPPayAssistEx;

import org.json.JSONObject;

/**
 * 银联支付：由Callback取银联流水号(11成功、10失败)，再交给银联控件支付；控件的结果(pay_result)回到
 * 页面的onActivityResult，页面再以queryResult向服务器校验(21返回结果、20请求失败)
 */
public class UnionPayTask {

	/** 银联控件的模式：00 正式环境 */
	private static final String MODE = "00";

	private Activity activity;

	private Callback callback;

	private UnionPayListener listener;

	private Handler handler;

	/** 银联流水号 */
	private String tn;

	public UnionPayTask(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 11:
					tn = (String) msg.obj;
					UPPayAssistEx.startPay(UnionPayTask.this.activity, null, null, tn, MODE);
					break;
				case 10:
					if (listener != null) {
						listener.onPayFailure();
					}
					break;
				case 21:
					if (listener != null) {
						if (isPaid((String) msg.obj)) {
							listener.onQuerySuccess();
						} else {
							listener.onQueryFailure();
						}
					}
					break;
				case 20:
					if (listener != null) {
						listener.onQueryFailure();
					}
					break;
				default:
					break;
				}
			}
		};
	}

	public void setListener(UnionPayListener listener) {
		this.listener = listener;
	}

	/**
	 * 取流水号并启动银联控件
	 */
	public void pay(String courseIDStr, String orderID, String totalMoney) {
		callback.unionPay(activity, handler, courseIDStr, orderID, totalMoney);
	}

	/**
	 * 控件返回success后向服务器校验这笔流水
	 */
	public void queryResult(String sid) {
		callback.unionNotify(activity, handler, tn, null);
	}

	/**
	 * 校验结果：{"code":"1"} 为已支付
	 */
	private boolean isPaid(String result) {
		if (TextUtils.isEmpty(result)) {
			return false;
		}
		try {
			return "1".equals(new JSONObject(result).optString("code"));
		} catch (Exception e) {
			return false;
		}
	}

	public interface Callback {
		public void unionPay(android.content.Context ctx, Handler handler, String courseIDStr, String orderID,
				String totalMoney);

		public void unionNotify(android.content.Context ctx, Handler handler, String externalId, String courseName);
	}

	public interface UnionPayListener {
		public void onPayFailure();

		public void onQuerySuccess();

		public void onQueryFailure();
	}
}
