package com.obdera.chinaacc.pad.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdera.LibraryTests;
import com.obdera.basemodule.login.LoginInfo;
import com.obdera.basemodule.login.action.LoginAction;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.login.parser.LoginResponseParser;
import com.obdera.chinaacc.pad.app.receiver.KickReceiver;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.sync.SyncService;
import com.obdera.chinaacc.pad.app.ui.AppStartTest;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.app.ui.UserWarningWebActivity;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.login.view.LoginDialog;
import com.obdera.chinaacc.pad.login.view.RegisterDialog;
import com.obdera.datamanager.CdelDataService;
import com.obdera.framework.database.DatabaseUtil;
import com.obdera.startup.common.AppPreferences;
import com.obdera.startup.watchdog.TokenFetcher;
import com.obdera.stub.StubServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, register, reset device and kick-out, from the home screen's header against stubs/server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SignInTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    ActivityController<MajorActivity> home;

    @Before
    public void signedOut() {
        UserSession.setLogin(false);
        UserSession.setUid("");
        home = Robolectric.buildActivity(MajorActivity.class).setup();
    }

    @After
    public void stopWatchDog() {
        ((ModelApplication) RuntimeEnvironment.getApplication()).logout();
    }

    /** The header's sign-in: the dialog, name and password typed, the button pressed. */
    public static Dialog signIn(MajorActivity home, String name, String password) {
        home.findViewById(R.id.tv_username).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog);
        ((TextView) dialog.findViewById(R.id.etUserName)).setText(name);
        ((TextView) dialog.findViewById(R.id.etPwd)).setText(password);
        dialog.findViewById(R.id.btnLogin).performClick();
        return dialog;
    }

    List<String> startedServices() {
        List<String> names = new ArrayList<String>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String find(String regex, String text) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        assertTrue(text, matcher.find());
        return matcher.group(1);
    }

    @Test
    public void signInAsCourseUserOpensMyCourses() throws Exception {
        ContentValues course = new ContentValues();
        course.put("uid", "10001");
        course.put("courseid", "1001");
        DatabaseUtil.getInstance().insert("course_user_course", null, course);

        Dialog dialog = signIn(home.get(), "zhangsan", "pass123");
        assertTrue(LibraryTests.waitFor(UserSession::isLogin));
        assertEquals("10001", UserSession.getUid());
        assertEquals("sid-zhangsan", UserSession.getSid());
        assertTrue(((ModelApplication) RuntimeEnvironment.getApplication()).getWatchDog().isAlive());
        List<String> services = startedServices();
        assertTrue(services.contains(SyncService.class.getName()));
        assertTrue(services.contains(CdelDataService.class.getName()));
        // 推送：别名是该用户，推送服务在运行
        SharedPreferences jpush = RuntimeEnvironment.getApplication().getSharedPreferences("jpush", 0);
        assertEquals("10001", jpush.getString("alias", ""));
        assertFalse(jpush.getBoolean("stopped", true));

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(MajorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra(MajorActivity.EXTRA_INDEX, -1));
        home.newIntent(next).pause().resume();
        assertEquals("zhangsan", ((TextView) home.get().findViewById(R.id.tv_username)).getText().toString());
    }

    @Test
    public void emptyNameAndWrongPasswordStaySignedOut() throws Exception {
        Dialog dialog = signIn(home.get(), "", "");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

        signIn(home.get(), "lisi", "wrong");
        assertTrue(LibraryTests.waitFor(() -> "密码错误，请检查后重试".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(UserSession.isLogin());

        // 另一个用户名：没有课程的用户回到全部课程
        dialog = signIn(home.get(), "lisi", "abc456");
        assertTrue(LibraryTests.waitFor(UserSession::isLogin));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, shadowOf(home.get()).getNextStartedActivity().getIntExtra(MajorActivity.EXTRA_INDEX, -1));
    }

    @Test
    public void offlineSignInAgainstTheSavedUser() throws Exception {
        signIn(home.get(), "lisi", "abc456");
        assertTrue(LibraryTests.waitFor(UserSession::isLogin));
        ((ModelApplication) RuntimeEnvironment.getApplication()).logout();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        signIn(home.get(), "lisi", "wrong");
        assertEquals("密码错误，请检查", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.isLogin());
        signIn(home.get(), "lisi", "abc456");
        assertTrue(UserSession.isLogin());
        assertEquals("10002", UserSession.getUid());
        assertEquals("0", UserSession.getSid());
    }

    @Test
    public void dialogAndParserBranchesOnServerCodes() throws Exception {
        home.get().findViewById(R.id.tv_username).performClick();
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        LoginResponseParser parser = new LoginResponseParser();
        String[][] cases = { { "-4", "密码错误，请检查后重试" }, { "-5", "用户名错误，请检查后重试" }, { "-19", "登录失败" } };
        for (String[] c : cases) {
            dialog.onLoginResult((LoginInfo) parser.parseResponse(LoginAction.USER_LOGIN, "{\"code\":\"" + c[0] + "\"}"));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        assertNull(parser.parseResponse(LoginAction.USER_LOGIN, "<html>"));
        dialog.onLoginError(-18);
        assertEquals("该设备已被注销，请联系客服", ShadowToast.getTextOfLatestToast());
        assertEquals("-5", parser.parseResponse(LoginAction.USERNAME_CHECK,
                "<?xml version=\"1.0\"?><result><code>-5</code><msg></msg></result>"));
        assertFalse(UserSession.isLogin());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void tooManyDevicesGoesToResetPageThenSignsIn() throws Exception {
        Dialog dialog = signIn(home.get(), "wangwu", "wang789");
        assertTrue(LibraryTests.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent reset = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ResetDeviceActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("wangwu", reset.getStringExtra("userName"));
        assertFalse(UserSession.isLogin());
        assertTrue(dialog.isShowing());

        // 更换设备页：确认后页面脚本调用 clearDeviceSucess
        ResetDeviceActivity page = Robolectric.buildActivity(ResetDeviceActivity.class, reset).setup().get();
        WebView webView = (WebView) page.findViewById(page.getResources().getIdentifier("base_web_wenView", "id", page.getPackageName()));
        String html = get(shadowOf(webView).getLastLoadedUrl());
        String confirm = get("http://127.0.0.1:8765" + find("action=\"([^\"]+)\"", html) + "?username=wangwu");
        assertTrue(confirm.contains("JavaScriptInterface.clearDeviceSucess()"));
        Object bridge = shadowOf(webView).getJavascriptInterface("JavaScriptInterface");
        bridge.getClass().getMethod("clearDeviceSucess").invoke(bridge);
        assertTrue(page.isFinishing());
        assertEquals("更换设备成功，请重新登录", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.btnLogin).performClick();
        assertTrue(LibraryTests.waitFor(UserSession::isLogin));
        assertEquals("10003", UserSession.getUid());
    }

    @Test
    public void cancelledDeviceGoesToResetPage() throws Exception {
        signIn(home.get(), "zhaoliu", "zhao000");
        assertTrue(LibraryTests.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertEquals(ResetDeviceActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserSession.isLogin());
    }

    @Test
    public void registerSignsTheNewUserIn() throws Exception {
        home.get().findViewById(R.id.tv_username).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRegister).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RegisterDialog);
        WebView webView = (WebView) dialog.findViewById(R.id.register_web);
        String html = get(shadowOf(webView).getLastLoadedUrl());
        String done = get("http://127.0.0.1:8765" + find("action=\"([^\"]+)\"", html)
                + "?userName=xiaoming&pwd=xm2024&mobile=13800000000");
        String json = find("registerFinished\\('([^']+)'\\)", done);

        Object bridge = shadowOf(webView).getJavascriptInterface("JavaScriptInterface");
        bridge.getClass().getMethod("registerFinished", String.class).invoke(bridge, json);
        assertTrue(LibraryTests.waitFor(UserSession::isLogin));
        assertEquals("xiaoming", UserSession.getUserName());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(MajorActivity.class.getName(), next.getComponent().getClassName());

        // 我的课程：课程接口认得新账号的会话（闪屏页取得的 token）
        TokenFetcher.requestToken(home.get(), "7");
        assertTrue(LibraryTests.waitFor(() -> !AppPreferences.getInstance().getToken().isEmpty()));
        home.newIntent(next).pause().resume();
        ViewGroup pager = (ViewGroup) home.get().findViewById(R.id.major_pager);
        ((ViewGroup) pager.getChildAt(0)).getChildAt(2).performClick();
        StringBuilder text = new StringBuilder();
        assertTrue(LibraryTests.waitFor(() -> {
            text.setLength(0);
            AppStartTest.collectText(pager, text);
            return text.toString().contains("您尚未购买任何课程");
        }));
        assertTrue(UserSession.isLogin());
    }

    @Test
    public void watchDogWarnsOnFirstSignIn() throws Exception {
        signIn(home.get(), "sunqi", "sun321");
        assertTrue(LibraryTests.waitFor(UserSession::isLogin));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();

        // 看门狗 30 秒后第一次检查：该用户有警告，退出登录并打开警告页
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(LibraryTests.waitFor(() -> !UserSession.isLogin()));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // 首页与警告页（接收器把同一个 intent 先后指向两者）
        assertNotNull(shadowOf(app).getNextStartedActivity());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(UserWarningWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("10007", page.getStringExtra("uid"));
        UserWarningWebActivity warning = Robolectric.buildActivity(UserWarningWebActivity.class, page).setup().get();
        WebView webView = (WebView) warning.findViewById(warning.getResources().getIdentifier("base_web_wenView", "id", warning.getPackageName()));
        assertTrue(get(shadowOf(webView).getLastLoadedUrl()).contains("sunqi：您的账号在多台设备上频繁登录，已暂停使用，请联系客服"));
    }
}
