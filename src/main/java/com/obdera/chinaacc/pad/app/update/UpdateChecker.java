package com.obdera.chinaacc.pad.app.update;

import android.app.Activity;
import android.view.View;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.widget.ConfirmDialog;

/**
 * 题库的权限提示：未登录的用户提示先登录，未购买课程的用户提示开通课程后才能做其余试题
 */
public class UpdateChecker {
	private Activity activity;

	public UpdateChecker(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 未登录或未购买时弹出提示
	 */
	public void check(boolean cancelable) {
		if (!UserSession.isLogin() || !UserSession.isBuy()) {
			showDialog(cancelable);
		}
	}

	public void showDialog(boolean cancelable) {
		final ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setCancelable(cancelable);
		dialog.show();
		dialog.getPromptLayout().messageView.setText(UserSession.isLogin() ? "开通课程后可做全部试题" : "请先登录");
		dialog.setExitClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
