/*
 * Runs one login attempt and turns its result into app-wide session state. login() picks a
 * NetLoginTask when the device is connected and a LocalLoginTask otherwise; either task calls back
 * onResult or onError on this presenter. On result code "0" it starts the watchdog, fills
 * UserSession, starts syncing, registers push tags, signs into the mobile site and broadcasts the
 * login, then reports code 1. Every other outcome reports -1 with null data.
 */
package com.obdera.chinaacc.pad.login;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.basemodule.login.LoginResult;
import com.obdera.basemodule.login.listener.LoginListener;
import com.obdera.basemodule.login.task.LocalLoginTask;
import com.obdera.basemodule.login.task.NetLoginTask;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.init.LoginInitializer;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.sync.SyncService;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.login.parser.LoginResponseParser;
import com.obdera.chinaacc.pad.login.request.LoginRequestBuilder;
import com.obdera.datamanager.CdelDataService;
import com.obdera.datamanager.model.AnalysisPrefs;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.jpush.api.AppUtils;
import com.obdera.jpush.api.PushManager;
import com.obdera.startup.watchdog.WatchDog;

import java.util.HashSet;
import java.util.Set;

/**
 * 登录的代理
 */
public class LoginPresenter implements LoginListener {

	/**
	 * 登录回调
	 */
	private LoginCallback callback;
	/**
	 * 上下文
	 */
	private Context context;

	public LoginPresenter(Context context, LoginCallback callback) {
		this.callback = callback;
		this.context = context;
	}

	/**
	 * 网络请求登录
	 */
	private NetLoginTask loginTask;
	/**
	 * 本地登录
	 */
	private LocalLoginTask checkTask;

	/**
	 * The network task is created before the connectivity check; source reaches only the offline
	 * LocalLoginTask.
	 */
	public void login(String source, String userName, String password) {
		loginTask = new NetLoginTask(this,
				new LoginRequestBuilder(context), new LoginResponseParser());
		if (NetworkUtil.isConnected(context)) {
			loginTask.login(userName, password);
		} else {
			checkTask = new LocalLoginTask(this);
			checkTask.login(source, userName, password);
		}
	}

	/**
	 * 登录结果回调
	 *
	 * @param loginResult
	 */
	@Override
	public void onResult(LoginResult loginResult) {
		String code = loginResult.getCode();// 返回状态判断
		if ("0".equals(code)) {// 成功

			WatchDog watchDog = ((ModelApplication) BaseApplication.getInstance()).getWatchDog();
			// 2 * 60 * 1000 = 120000 ms, so the watchdog runs on a two-minute period. The cast
			// requires the application to be a ModelApplication.
			watchDog.setPeriod(2 * 60 * 1000);
			watchDog.setUserId(AppConfig2.getInstance().getUserId());
			watchDog.start();

			// UserSession must be filled before MemberWebHelper.loadLoginSession, which builds its
			// URL from the session's user name, uid and sid.
			UserSession.setLogin(true);// 登录标记置为true
			UserSession.setSid(loginResult.getSid());
			UserSession.setUid(loginResult.getUid());
			UserSession.setUserName(loginResult.getUserName());

			AppConfig2.getInstance().setUid(UserSession.getUid()); // 记录登录用户
			// Sync starts only when a network is present, so an offline login leaves syncing off.
			if (NetworkUtil.isConnected(context)) {
				Intent intent = new Intent(context, SyncService.class);
				context.startService(intent);
			}
			// 注册推送
			registerPushTags(loginResult.getUid());

			LoginInitializer.init();
			Message.obtain();
			// 登录m站
			MemberWebHelper.loadLoginSession(context);
			// 记录用户uid
			AnalysisPrefs.getInstance().setUid(loginResult.getUid());
			// 发送登录成功广播
			context.sendBroadcast(new Intent(CdelDataService.ACTION_LOGIN));
			// Success is reported only after all side effects above have run.
			callback.onLoginResult(1, loginResult);

		} else {

			// Failure passes null data, so callers must check the code before reading data.
			callback.onLoginResult(-1, null);

		}
	}

	/**
	 * 登录失败
	 */
	@Override
	public void onError(int iCode) {
		callback.onLoginResult(-1, null);
	}

	/**
	 * 注册推送的别名和tag
	 *
	 * @param name
	 */
	protected void registerPushTags(String name) {
		// A null or empty uid skips push registration. Otherwise the alias is the uid and the one
		// tag is the version code, e.g. "VersionCode_42" for version code 42.
		if (!TextUtils.isEmpty(name)) {
			Set<String> tags = new HashSet<String>();
			tags.add(String.format("VersionCode_%d",
					AppUtils.getVersionCode(context)));
			PushManager.getInstance().setAliasAndTags(context, name, tags);
		}
	}

}
