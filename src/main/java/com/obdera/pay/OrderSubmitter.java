package com.obdera.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 直接结算：应付金额为0的订单由Callback提交开课，结果(11成功、10失败)经handler回到监听者
 */
public class OrderSubmitter {

	private Context context;

	private Callback callback;

	private OrderSubmitListener listener;

	private Handler handler;

	public OrderSubmitter(Context context, Callback callback) {
		this.context = context;
		this.callback = callback;
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (listener == null) {
					return;
				}
				if (msg.what == 11) {
					listener.onPaySuccess();
				} else {
					listener.onPayFailure();
				}
			}
		};
	}

	public void setListener(OrderSubmitListener listener) {
		this.listener = listener;
	}

	/**
	 * 提交开课
	 */
	public void submit(String selectCourses) {
		if (callback != null) {
			callback.accountPay(context, handler, selectCourses);
		}
	}

	public interface Callback {
		public void accountPay(Context ctx, Handler handler, String selectCourses);
	}

	public interface OrderSubmitListener {
		public void onPaySuccess();

		public void onPayFailure();

		public void onPayCancel();
	}
}
