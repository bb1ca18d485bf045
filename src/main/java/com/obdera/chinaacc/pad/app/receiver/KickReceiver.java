/*
 * Handles kick and warning broadcasts. It first drops a broadcast whose package-name extra names a
 * different application package, then dispatches on the action. A warning broadcast always ends by
 * opening the warning web page with the current user's uid and username. When its message extra
 * equals "flag" (ignoring case), it first shows a login dialog, logs the user out and brings the
 * main course screen forward. The same Intent object is retargeted and reused for each activity it
 * starts, so the broadcast's extras travel along.
 */
package com.obdera.chinaacc.pad.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.app.ui.UserWarningWebActivity;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.login.LoginHelper;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.StringUtil;

/**
 * 接收踢下线和警告广播
 */
public class KickReceiver extends BroadcastReceiver {
	private String tag = "KickReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Package filtering does not block handling: a missing extra only logs and processing
		// continues, and an exception here is logged rather than stopping the broadcast from being
		// handled.
		try {
			String pakageName2 = intent.getStringExtra("pakagename");
			if (StringUtil.isNotEmpty(pakageName2)) {
				String pakageName = ModelApplication.getInstance().getPackageName();
				Logger.info(tag, pakageName);
				Logger.info(tag, pakageName2);

				// The comparison ignores case, so a package name differing only in letter case
				// still counts as this application.
				if (!pakageName2.equalsIgnoreCase(pakageName)) {
					return;
				}
			} else {
				Logger.info(tag, "intent has no packagename");

			}
		} catch (Exception e) {
			Logger.error(tag, e.toString());
		}

		if ("android.intent.action.BRAOADCAST_ACTION_KICK".equals(intent.getAction())) {
			if (!intent.getStringExtra("WatchDog_message").contains("")) {
				Log.i("WatchDog", "kick onReceive");
				((ModelApplication)context.getApplicationContext()).logout();
				// The incoming broadcast Intent is reused here: setClass turns it into an explicit
				// activity intent, and NEW_TASK is needed because a receiver's Context is not an
				// Activity.
				intent.setClass(context, MajorActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(
						"KICK_LOGOUT", "KICK_LOGOUT");
				context.startActivity(intent);
			}
		} else if ("android.intent.action.BRAOADCAST_ACTION_WARNING".equals(intent.getAction())) {
			String flag = intent.getStringExtra("WatchDog_message");
			// User identity is read before the logout below, so the warning page still receives
			// the uid and username of the session being ended.
			String uid = UserSession.getUid();
			String username = UserSession.getUserName();
			if (flag != null && flag.equalsIgnoreCase("flag")) {
				LoginHelper loginHelper = new LoginHelper();
				loginHelper.showLoginDialog(context, null);
				// 退出
				((ModelApplication) context.getApplicationContext())
						.logout();
				intent.setClass(context, MajorActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
			// setFlags replaces the SINGLE_TOP and NEW_TASK flags added in the flag branch,
			// leaving only NEW_TASK for the warning page.
			intent.setClass(context, UserWarningWebActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("uid", uid);
			intent.putExtra("username", username);
			context.startActivity(intent);
		}
	}

}
