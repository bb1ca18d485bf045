/*
 * Offers two ways to log in: one shows the interactive login dialog, the other sends the uid, user
 * name and password of a stored LoginResult through a new LoginPresenter; both report to the given
 * LoginCallback.
 */
package com.obdera.chinaacc.pad.login;

import android.content.Context;

import com.obdera.basemodule.login.LoginResult;
import com.obdera.chinaacc.pad.login.view.LoginDialog;

public class LoginHelper {

    public void showLoginDialog(Context context, LoginCallback loginCallback) {
        LoginDialog dialog = new LoginDialog(context, loginCallback);
        dialog.show();
    }

    /**
     * The uid is passed as the presenter's source argument, which LoginPresenter uses only on its
     * offline path.
     */
    public void login(Context context, LoginResult entity, LoginCallback callback) {
        LoginPresenter presenter = new LoginPresenter(context, callback);
        presenter.login(entity.getUid(), entity.getUserName(), entity.getPassword());
    }
}
