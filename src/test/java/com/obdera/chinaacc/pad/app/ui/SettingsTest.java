package com.obdera.chinaacc.pad.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.LibraryTests;
import com.obdera.chinaacc.pad.app.api.ApiClient;
import com.obdera.chinaacc.pad.app.api.UserApi;
import com.obdera.chinaacc.pad.app.api.impl.UserDataManager;
import com.obdera.chinaacc.pad.app.view.ViewCallback;
import com.obdera.chinaacc.pad.app.api.parser.ProfileStore;
import com.obdera.chinaacc.pad.app.api.url.ApiEndpoint;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.entity.Province;
import com.obdera.chinaacc.pad.app.helper.AreaRepository;
import com.obdera.chinaacc.pad.app.api.parser.AreaInfoParser;
import com.obdera.chinaacc.pad.app.util.JsonCache;
import com.obdera.chinaacc.pad.app.entity.SubjectInfo;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.common.util.PhotoUploadService;
import com.obdera.chinaacc.pad.app.ui.clock.PersonalClockSettingActivity;
import com.obdera.chinaacc.pad.app.ui.clock.fragment.ClockListFragment;
import com.obdera.chinaacc.pad.app.ui.fragment.MoreFragment;
import com.obdera.chinaacc.pad.app.ui.fragment.PlaySettingFragment;
import com.obdera.chinaacc.pad.app.ui.fragment.UserInfoFragment;
import com.obdera.classroom.cwarepackage.download.DownloadService;
import com.obdera.chinaacc.pad.app.ui.widget.PhotoPickDialog;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.login.SignInTest;
import com.obdera.chinaacc.pad.login.view.LoginDialog;
import com.obdera.startup.common.AppPreferences;
import com.obdera.startup.watchdog.TokenFetcher;
import com.obdera.startup.watchdog.WatchDog;
import com.obdera.framework.util.ConfigManager;
import com.obdera.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings' own screens: the signed-in user's profile, the 更多 pane, the storage path picker, the about pages and feedback, the
 * avatar cropper, the PC client import's Wi-Fi state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettingsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void signOut() {
        ((ModelApplication) RuntimeEnvironment.getApplication()).logout();
    }

    static AboutActivity about(String setting) {
        return Robolectric.buildActivity(AboutActivity.class,
                new Intent().putExtra("setting", setting).putExtra("viewWidth", 600)).setup().get();
    }

    static String title(AboutActivity about) {
        return ((TextView) about.findViewById(R.id.titlebarTextView)).getText().toString();
    }

    @Test
    public void pathPickerSetsImportPath() {
        File root = Environment.getExternalStorageDirectory();
        assertTrue(new File(root, "courses/2026").mkdirs());
        PathActivity path = Robolectric.buildActivity(PathActivity.class,
                new Intent().putExtra("viewWidth", 600)).setup().get();
        ListView folders = (ListView) path.findViewById(R.id.folderListView);
        assertEquals(root.getPath(), folders.getAdapter().getItem(0));

        // 进入根目录，列出其中的文件夹
        shadowOf(folders).performItemClick(0);
        assertEquals(root.getPath(), ((TextView) path.findViewById(R.id.pathTextView)).getText().toString());
        int courses = -1;
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            if ("courses".equals(folders.getAdapter().getItem(i))) {
                courses = i;
            }
        }
        assertTrue(courses >= 0);
        folders.getAdapter().getView(courses, null, folders).findViewById(R.id.path_folder_select).performClick();
        assertEquals(root.getPath() + "/courses", AppConfig2.getInstance().getImportPath(""));
        assertTrue(path.isFinishing());
    }

    @Test
    public void aboutPagesAndFeedback() throws Exception {
        AboutActivity about = about("about");
        assertEquals("关于我们", title(about));
        assertEquals("网校课堂", ((TextView) about.findViewById(R.id.about_text1)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.appcode)).getText().toString().startsWith("V"));

        // 用户协议：web view 打开 protocol 地址，服务器给出协议页
        AboutActivity protocol = about("register");
        LinearLayout container = (LinearLayout) protocol.findViewById(R.id.about_linerlayout);
        WebView web = (WebView) container.getChildAt(container.getChildCount() - 1);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(ConfigManager.getInstance().getProperties().getProperty("protocol"), url);
        InputStream in = new URL(url).openStream();
        String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        in.close();
        assertTrue(page.contains("用户使用协议"));

        // 意见反馈 -> FeedbackActivity -> FeedbackSubmitter
        AboutActivity feedback = about("feedback");
        View open = feedback.findViewById(R.id.tv_feedback);
        assertEquals(View.VISIBLE, open.getVisibility());
        open.performClick();
        Intent next = shadowOf(feedback).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        form.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.feedback_content)).setText("视频偶尔卡顿");
        form.findViewById(R.id.feedback_submit).performClick();
        assertTrue(LibraryTests.waitFor(() -> form.isFinishing()));
        assertEquals("反馈成功，谢谢！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryPictureCroppedToAvatar() throws Exception {
        UserSession.setUid("2001");
        File picture = new File(Environment.getExternalStorageDirectory(), "photo.png");
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(picture);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // 相册返回的 intent 交给裁剪页
        Intent gallery = new Intent().setData(Uri.fromFile(picture));
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class,
                new Intent().putExtra("type", "gallery").putExtra("intent", gallery)).setup().get();
        crop.findViewById(R.id.btn_crop).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap avatar = shadowOf(crop).getResultIntent().getExtras().getParcelable("extra-data");
        assertEquals(160, avatar.getWidth());
        assertEquals(160, avatar.getHeight());
        assertTrue(PhotoUploadService.getInstance().getUploadUrl("2001", crop).exists());
    }

    /** With the token the splash fetches, signs in through the home header, then opens the settings from the header's icon. */
    static SettingMainActivity signedInSettings(ActivityController<MajorActivity> home, String name, String password)
            throws Exception {
        return Robolectric.buildActivity(SettingMainActivity.class, settingsIntent(home, name, password)).setup().get();
    }

    /** Signs in through the home header; the intent of the settings that the header's icon opens. */
    static Intent settingsIntent(ActivityController<MajorActivity> home, String name, String password) throws Exception {
        TokenFetcher.requestToken(home.get(), "7");
        assertTrue(LibraryTests.waitFor(() -> !AppPreferences.getInstance().getToken().isEmpty()));
        SignInTest.signIn(home.get(), name, password);
        assertTrue(LibraryTests.waitFor(UserSession::isLogin));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        home.newIntent(shadowOf(home.get()).getNextStartedActivity()).pause().resume();
        home.get().findViewById(R.id.setting).performClick();
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(SettingMainActivity.class.getName(), open.getComponent().getClassName());
        home.pause();
        return open;
    }

    static UserInfoFragment userInfo(SettingMainActivity settings) {
        return (UserInfoFragment) settings.getSupportFragmentManager().findFragmentById(R.id.set_detail_container);
    }

    @Test
    public void signOutFromSettings() throws Exception {
        ActivityController<MajorActivity> home = Robolectric.buildActivity(MajorActivity.class).setup();
        SettingMainActivity settings = signedInSettings(home, "zhangsan", "pass123");
        WatchDog watchDog = ((ModelApplication) settings.getApplication()).getWatchDog();
        assertTrue(watchDog.isAlive());

        ViewGroup pane = (ViewGroup) ((ViewGroup) userInfo(settings).getView()).getChildAt(0);
        TextView logout = (TextView) pane.getChildAt(pane.getChildCount() - 1);
        assertEquals("退出登录", logout.getText().toString());
        logout.performClick();
        assertFalse(UserSession.isLogin());
        assertEquals("", UserSession.getUid());
        assertEquals("", UserSession.getSid());
        assertTrue(LibraryTests.waitFor(() -> !watchDog.isAlive()));
        assertEquals(DownloadService.class.getName(),
                shadowOf(settings.getApplication()).getNextStoppedService().getComponent().getClassName());

        // 回到首页：登录入口，我的课程请先登录
        home.resume();
        assertEquals("", ((TextView) home.get().findViewById(R.id.tv_username)).getText().toString());
        ViewGroup pager = (ViewGroup) home.get().findViewById(R.id.major_pager);
        ((ViewGroup) pager.getChildAt(0)).getChildAt(2).performClick();
        StringBuilder text = new StringBuilder();
        assertTrue(LibraryTests.waitFor(() -> {
            text.setLength(0);
            AppStartTest.collectText(pager, text);
            return text.toString().contains("您尚未登录,请先登录");
        }));
        home.get().findViewById(R.id.tv_username).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    @Test
    public void profileShownOnFirstOpen() throws Exception {
        ActivityController<MajorActivity> home = Robolectric.buildActivity(MajorActivity.class).setup();
        SettingMainActivity settings = signedInSettings(home, "zhangsan", "pass123");
        // 资料在个人信息页建好之后才到
        StringBuilder text = new StringBuilder();
        assertTrue(LibraryTests.waitFor(() -> {
            text.setLength(0);
            AppStartTest.collectText(userInfo(settings).getView(), text);
            return text.toString().contains("张三") && text.toString().contains("13812345678");
        }));
    }

    /** 资料取回之前就换到播放设置：播放设置照常显示；回到个人信息时显示取回的资料；在这页改昵称，保存后这页显示新昵称 */
    @Test
    public void profileArrivingAfterLeavingTheInfoPane() throws Exception {
        ActivityController<MajorActivity> home = Robolectric.buildActivity(MajorActivity.class).setup();
        ActivityController<SettingMainActivity> opening = Robolectric.buildActivity(SettingMainActivity.class,
                settingsIntent(home, "zhangsan", "pass123")).create().start().postCreate(null).resume();
        SettingMainActivity settings = opening.get();
        settings.findViewById(R.id.ll_set_play).performClick();
        settings.getSupportFragmentManager().executePendingTransactions();
        opening.visible();
        TextView sign = (TextView) settings.findViewById(R.id.tv_user_sign);
        assertTrue(LibraryTests.waitFor(() -> "每天进步一点点".equals(sign.getText().toString())));
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.set_detail_container) instanceof PlaySettingFragment);

        settings.findViewById(R.id.ll_set_userinfo).performClick();
        settings.getSupportFragmentManager().executePendingTransactions();
        StringBuilder text = new StringBuilder();
        AppStartTest.collectText(userInfo(settings).getView(), text);
        assertTrue(text.toString(), text.toString().contains("小张") && text.toString().contains("13812345678")
                && text.toString().contains("zhangsan@example.com"));

        // 昵称 -> 修改页：空的不保存；新昵称保存后回到设置页（服务器保存到本次运行结束）
        ViewGroup pane = (ViewGroup) ((ViewGroup) userInfo(settings).getView()).getChildAt(0);
        ViewGroup rows = (ViewGroup) pane.getChildAt(1);
        rows.getChildAt(3).performClick();
        Intent editing = shadowOf(settings).getNextStartedActivity();
        PersonalModifyActivity modify = Robolectric.buildActivity(PersonalModifyActivity.class, editing).setup().get();
        modify.findViewById(R.id.modify_submit).performClick();
        assertTrue(LibraryTests.waitFor(() -> "请输入内容".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) modify.findViewById(R.id.et_modify)).setText("小张同学");
        modify.findViewById(R.id.modify_submit).performClick();
        assertTrue(LibraryTests.waitFor(modify::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        shadowOf(settings).receiveResult(editing, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        assertTrue(LibraryTests.waitFor(() -> {
            text.setLength(0);
            AppStartTest.collectText(userInfo(settings).getView(), text);
            return text.toString().contains("小张同学");
        }));
    }

    @Test
    public void avatarFromAlbumUploadedAndShown() throws Exception {
        ActivityController<MajorActivity> home = Robolectric.buildActivity(MajorActivity.class).setup();
        SettingMainActivity settings = signedInSettings(home, "lisi", "abc456");
        // 头像 -> 从相册选择 -> 裁剪 -> 上传
        avatarFromAlbum(settings);

        // 服务器保存了上传的图片，首页头部显示新头像
        String url = AppConfig2.getInstance().getImageUrl("10002");
        InputStream in = new URL(url).openStream();
        assertEquals(PhotoUploadService.getInstance().getUploadUrl("10002", settings).length(), in.readAllBytes().length);
        in.close();
        // 上传的是裁剪、压缩到 160x160 的头像，不是 300x300 的相册原图
        Bitmap sent = BitmapFactory.decodeFile(PhotoUploadService.getInstance().getUploadUrl("10002", settings).getPath());
        assertEquals(160, sent.getWidth());
        assertEquals(160, sent.getHeight());
        home.resume();
        ImageView header = (ImageView) home.get().findViewById(R.id.user_image);
        assertNotEquals(R.drawable.headsculpture, shadowOf(header.getDrawable()).getCreatedFromResId());
    }

    /** 换到播放设置再回到个人信息，然后从相册换头像：显示着的个人信息页显示裁剪好的新头像 */
    @Test
    public void avatarUploadedAfterSwitchingPanes() throws Exception {
        ActivityController<MajorActivity> home = Robolectric.buildActivity(MajorActivity.class).setup();
        SettingMainActivity settings = signedInSettings(home, "lisi", "abc456");
        settings.findViewById(R.id.ll_set_play).performClick();
        settings.getSupportFragmentManager().executePendingTransactions();
        settings.findViewById(R.id.ll_set_userinfo).performClick();
        settings.getSupportFragmentManager().executePendingTransactions();
        CropImageActivity crop = avatarFromAlbum(settings);

        Bitmap cropped = shadowOf(crop).getResultIntent().getExtras().getParcelable("extra-data");
        ImageView avatar = userInfo(settings).avatarPanel.getAvatar();
        assertTrue(avatar.isShown());
        assertSame(cropped, ((BitmapDrawable) avatar.getDrawable()).getBitmap());
    }

    /** 相册里一张 300x300 的图片：头像 -> 从相册选择 -> 裁剪 -> 上传，返回裁剪页 */
    static CropImageActivity avatarFromAlbum(SettingMainActivity settings) throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "album.png");
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        FileOutputStream out = new FileOutputStream(picture);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        userInfo(settings).avatarPanel.getContentView().performClick();
        ((PhotoPickDialog) ShadowDialog.getLatestDialog()).getItemView(1).performClick();
        Intent album = shadowOf(settings).getNextStartedActivity();
        shadowOf(settings).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent cropping = shadowOf(settings).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping).setup().get();
        crop.findViewById(R.id.btn_crop).performClick();
        shadowOf(settings).receiveResult(cropping, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertTrue(LibraryTests.waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast())));
        return crop;
    }

    static TextView item(ViewGroup pane, String text) {
        for (int i = 0; i < pane.getChildCount(); i++) {
            TextView item = (TextView) pane.getChildAt(i);
            if (text.equals(item.getText().toString())) {
                return item;
            }
        }
        throw new AssertionError(text);
    }

    @Test
    public void morePaneOpensItsPages() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MoreFragment more = new MoreFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, more).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        ViewGroup pane = (ViewGroup) ((ViewGroup) more.getView()).getChildAt(0);

        item(pane, "关于我们").performClick();
        Intent about = shadowOf(host).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("about", about.getStringExtra("setting"));
        item(pane, "添加学习闹钟").performClick();
        Intent clock = shadowOf(host).getNextStartedActivity();
        assertEquals(PersonalClockSettingActivity.class.getName(), clock.getComponent().getClassName());
        assertEquals("", clock.getStringExtra("clockPosition"));
        item(pane, "课件导入").performClick();
        assertEquals(ClientImportActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        item(pane, "学习闹钟").performClick();
        host.getSupportFragmentManager().executePendingTransactions();
        assertTrue(host.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ClockListFragment);
    }

    @Test
    public void clientImportFollowsWifi() {
        ClientImportActivity client = Robolectric.buildActivity(ClientImportActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) client.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        client.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("请连接Wi-Fi", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        client.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        TextView wifi = (TextView) client.findViewById(R.id.client_import_wifi);
        assertTrue(wifi.getText().toString().startsWith("已接入WI-FI:"));
    }

    @Test
    public void profileOfTheSignedInUser() throws Exception {
        UserSession.setUid("10001");
        final List<BuilderStep<SubjectInfo>> results = new ArrayList<BuilderStep<SubjectInfo>>();
        new UserDataManager(ApiEndpoint.UserData, step -> results.add(step)).start();
        assertTrue(LibraryTests.waitFor(() -> !results.isEmpty()));
        assertTrue(results.get(0).getFlag());
        assertEquals("张三", results.get(0).getData().get(0).getName());
        assertEquals("13812345678", ProfileStore.get("mobile"));

        // 没有资料的用户
        UserSession.setUid("9999");
        results.clear();
        new UserDataManager(ApiEndpoint.UserData, step -> results.add(step)).start();
        assertTrue(LibraryTests.waitFor(() -> !results.isEmpty()));
        assertTrue(results.get(0).getData() == null || results.get(0).getData().isEmpty());
    }

    /** Collects what a ViewCallback is given. */
    static class Answers<T> implements ViewCallback<T> {
        final List<Object> got = new ArrayList<Object>();

        public void setText(String text) {
            got.add(text);
        }

        public void setData(T data) {
            got.add(data);
        }

        public void refresh() {
        }
    }

    @Test
    public void profileEditCheckedThenSaved() throws Exception {
        UserSession.setUid("10001");
        Answers<Object> verify = new Answers<Object>();
        UserApi.verify(12, verify, "zhangsan.example.com");
        UserApi.verify(16, verify, " ");
        UserApi.verify(17, verify, "pass123", "newpass1");
        assertEquals("邮箱格式不正确", verify.got.get(0));
        assertEquals("请输入内容", verify.got.get(1));
        assertEquals("newpass1", verify.got.get(2));

        // 签名保存到服务器，再取资料时是新的
        Answers<ApiClient.Result> modify = new Answers<ApiClient.Result>();
        ApiClient.modify(RuntimeEnvironment.getApplication(), 16, new String[] { "坚持每天学习" }, modify);
        assertTrue(LibraryTests.waitFor(() -> !modify.got.isEmpty()));
        ApiClient.Result result = (ApiClient.Result) modify.got.get(0);
        assertEquals("sign", result.key);
        final List<BuilderStep<SubjectInfo>> results = new ArrayList<BuilderStep<SubjectInfo>>();
        new UserDataManager(ApiEndpoint.UserData, step -> results.add(step)).start();
        assertTrue(LibraryTests.waitFor(() -> !results.isEmpty()));
        assertEquals("坚持每天学习", results.get(0).getData().get(0).getSign());

        // 原密码不对
        modify.got.clear();
        ApiClient.modify(RuntimeEnvironment.getApplication(), 17, new String[] { "wrong", "newpass1" }, modify);
        assertTrue(LibraryTests.waitFor(() -> !modify.got.isEmpty()));
        assertEquals("原密码错误", modify.got.get(0));
    }

    @Test
    public void areaListFromServerThenCache() throws Exception {
        Answers<List<Province>> areas = new Answers<List<Province>>();
        AreaRepository.loadProvinces(RuntimeEnvironment.getApplication(), areas);
        assertTrue(LibraryTests.waitFor(() -> !areas.got.isEmpty()));
        @SuppressWarnings("unchecked")
        List<Province> provinces = (List<Province>) areas.got.get(0);
        assertEquals("北京", provinces.get(0).getName());
        assertEquals("朝阳区", provinces.get(0).getCities().get(2).getName());
        assertEquals("深圳", provinces.get(2).getCities().get(1).getName());

        // 第二次从加密的缓存读出
        assertTrue(JsonCache.decrypt(AreaInfoParser.SECRET_KEY,
                JsonCache.getKeyPrefix() + JsonCache.getHashedKey(AreaInfoParser.CACHE_SALT)).contains("北京"));
        areas.got.clear();
        AreaRepository.loadProvinces(RuntimeEnvironment.getApplication(), areas);
        assertTrue(LibraryTests.waitFor(() -> !areas.got.isEmpty()));
        assertEquals(3, ((List<?>) areas.got.get(0)).size());
    }
}
