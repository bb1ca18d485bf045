/*
 * Shows the login dialog and, once a successful result arrives, opens the major screen and posts
 * an "update_course" event so course views refresh. The EventBus registration wraps the dialog
 * setup and is undone right after show() returns.
 */
package com.obdera.chinaacc.pad.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obdera.basemodule.login.LoginResult;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.util.UserUtil;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.login.view.LoginDialog;

import org.simple.eventbus.EventBus;

/**
 * 展示登录界面
 */
public class LoginNavigator {

    public LoginNavigator(final Context context) {
        EventBus.getDefault().register(this);
        new LoginDialog(context, new LoginCallback() {

            @Override
            public void onLoginResult(int code, LoginResult data) {
                // Only code 1 opens the next screen; LoginPresenter reports success as 1 and
                // failure as -1.
                if (code == 1) {
                    Intent intent = new Intent(context, MajorActivity.class);
                    // The tab index depends on whether the logged-in uid is a course user: 2 if
                    // so, otherwise 0.
                    intent.putExtra("EXTRA_INDEX", UserUtil.isCourseUser(UserSession.getUid()) ? 2 : 0);
                    context.startActivity(intent);

                    EventBus.getDefault().post(new Bundle(), "update_course");
                }
            }
        }).show();


        EventBus.getDefault().unregister(this);
    }
}
