/*
 * Builds the tablet login dialog on top of BaseLoginView, passing the password visibility icons, a
 * response parser, a request builder and the caller's listener up to the base class. initView
 * inflates the dialog layout, binds the inherited input and button fields plus this class's own
 * views, and attaches the layout to the panel. The overridden hooks let the shared login logic
 * work with this screen. getUserName supplies the typed name, and showError maps LoginErrorCode
 * values to toasts. showLoading, hideLoading and showSuccess swap which layer of the layout is
 * visible.
 */
package com.obdera.chinaacc.pad.login.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.basemodule.login.BaseLoginView;
import com.obdera.basemodule.login.callback.LoginListener;
import com.obdera.basemodule.login.callback.LoginResultCallback;
import com.obdera.basemodule.login.constant.LoginErrorCode;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.login.parser.LoginResponseParser;
import com.obdera.chinaacc.pad.login.request.LoginRequestBuilder;
import com.obdera.framework.util.DensityUtil;
import com.obdera.framework.util.ToastUtil;

/**
 * 登录
 */

public class LoginPanel extends BaseLoginView {

    /**
     * These views are assigned in initView and are null until it has run.
     */
    public TextView titleView;
    public TextView forgetPasswordView;
    public TextView hintView;
    public TextView registerView;
    public View loginLayer;
    public View loadingLayer;
    public View successLayer;
    public TextView taskView;
    public TextView rightView;

    public LoginPanel(Context context, LoginListener listener) {
        super(context, R.drawable.password_visible_selector,
                R.drawable.password_invisble_selector, new LoginResponseParser(),
                new LoginRequestBuilder(context), listener);
        // Java runs field initializers after super() returns and before this line, so
        // loginCallback is already non-null when it is handed to resultCallback.
        this.resultCallback = loginCallback;
    }

    /**
     * Only the exact string "-5" produces a toast, with the same text as the USER_NOT_EXIST branch
     * of showError; other messages and onSuccess do nothing here.
     */
    private LoginResultCallback loginCallback = new LoginResultCallback() {

        @Override
        public void onError(String msg) {
            if ("-5".equals(msg)) {
                showMessage("用户名不存在");
            }

        }

        @Override
        public void onSuccess() {

        }
    };

    @Override
    public void initView(Context context) {
        // The layout is inflated with no parent, so the root's layout params from the XML are not
        // applied; addView at the end attaches it to this panel.
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_login, null);
        // userNameEdit, passwordEdit, loginButton and the delete and toggle buttons below are
        // inherited fields, not declared in this class.
        userNameEdit = (EditText) layout.findViewById(R.id.etUserName);
        passwordEdit = (EditText) layout.findViewById(R.id.etPwd);
        loginButton = (TextView) layout.findViewById(R.id.btnLogin);
        registerView = (TextView) layout.findViewById(R.id.btnRegister);
        loginLayer = layout.findViewById(R.id.layerLogin);
        loadingLayer = layout.findViewById(R.id.layerLoading);
        successLayer = layout.findViewById(R.id.layerSuccess);
        forgetPasswordView = (TextView) layout.findViewById(R.id.etBackPsw);
        taskView = (TextView) layout.findViewById(R.id.etask);
        hintView = (TextView) layout.findViewById(R.id.textView1);

        deleteUserNameButton = (ImageView) layout.findViewById(R.id.delete_userName);
        deletePasswordButton = (ImageView) layout.findViewById(R.id.delete_psw);
        passwordToggle = (ImageView) layout.findViewById(R.id.pass_view);
        // Hiding the left slot of the title bar leaves only the title and rightView in it.
        layout.findViewById(R.id.left).setVisibility(View.GONE);
        rightView = (TextView) layout.findViewById(R.id.right);
        // DensityUtil enlarges rightView's touch area, with 100 given for one side and 0 for the
        // others.
        DensityUtil.expandTouchArea(rightView, 0, 0, 100, 0);
        titleView = (TextView) layout.findViewById(R.id.title);
        titleView.setText("登录");
        addView(layout);
    }

    @Override
    public String getUserName() {
        // Returns "" instead of throwing when initView has not yet set userNameEdit; the text is
        // trimmed, so "  abc " yields "abc".
        if (userNameEdit != null) {
            return userNameEdit.getText().toString().trim();
        }
        return "";
    }

    @Override
    public void showError(int erroType) {
        // Codes not matched by this chain show nothing.
        if (erroType == LoginErrorCode.EMPTY_USER_NAME) {
            showMessage("请输入用户名");
        } else if (erroType == LoginErrorCode.EMPTY_PASSWORD) {
            showMessage("请输入密码");
        } else if (erroType == LoginErrorCode.LOCAL_LOGIN_FAILED) {
            showMessage("本地登录失败，请连网重试");
        } else if (erroType == LoginErrorCode.WRONG_PASSWORD) {
            showMessage("密码错误，请检查");
        } else if (erroType == LoginErrorCode.NO_NETWORK) {
            showMessage("请连接网络");
        } else if (erroType == LoginErrorCode.USER_NOT_EXIST) {
            showMessage("用户名不存在");
        }
    }

    @Override
    public void showLoading() {
        // INVISIBLE keeps the form's space reserved in the layout while the loading layer is
        // shown.
        loginLayer.setVisibility(View.INVISIBLE);
        loadingLayer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the form and reveals successLayer; unlike showLoading, this method is not an override.
     */
    public void showSuccess() {
        loginLayer.setVisibility(View.INVISIBLE);
        successLayer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // GONE removes the loading layer from layout, and the form is made visible again.
        loadingLayer.setVisibility(View.GONE);
        loginLayer.setVisibility(View.VISIBLE);
    }

    public void showMessage(String message) {
        // context is the inherited field, so toasts use the panel's context.
        ToastUtil.showToast(context, message);
    }
}
