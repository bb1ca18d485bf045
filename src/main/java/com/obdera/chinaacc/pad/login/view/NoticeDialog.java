/*
 * A cancelable, centered dialog built from dialog_notice, with a title, a phone line and a confirm
 * button that only dismisses it. The setters write straight into views bound in the constructor,
 * so they work whether they are called before or after show().
 */
package com.obdera.chinaacc.pad.login.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;

public class NoticeDialog extends Dialog {

	private TextView titleView;
	private TextView phoneView;
	private TextView confirmButton;
	private Context context;

	public NoticeDialog(Context context) {
		super(context, R.style.dialog_login);
		this.context = context;
		// Unlike the login and register dialogs, this one can be dismissed with the back key.
		setCancelable(true);
		// 加载弹出框布局文件
		setContentView(R.layout.dialog_notice);
		// 绑定控件
		titleView = (TextView) findViewById(R.id.ettitle);
		phoneView = (TextView) findViewById(R.id.etask_phone);
		confirmButton = (TextView) findViewById(R.id.btn_ok);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.gravity = Gravity.CENTER;
		getWindow().setAttributes(layoutParams);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming only closes the dialog; no result is sent anywhere.
				NoticeDialog.this.dismiss();
			}
		});
	}

	/* 设置主标题内容 */
	public void setTitleText(String content) {
		titleView.setText(content);
	}

	/* 设置手机号码 */
	public void setPhoneText(String content) {
		phoneView.setText(content);
	}

	public void setConfirmText(String content) {
		confirmButton.setText(content);
	}
}
