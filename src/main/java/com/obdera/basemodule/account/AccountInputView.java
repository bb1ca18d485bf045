/*
 * Abstract login form: subclasses supply the views and react to state codes, while this class
 * wires the clear, show-password and switch-account controls and hands name checks and login to a
 * LoginRequester. Construction runs init, which inflates the layout, binds listeners and fills the
 * username from the first saved account, and only then creates the presenter. Input is always read
 * trimmed.
 */
package com.obdera.basemodule.account;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.basemodule.account.constant.MessageCodes;
import com.obdera.basemodule.account.listener.AccountListener;
import com.obdera.basemodule.account.listener.InputListener;
import com.obdera.basemodule.login.LoginRequester;
import com.obdera.basemodule.request.RequestConfig;
import com.obdera.basemodule.store.ResponseParser;
import com.obdera.basemodule.store.UserLoginDao;
import com.obdera.framework.util.NetworkUtil;

public abstract class AccountInputView extends RelativeLayout {
    public EditText usernameEdit;
    public EditText passwordEdit;
    public ImageView clearUserNameButton;
    public ImageView clearPasswordButton;
    public ImageView passwordToggleButton;
    public TextView switchAccountView;
    public AccountListener accountListener;
    public LoginRequester presenter;
    public Context context;

    /**
     * The icons are stored before init so the toggle can use them; presenter is still null while
     * init runs, and a subclass's own field initializers have not run yet when inflateLayout is
     * called from here.
     */
    public AccountInputView(Context context,int showPasswordIcon,int hidePasswordIcon,ResponseParser parser,RequestConfig config,InputListener listener) {
        super(context);
        this.context = context;
        this.showPasswordIcon = showPasswordIcon;
        this.hidePasswordIcon = hidePasswordIcon;
        init(context);
        presenter = new LoginRequester<>(parser,config,listener,this);
    }

    protected void init(Context context){
        // inflateLayout must assign usernameEdit, passwordEdit and the four clickable views, or
        // bindListeners throws a NullPointerException; the listener fields are already set, since
        // this class's field initializers run before the constructor body.
        inflateLayout(context);
        bindListeners();
        // 回填已保存的用户名
        AccountInfo accountInfo = UserLoginDao.findFirst();
        if (accountInfo != null) {
            setUserName(accountInfo.getUserName());
        }
    }


    public abstract void inflateLayout(Context context);
    public abstract void initViews();

    public String getUserName() {
        return usernameEdit.getText().toString().trim();
    }

    public String getUserPsw() {
        return passwordEdit.getText().toString().trim();
    }

    public void setUserName(String userName) {
        // A null name is ignored and leaves the field unchanged.
        if (userName != null) {
            usernameEdit.setText(userName.trim());
        }
    }

    public void bindListeners(){
        clearPasswordButton.setOnClickListener(clickListener);
        clearUserNameButton.setOnClickListener(clickListener);
        passwordToggleButton.setOnClickListener(clickListener);
        switchAccountView.setOnClickListener(clickListener);
        usernameEdit.setOnFocusChangeListener(userNameFocusListener);
        passwordEdit.setOnFocusChangeListener(passwordFocusListener);
    }

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == clearPasswordButton) {
                passwordEdit.setText("");
            } else if (v == clearUserNameButton) {
                usernameEdit.setText("");
            } else if (v == passwordToggleButton) {
                togglePasswordVisible();
            } else if (v == switchAccountView) {
                presenter.login();
            }
        }
    };

    public OnFocusChangeListener userNameFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                // Example: a name of "  " trims to "" and reports USER_NAME_EMPTY; a name of "abc"
                // is checked by the presenter only when NetworkUtil reports a connection,
                // otherwise nothing is reported. The clear button is hidden either way.
                if (getUserName() == null || getUserName().equals("")) {
                    onStateChanged(MessageCodes.USER_NAME_EMPTY);
                } else if (NetworkUtil.isNetworkAvailable(context)) {
                    presenter.checkUserName(getUserName(), accountListener);
                }
                clearUserNameButton.setVisibility(GONE);
            } else {
                clearUserNameButton.setVisibility(VISIBLE);
            }
        }
    };

    public OnFocusChangeListener passwordFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Ignores the hasFocus argument and instead asks whether this layout or any of its
            // children holds focus when the call arrives.
            if (!AccountInputView.this.hasFocus()) {
                clearPasswordButton.setVisibility(GONE);
            } else {
                clearPasswordButton.setVisibility(VISIBLE);
            }
        }
    };

    /**
     * true means the next toggle reveals: the first call sets HideReturnsTransformationMethod and
     * showPasswordIcon and flips this to false; the second restores masking with hidePasswordIcon.
     */
    private boolean passwordVisible = true;

    public void togglePasswordVisible() {
        // 切换可见性
        if (passwordVisible) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordToggleButton.setImageResource(showPasswordIcon);
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordToggleButton.setImageResource(hidePasswordIcon);
        }
        // 切换状态
        passwordVisible = !passwordVisible;
        // 将光标移至文字末尾
        passwordEdit.postInvalidate();
        // The check passes for an EditText, whose text is an Editable and so a Spannable; for
        // "abc" the selection is set to 3.
        CharSequence text = passwordEdit.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    /**
     * Takes MessageCodes values; within this class only USER_NAME_EMPTY is sent, on username focus
     * loss.
     */
    public abstract void onStateChanged(int stateCode);

    public abstract void loadData();



    /**
     * Image ids given to the constructor, shown on the toggle after revealing and after masking
     * respectively.
     */
    private int showPasswordIcon;
    private int hidePasswordIcon;
}
