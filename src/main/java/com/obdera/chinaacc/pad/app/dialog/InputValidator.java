/*
 * Checks the phone and code text fields before handing work to RegisterCodeManager. It shows an
 * IconToast for the first failed check and stops there. sendVerifyCode asks for a code, and
 * validateCode decides whether the flow may go on.
 */
package com.obdera.chinaacc.pad.app.dialog;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.common.widget.IconToast;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.VersionUtil;

/**
 * 
 * 
 * 手机号输入处理请求、验证码结果处理
 * 
 */
public class InputValidator {

	private EditText phoneInput;
	private TextView getCodeButton;
	private EditText codeInput;
	private RegisterCodeManager requester;
	private Context context;

	public InputValidator(Context context, EditText phoneInput,
			TextView getCodeButton, EditText codeInput) {
		super();
		this.context = context;
		this.phoneInput = phoneInput;
		this.getCodeButton = getCodeButton;
		this.codeInput = codeInput;
		requester = new RegisterCodeManager(this.context);
	}

	/**
	 * 点击"获取验证码"按钮 1.判断输入手机号是否合法 2.发送验证码给服务器
	 */
	public void sendVerifyCode() {
		// Checks run in the order empty, phone format, network, so an empty field reports only the
		// missing phone.
		String phone = phoneInput.getText().toString().trim();
		if (phone.equals(null) || phone.equals("")) {
			showMessage(R.drawable.course_labelzy, R.string.no_phone);
		} else if (!VersionUtil.isPhoneNumber(phone)) {
			showMessage(R.drawable.course_labelzy, R.string.phone_false);
		} else if (!NetworkUtil.isNetworkAvailable(context)) {
			showMessage(R.drawable.course_labelzy, R.string.no_internet);
		} else {
			requester.requestVerifyCode(phone, getCodeButton, phoneInput);
		}
	}

	/**
	 * 检查验证码是否正确
	 */
	public boolean validateCode() {
		boolean isNext = false;
		String code = codeInput.getText().toString().trim();
		String phone = phoneInput.getText().toString().trim();
		// An empty phone returns false at once, before the code is looked at.
		if (phone.equals("") || phone.equals(null)) {
			showMessage(R.drawable.course_labelzy, R.string.no_phone);
			return false;
		}
		if (code.equals("") || code.equals(null)) {
			showMessage(R.drawable.course_labelzy, R.string.code_notnull);
		} else if (!requester.checkVerifyCode(code, phone)) {
			showMessage(R.drawable.course_labelzy, R.string.code_false);
		} else if (!NetworkUtil.isNetworkAvailable(context)) {
			showMessage(R.drawable.course_labelzy, R.string.no_internet);
		} else {
			// True only when the code is non-empty and matches and the network is up.
			isNext = true;
		}
		return isNext;
	}

	/**
	 * 显示消息
	 */
	public void showMessage(int iconId, int messageId) {
		// Both arguments are resource ids: a drawable for the icon and a string for the text.
		new IconToast(context).setIconResId(iconId).setTextResId(messageId).show();
	}
}
