/*
 * Requests a verification code for a phone number through a Volley request. It saves the server's
 * returned value with a timestamp via VerifyCodeDao, and later checks user input against those
 * saved rows. After a successful request, CodeCountDownTimer turns the get-code button into a
 * 60-second countdown and restores it at the end. The check depends on a row written by an earlier
 * successful request.
 */
package com.obdera.chinaacc.pad.app.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.data.TimeUtil;
import com.obdera.chinaacc.pad.app.db.VerifyCodeDao;
import com.obdera.chinaacc.pad.app.entity.VerifyCode;
import com.obdera.chinaacc.pad.app.api.url.ApiEndpoint;
import com.obdera.chinaacc.pad.app.api.url.ApiUrlProvider;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 * 
 * 注册获取验证码 将验证码与phone写到本地数据库
 * 
 */
public class RegisterCodeManager {

	public static String TAG = "RegiesterDataContrller";
	private Context context;
	private String phone;
	private CodeCountDownTimer countDownTimer;

	public RegisterCodeManager(Context context) {
		this.context = context;
	}

	/**
	 * 检查验证码是否正确
	 */
	public boolean checkVerifyCode(String inputCode, String phone) {
		this.phone = phone;
		// The input is joined with the USER_NOTIFY_KEY property and hashed, so that it can equal
		// the codeVerify string saved from the server response.
		String codeMD5 = inputCode + getUserNotifyKey();
		// 对验证码进行加密
		codeMD5 = HashUtil.hash(codeMD5);
		ArrayList<VerifyCode> arrayList = new ArrayList<VerifyCode>();
		boolean flag = false;
		try {
			arrayList = VerifyCodeDao.queryVerifyCodes(phone);
			for (int i = 0; i < arrayList.size(); i++) {
				VerifyCode info = arrayList.get(i);
				String code = info.getVerfyCode();
				// A row matches only when its hash is equal and TimeUtil.now() is not later than
				// its stored ptime. On the first match, deleteVerifyCode(phone) is called and the
				// loop stops.
				long time = Long.valueOf(info.getPtime());
				long nowString = Long.valueOf(TimeUtil.now());
				if (codeMD5.equals(code) && nowString <= time) {
					flag = true;
					// 删除验证码
					VerifyCodeDao.deleteVerifyCode(phone);
					break;
				}
			}
		} catch (Exception e) {
		}
		// Exceptions from the query or number parsing are caught above, and the method returns
		// false unless a match was already found.
		return flag;
	}

	/**
	 * 获取密钥
	 */
	private String getUserNotifyKey() {
		String ME_UID = ConfigManager.getInstance().getProperties()
				.getProperty("USER_NOTIFY_KEY");
		return ME_UID;
	}

	/**
	 * 请求获取验证码
	 */
	public void requestVerifyCode(final String phone,
			final TextView codeButton, final EditText codeInput) {
		this.phone = phone;
		RequestType verCodeType = ApiEndpoint.VERIFICATION_CODE;
		verCodeType.putParam("phone", phone);
		String verCodeUrl = ApiUrlProvider.getInstance()
				.getUrl(verCodeType);
		StringRequest request = new StringRequest(verCodeUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String responseStr) {
						Logger.info("request", TAG + " 注册时获取验证码成功 response = "
								+ responseStr);
						String code = "";
						String codeVerify = "";
						try {
							JSONObject codeJson = new JSONObject(responseStr);
							// If parsing fails before code is read, code stays empty and the final
							// else branch reports a send failure.
							code = codeJson.getString("code");
							codeVerify = codeJson.getString("codeVerify");// 验证码
						} catch (Exception e) {
							e.printStackTrace();
							Logger.error(TAG, "JSONObject error");
						}
						if (code.equals("1")) {// 成功
							// Counts down 60 000 ms in 1 000 ms ticks. A new timer replaces the
							// field on every success.
							countDownTimer = new CodeCountDownTimer(60 * 1000, 1 * 1000, codeButton, codeInput);
							countDownTimer.start();
							try {
								VerifyCode info = new VerifyCode();
								info.setPhoneNumber(phone);
								info.setVerfyCode(codeVerify);
								// ptime records the save time as a string, which checkVerifyCode
								// later parses with Long.valueOf.
								info.setPtime(TimeUtil.nowString());
								VerifyCodeDao.saveVerifyCode(info);
							} catch (Exception e) {
								Logger.error(TAG, e.toString());
							}
							Toast.makeText(context, "验证码已成功发送到您的手机",
									Toast.LENGTH_SHORT).show();
						} else if (code.equals("2")) {// code=2 手机获取验证码超时，请稍候再试
							Toast.makeText(context, "请求超时，请稍候再试",
									Toast.LENGTH_SHORT).show();
							codeButton.setText("重新获取验证码");
						} else if (code.equals("-2")) {// code=-2 手机号已经被绑定
							Toast.makeText(context, "手机号已经被绑定",
									Toast.LENGTH_SHORT).show();
							codeButton.setText("重新获取验证码");
						} else {
							Toast.makeText(context, "验证码发送失败",
									Toast.LENGTH_SHORT).show();
							codeButton.setText("重新获取验证码");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error is only logged, and the button text and countdown are
						// left as they were.
						Logger.error(TAG, error.toString());
						Logger.info("request", TAG + " 注册时获取验证码失败 response = "
								+ error);
					}
				});
		// Sets a 10 000 ms timeout with zero retries and a backoff multiplier of 1.0, so a slow
		// server gets one attempt.
		RetryPolicy policy = new DefaultRetryPolicy(10000, 0, 1.0f);
		request.setRetryPolicy(policy);
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * 计时器
	 */
	class CodeCountDownTimer extends CountDownTimer {
		private TextView codeButton;
		private EditText codeInput;
		public CodeCountDownTimer(long millisInFuture, long interval,
				TextView getCodeButton, EditText codeInput) {
			super(millisInFuture, interval);
			this.codeButton = getCodeButton;
			this.codeInput = codeInput;
		}

		@Override
		public void onFinish() {
			codeButton.setText("重新获取验证码");
			codeButton.setClickable(true);
			codeButton.setTextColor(context.getResources().getColor(
					R.color.regiest_node_color));
			codeButton
					.setBackgroundResource(R.drawable.register_vertify_selector);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The button stays unclickable and gray until onFinish makes it clickable again.
			codeButton.setClickable(false);
			// Integer division drops the remainder, so 59 500 ms left shows as 59 followed by the
			// seconds unit.
			codeButton.setText(millisUntilFinished / 1000 + "秒");
			codeButton.setTextColor(context.getResources().getColor(
					R.color.blue));
			codeButton
					.setBackgroundResource(R.drawable.register_node_btn_gray);
		}
	}
}
