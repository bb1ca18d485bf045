/*
 * Runs an Alipay payment and reports the outcome to a PayListener on the handler's thread.
 * runCallback gives the PayCallback the PayHandler on a new thread, and the callback answers with
 * sendResult or sendCancel. Order info then starts PayTask on a worker thread, whose raw result
 * returns as message 1 and becomes onSuccess or onFailure. A null listener silently drops results.
 */
package com.obdera.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

public class AliPayer {

	private PayListener listener;

	private Activity activity;

	private PayCallback callback;

	private PayHandler handler;

	/**
	 * Binds the handler to the constructing thread's looper if it has one, otherwise to the main
	 * looper, so listener calls run on that thread.
	 */
	public AliPayer(Activity activity, PayCallback callback) {
		this.activity = activity;
		this.callback = callback;
		Looper looper = Looper.myLooper();
		if (looper != null) {
			handler = new PayHandler(this, looper);
		} else {
			Looper mainLooper = Looper.getMainLooper();
			if (mainLooper != null) {
				handler = new PayHandler(this, mainLooper);
			} else {
				handler = null;
			}
		}
	}

	public void runCallback() {
		new Thread() {
			public void run() {
				if (callback != null) {
					callback.start2(handler);
				}
			};
		}.start();
	}

	/**
	 * PayTask.pay blocks until the payment finishes, so it runs on its own thread and only posts
	 * the raw result back as message 1.
	 */
	protected void pay(final String orderInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口
				String result = alipay.pay(orderInfo);
				Log.v("AliPayer", "");
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
				Log.v("AliPayer", "");
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}


	public void setListener(PayListener listener) {
		this.listener = listener;
	}

	public final class PayHandler extends Handler {

		private AliPayer payer;

		public PayHandler(AliPayer payer, Looper looper) {
			super(looper);
			this.payer = payer;
		}

		/**
		 * Message 11 carries the order string; handleMessage starts the payment, or reports
		 * failure if the string is null or empty.
		 */
		public void sendResult(String orderInfo) {
			Message msg = Message.obtain();
			msg.what = 11;
			msg.obj = orderInfo;
			sendMessage(msg);
		}

		public void sendCancel() {
			Message msg = Message.obtain();
			msg.what = 10;
			sendMessage(msg);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				Log.v("AliPayer", "");
				// Only resultStatus "9000" reaches onSuccess; "8000" and every other value,
				// including null, end in onFailure.
				String resultStatus = new PayResult((String) msg.obj).resultStatus;

				// 判断resultStatus 为"9000"则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Log.v("AliPayer", "");
					if (listener != null) {
						listener.onSuccess();
					}
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					if (TextUtils.equals(resultStatus, "8000")) {
						Log.v("AliPayer", "");
						if (listener != null) {
							listener.onFailure();
						}
					} else {
						// 其他值判断为支付失败
						Log.v("AliPayer", "");
						if (listener != null) {
							listener.onFailure();
						}
					}
				}
				break;
			}
			case 2: {
				Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			case 10: {
				if (listener != null) {
					listener.onFailure();
				}
				break;
			}
			case 11: {
				String orderInfo = (String) msg.obj;
				if (!TextUtils.isEmpty(orderInfo)) {
					AliPayer.this.pay(orderInfo);
				} else {
					if (listener != null) {
						listener.onFailure();
					}
				}
				break;
			}
			default:
				break;
			}
		}

	}

	public interface PayCallback {
		public void start2(PayHandler handler);
	}

	public interface PayListener {
		public void onSuccess();

		public void onFailure();
	}
}
