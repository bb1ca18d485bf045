package com.obdera.basemodule.login;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.basemodule.account.AccountInfo;
import com.obdera.basemodule.account.AccountInputView;
import com.obdera.basemodule.account.listener.AccountListener;
import com.obdera.basemodule.account.listener.InputListener;
import com.obdera.basemodule.login.callback.LoginListener;
import com.obdera.basemodule.login.callback.LoginResultCallback;
import com.obdera.basemodule.login.constant.LoginErrorCode;
import com.obdera.basemodule.login.parser.BaseResponseParser;
import com.obdera.basemodule.login.request.BaseLoginRequestBuilder;
import com.obdera.basemodule.store.UserLoginDao;
import com.obdera.framework.util.NetworkUtil;

/**
 * 登录输入视图：应用给出布局、请求拼装器和解析器，由 AccountInputView 的 LoginRequester 登录，
 * 结果交给 LoginListener
 */
public abstract class BaseLoginView extends AccountInputView {
    public EditText userNameEdit;
    public TextView loginButton;
    public ImageView deleteUserNameButton;
    public ImageView deletePasswordButton;
    public ImageView passwordToggle;
    public LoginResultCallback resultCallback;
    private LoginListener loginListener;

    public BaseLoginView(Context context, int showPasswordIcon, int hidePasswordIcon, BaseResponseParser parser,
                         BaseLoginRequestBuilder builder, final LoginListener listener) {
        super(context, showPasswordIcon, hidePasswordIcon, parser, builder, new InputListener() {
            @Override
            public void onAccountChanged(AccountInfo accountInfo) {
                listener.onLoginResult((LoginInfo) accountInfo);
            }

            @Override
            public void onErrorCode(int code) {
                listener.onLoginError(code);
            }
        });
        this.loginListener = listener;
        // 用户名检查的结果（服务器返回码）交给视图的结果提示
        accountListener = new AccountListener() {
            @Override
            public void onMoreClicked() {
            }

            @Override
            public void onUserNameSelected(String code) {
                if (resultCallback != null) {
                    resultCallback.onError(code);
                }
            }
        };
    }

    /** 填好输入框和按钮 */
    public abstract void initView(Context context);

    public abstract void showError(int errorType);

    public abstract void showLoading();

    public abstract void hideLoading();

    @Override
    public void inflateLayout(Context context) {
        initView(context);
        usernameEdit = userNameEdit;
        clearUserNameButton = deleteUserNameButton;
        clearPasswordButton = deletePasswordButton;
        passwordToggleButton = passwordToggle;
        switchAccountView = loginButton;
    }

    @Override
    public void initViews() {
        showLoading();
    }

    @Override
    public void loadData() {
        hideLoading();
    }

    @Override
    public void onStateChanged(int stateCode) {
        showError(stateCode);
    }

    /**
     * 登录按钮：有网络时由 LoginRequester 登录，无网络时对照本地用户库（LocalLoginVerifier）登录
     */
    @Override
    public void bindListeners() {
        super.bindListeners();
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    presenter.login();
                } else if (getUserName().equals("")) {
                    showError(LoginErrorCode.EMPTY_USER_NAME);
                } else if (getUserPsw().equals("")) {
                    showError(LoginErrorCode.EMPTY_PASSWORD);
                } else {
                    AccountInfo saved = UserLoginDao.findFirst();
                    new LocalLoginVerifier(localListener).verify(saved == null ? "" : saved.getUserId(), getUserName(),
                            getUserPsw());
                }
            }
        });
    }

    private InputListener localListener = new InputListener() {
        @Override
        public void onAccountChanged(AccountInfo accountInfo) {
            LoginInfo info = new LoginInfo();
            info.setCode("0");
            info.setUid(accountInfo.getUserId());
            info.setUserName(accountInfo.getUserName());
            info.setSid(accountInfo.getSessionId());
            loginListener.onLoginResult(info);
        }

        @Override
        public void onErrorCode(int code) {
            showError(code);
        }
    };
}
