package com.obdera.basemodule.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.basemodule.account.AccountInfo;
import com.obdera.basemodule.account.AccountInputView;
import com.obdera.basemodule.account.constant.MessageCodes;
import com.obdera.basemodule.account.listener.InputListener;
import com.obdera.basemodule.request.RequestConfig;
import com.obdera.basemodule.request.RequestType;
import com.obdera.basemodule.store.ResponseParser;
import com.obdera.basemodule.store.UserLoginDao;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.LibraryTests;
import com.obdera.framework.request.basetype.BaseRequestType;
import com.obdera.startup.common.AppPreferences;
import com.obdera.stub.StubServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Online login (LoginManager, LoginRequester through AccountInputView) and offline login against the user db. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** The app's side: addresses from config.properties by request name, answers parsed from JSON. */
    final RequestConfig CONFIG = new RequestConfig() {
        public String getUrl(BaseRequestType type) {
            return properties.getProperty(getName(type));
        }

        public Map<String, String> getParams(BaseRequestType type) {
            return type.getParams();
        }

        public String getName(BaseRequestType type) {
            return type == RequestType.USER_LOGIN ? "userlogin" : type == RequestType.USERNAME_CHECK ? "usernamecheck" : "offlinetime";
        }
    };

    static final ResponseParser<Object> PARSER = new ResponseParser<Object>() {
        public Object parse(BaseRequestType type, String result) {
            try {
                JSONObject jo = new JSONObject(result);
                if (!"1".equals(jo.optString("code"))) {
                    return null;
                }
                AccountInfo info = new AccountInfo();
                info.setUserId(jo.getString("uid"));
                info.setUserName(jo.getString("userName"));
                info.setPassword(jo.getString("sid"));
                return info;
            } catch (JSONException e) {
                return null;
            }
        }
    };

    final List<AccountInfo> accounts = new ArrayList<AccountInfo>();
    final List<Integer> codes = new ArrayList<Integer>();
    final InputListener listener = new InputListener() {
        public void onAccountChanged(AccountInfo info) {
            accounts.add(info);
        }

        public void onErrorCode(int code) {
            codes.add(code);
        }
    };

    @Test
    public void onlineLoginSavesUserForOfflineLogin() throws Exception {
        new LoginManager(listener, CONFIG, PARSER).login("zhangsan", "pass123");
        assertTrue(LibraryTests.waitFor(() -> accounts.size() == 1));
        assertEquals("10001", accounts.get(0).getUserId());
        // the offline time request follows the login: 600 minutes for zhangsan in users.txt
        assertTrue(LibraryTests.waitFor(() -> AppPreferences.getInstance().getLong("offline_use_time", 0) == 600));

        assertNotEquals("pass123", UserLoginDao.findByUserId("10001").getEmail());
        LocalLoginVerifier verifier = new LocalLoginVerifier(listener);
        verifier.verify("10001", "zhangsan", "pass123");
        assertEquals(2, accounts.size());
        assertEquals("0", accounts.get(1).getSessionId());
        verifier.verify("10001", "zhangsan", "wrong");
        verifier.verify("10009", "zhangsan", "pass123");
        assertEquals(2, accounts.size());
        assertEquals(MessageCodes.VERIFY_ERROR, (int) codes.get(0));
        assertEquals(MessageCodes.ACCOUNT_NOT_EXIST, (int) codes.get(1));
    }

    @Test
    public void wrongPasswordOnlineFails() throws Exception {
        new LoginManager(listener, CONFIG, PARSER).login("zhangsan", "wrong");
        assertTrue(LibraryTests.waitFor(() -> codes.size() == 1));
        assertEquals(MessageCodes.LOGIN_FAILED, (int) codes.get(0));
        assertTrue(accounts.isEmpty());
    }

    class InputView extends AccountInputView {
        final List<Integer> states = new ArrayList<Integer>();

        InputView(Context context, InputListener listener) {
            super(context, 1, 2, PARSER, CONFIG, listener);
        }

        public void inflateLayout(Context context) {
            usernameEdit = new EditText(context);
            passwordEdit = new EditText(context);
            clearUserNameButton = new ImageView(context);
            clearPasswordButton = new ImageView(context);
            passwordToggleButton = new ImageView(context);
            switchAccountView = new TextView(context);
        }

        public void initViews() {
        }

        public void onStateChanged(int stateCode) {
            states.add(stateCode);
        }

        public void loadData() {
        }
    }

    @Test
    public void inputViewChecksFieldsThenLogsIn() throws Exception {
        InputView view = new InputView(BaseVolleyApplication.applicationContext, listener);
        view.switchAccountView.performClick();
        view.usernameEdit.setText(" lisi ");
        view.switchAccountView.performClick();
        assertEquals(MessageCodes.USER_NAME_EMPTY, (int) view.states.get(0));
        assertEquals(MessageCodes.PASSWORD_EMPTY, (int) view.states.get(1));

        view.passwordEdit.setText("abc456");
        view.switchAccountView.performClick();
        assertTrue(LibraryTests.waitFor(() -> accounts.size() == 1));
        assertEquals("10002", accounts.get(0).getUserId());
        assertTrue(LibraryTests.waitFor(() -> AppPreferences.getInstance().getLong("offline_use_time", 0) == 240));
        // the password is kept only as a digest, which the offline check still accepts
        assertNotEquals("abc456", UserLoginDao.findByUserId("10002").getEmail());
        new LocalLoginVerifier(listener).verify("10002", "lisi", "abc456");
        assertEquals(2, accounts.size());
        // a new view fills in the saved user name
        assertEquals("lisi", new InputView(BaseVolleyApplication.applicationContext, listener).getUserName());
    }
}
