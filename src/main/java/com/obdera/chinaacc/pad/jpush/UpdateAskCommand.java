/*
 * Push command whose doAction checks UserSession.isLogin() and takes no further action in either
 * case.
 */
package com.obdera.chinaacc.pad.jpush;

import android.content.Context;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.jpush.core.PushCommand;

public class UpdateAskCommand extends PushCommand {

	@Override
	protected void parseData(String message) {

	}

	@Override
	protected void doAction(Context context) {
		if (UserSession.isLogin()) {

		}
	}
}
