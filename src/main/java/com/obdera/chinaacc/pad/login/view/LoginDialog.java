/*
 * A non-cancelable, centered login dialog that wraps a LoginPanel and receives login results as
 * its LoginResultListener. When the code is "0" it shows success, starts the watchdog, fills
 * UserSession and the related configs, starts sync and the push alias, then after 1300 ms
 * dismisses itself and reports (1, info) to the LoginCallback. Failure codes either show a message
 * or open ResetDeviceActivity for the typed user name. The close, register, forgot-password and
 * help buttons first report (0, null); register and forgot-password then open a RegisterDialog.
 */
package com.obdera.chinaacc.pad.login.view;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.obdera.basemodule.login.LoginInfo;
import com.obdera.basemodule.login.callback.LoginResultListener;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.sync.SyncService;
import com.obdera.chinaacc.pad.app.task.PostLoginTask;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.login.LoginCallback;
import com.obdera.chinaacc.pad.login.MemberWebHelper;
import com.obdera.chinaacc.pad.login.ResetDeviceActivity;
import com.obdera.datamanager.CdelDataService;
import com.obdera.datamanager.model.AnalysisPrefs;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.jpush.api.AppUtils;
import com.obdera.jpush.api.PushManager;
import com.obdera.startup.watchdog.WatchDog;

import java.util.HashSet;
import java.util.Set;

/**
 * 登录弹出对话框
 */
public class LoginDialog extends Dialog implements LoginResultListener {
	protected String tag = "LoginDialog";
	private LoginPanel contentView;
	private LoginCallback listener;
	private Context context;

	public LoginDialog(Context context, LoginCallback listener) {
		super(context, R.style.dialog_login);
		this.context = context;
		setCancelable(false);
		// The panel gets this dialog as its result listener, so its login results come back to
		// onLoginResult and onLoginError below.
		contentView = new LoginPanel(context, this);
		setContentView(contentView);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.gravity = Gravity.CENTER;
		getWindow().setAttributes(layoutParams);
		// The flip-in animation needs ObjectAnimator, so below API 11 the dialog simply appears
		// without a show listener.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setOnShowListener(showListener);
		}
		this.listener = listener;
		contentView.rightView.setOnClickListener(closeClickListener);
		contentView.registerView.setOnClickListener(buttonClickListener);
		contentView.taskView.setOnClickListener(buttonClickListener);
		contentView.forgetPasswordView.setOnClickListener(buttonClickListener);
	}

	private OnShowListener showListener = new OnShowListener() {
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onShow(DialogInterface dialog) {
			// Rotates the panel around the Y axis from -90 to 0 degrees over 500 ms, turning it in
			// from edge-on.
			final ObjectAnimator DialogLoginAnimator = ObjectAnimator.ofFloat(
					contentView, "rotationY", -90, 0);
			DialogLoginAnimator.setDuration(500);
			DialogLoginAnimator.start();
		}

	};

	private View.OnClickListener closeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
			if (listener != null) {
				// (0, null) tells the caller the user left without logging in.
				listener.onLoginResult(0, null);
			}
		}
	};

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 加入先行离开
			if (listener != null) {
				// The caller is told that login was abandoned before any of the three buttons is
				// handled, even when another dialog follows.
				listener.onLoginResult(0, null);
			}

			if (v == contentView.registerView) {// 注册
				// Only register dismisses this dialog. Forgot-password opens its RegisterDialog on
				// top while this one stays showing.
				LoginDialog.this.dismiss();
				RegisterDialog registerDialog = new RegisterDialog(
						getContext(), listener,
						RegisterDialog.typeRegister);
				registerDialog.show();
			} else if (v == contentView.forgetPasswordView) {// 忘记密码
				RegisterDialog registerDialog = new RegisterDialog(
						getContext(), listener,
						RegisterDialog.typeResetPassword);
				registerDialog.show();
			} else if (v == contentView.taskView) {// 常见问题
				NoticeDialog dialog = new NoticeDialog(context);
				dialog.show();
				dialog.setTitleText("提示");
				String phonenumber = "网校客服电话：";
				// The label becomes the fixed prefix followed by the phonenumber string resource.
				phonenumber += context.getResources().getString(R.string.phonenumber);
				dialog.setPhoneText(phonenumber);
				dialog.setConfirmText("确定");

			}
		}
	};
	/**
	 * This Handler is bound to the thread that builds the dialog. Message 1 carries the LoginInfo
	 * to report once the success delay ends.
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				LoginDialog.this.dismiss();
				if (listener != null) {
					listener.onLoginResult(1,
							(LoginInfo) msg.obj);
				}
				break;
			default:
				break;
			}
		}

	};

    /**
     * 设置推送别名
     */
    protected void setPushAlias(String alias) {
        // A null or empty alias skips registration entirely.
        if (!TextUtils.isEmpty(alias)) {
            Set<String> set = new HashSet<String>();
            // The tag embeds the app version code; for example, version code 25 gives
            // "VersionCode_25".
            set.add(String.format("VersionCode_%d", AppUtils.getVersionCode(getContext())));
            PushManager.getInstance().setAliasAndTags(getContext(), alias, set);
        }
    }

	/**
	 * 登录返回结果
	 */
	@Override
	public void onLoginResult(LoginInfo loginInfo) {
		String code = loginInfo.getCode();
		if ("0".equals(code)) {
			contentView.showSuccess();
			// 唤醒看门狗
			WatchDog watchDog = ((ModelApplication) BaseApplication.getInstance()).getWatchDog();
			// 2 * 60 * 1000 = 120000 ms, a two-minute period, set before start().
			watchDog.setPeriod(2 * 60 * 1000l);
			watchDog.setConfig(AppConfig2.getInstance().getWatchDogConfig());
			watchDog.start();
			UserSession.setLogin(true);
			UserSession.setUserName(loginInfo.getUserName());
			UserSession.setUid(loginInfo.getUid());
			UserSession.setSid(loginInfo.getSid());
			// This copies the uid after UserSession has been set on the line above, so both hold
			// the same value.
			AppConfig2.getInstance().setUid(UserSession.getUid());

			// 启动同步服务
			if (NetworkUtil.isNetworkAvailable(getContext())) {
				Intent intent = new Intent(getContext(), SyncService.class);
				getContext().startService(intent);
			}

			//登录网页
			MemberWebHelper.loadLoginSession(context);

			AnalysisPrefs.getInstance().setUid(loginInfo.getUid());
			// The broadcast goes out after AnalysisPrefs has the uid, so receivers can read it.
			context.sendBroadcast(new Intent(CdelDataService.LOGIN_ACTION));// 登录成功后发送广播
			setPushAlias(loginInfo.getUid());

			PostLoginTask.execute();

			Message hideMsg = Message.obtain();
			hideMsg.obj = loginInfo;
			hideMsg.what = 1;
			// The 1300 ms delay keeps the success state visible before message 1 dismisses the
			// dialog and reports the result.
			resultHandler.sendMessageDelayed(hideMsg, 1300);
		} else if ("-4".equals(code)) {
			// Codes "-4" and "-1" show the same wrong-password text.
			contentView.showMessage("密码错误，请检查后重试");
		} else if ("-1".equals(code)) {
			contentView.showMessage("密码错误，请检查后重试");
		} else if ("-5".equals(code)) {
			contentView.showMessage("用户名错误，请检查后重试");
		} else if ("-12".equals(code)) {
			// Codes "-12" and "-18" both open ResetDeviceActivity with the user name typed in the
			// panel, and no message is shown.
			Intent intent = new Intent(context, ResetDeviceActivity.class);
			intent.putExtra("userName", contentView.getUserName());
			context.startActivity(intent);
		} else if ("-18".equalsIgnoreCase(code)) {
			Intent intent = new Intent(context, ResetDeviceActivity.class);
			intent.putExtra("userName", contentView.getUserName());
			context.startActivity(intent);
		}else if("-19".equals(code)){
            // "-19" and any unlisted code, including null, show the generic failure text.
            contentView.showMessage("登录失败");
        } else {
            contentView.showMessage("登录失败");
        }
	}

	@Override
	public void onLoginError(int errorCode) {
		// The numeric codes mirror the string codes in onLoginResult, except that -12 and -18 show
		// messages here instead of opening ResetDeviceActivity.
		if (errorCode == -4) {
			contentView.showMessage("密码错误，请检查后重试");
		} else if (errorCode == -1) {
			contentView.showMessage("密码错误，请检查后重试");
		} else if (errorCode == -5) {
			contentView.showMessage("用户名错误，请检查后重试");
		} else if (errorCode == -12) {
			contentView.showMessage("该账号在过多设备登录");
		} else if (errorCode == -18) {
			contentView.showMessage("该设备已被注销，请联系客服");
		} else if (errorCode == -19) {
			contentView.showMessage("登录失败");
		} else {
			contentView.showMessage("登录失败");
		}
	}

}
