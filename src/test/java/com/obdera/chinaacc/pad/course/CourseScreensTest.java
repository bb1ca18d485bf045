package com.obdera.chinaacc.pad.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.os.Environment;
import android.util.Base64;

import com.obdera.LibraryTests;
import com.obdera.baseui.indicator.view.indicator.IndicatorPager;
import com.obdera.baseui.widget.XListView;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.db.CourseStore;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.app.view.LoadingLayout;
import com.obdera.chinaacc.pad.course.activate.ActivationActivity;
import com.obdera.chinaacc.pad.course.loader.CourseListTask;
import com.obdera.chinaacc.pad.course.model.CourseResource;
import com.obdera.chinaacc.pad.course.parser.MyCourseParser;
import com.obdera.chinaacc.pad.course.ui.MainGroupActivity;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.course.ui.NewCourseActivity;
import com.obdera.chinaacc.pad.course.url.CourseRequestType;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.login.SignInTest;
import com.obdera.webcast.activity.Welcome;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.web.widget.X5WebView;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.startup.common.AppPreferences;
import com.obdera.startup.watchdog.TokenFetcher;
import com.obdera.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import com.obdera.framework.database.DatabaseUtil;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.simple.eventbus.EventBus;

/** The home's course pages and the course's own screens, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CourseScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void signOut() {
        ((ModelApplication) RuntimeEnvironment.getApplication()).logout();
    }

    /** A token from the token API, as the splash fetches it; signed out. */
    @Before
    public void token() throws Exception {
        AppPreferences.getInstance().setToken("");
        TokenFetcher.requestToken(BaseVolleyApplication.applicationContext, "7");
        assertTrue(LibraryTests.waitFor(() -> !AppPreferences.getInstance().getToken().isEmpty()));
        AppConfig2.getInstance().setToken(AppPreferences.getInstance().getToken());
        AppConfig2.getInstance().setLongTime(AppPreferences.getInstance().getTokenKey());
        UserSession.setLogin(false);
        UserSession.setUid("");
        UserSession.setSid("");
        MajorActivity.currentUid = "";
        MajorActivity.refreshTag = "";
    }

    private static void signIn(String uid, String sid) {
        UserSession.setLogin(true);
        UserSession.setUid(uid);
        UserSession.setSid(sid);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static MajorActivity home(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MajorActivity.class)
                .putExtra(MajorActivity.EXTRA_INDEX, index);
        return Robolectric.buildActivity(MajorActivity.class, intent).setup().get();
    }

    @Test
    public void allCoursesListsMajorsAndASubjectOpensTheCourse() throws Exception {
        MajorActivity home = home(0);
        ExpandableListView list = find(home.findViewById(R.id.major_pager), ExpandableListView.class);
        // 先显示缓存，再显示服务器的应答（加载结束）
        LoadingLayout loading = find(home.findViewById(R.id.major_pager), LoadingLayout.class);
        assertTrue(LibraryTests.waitFor(() -> loading.getVisibility() == View.GONE && list.getExpandableListAdapter() != null));
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // 两个有课程的专业，一行五个
        assertEquals(1, adapter.getGroupCount());
        View majors = adapter.getGroupView(0, false, null, list);
        assertEquals("会计从业资格", ((Button) majors.findViewById(R.id.button0)).getText().toString());
        assertEquals("初级会计职称", ((Button) majors.findViewById(R.id.button1)).getText().toString());
        assertEquals(View.INVISIBLE, majors.findViewById(R.id.button2).getVisibility());

        majors.findViewById(R.id.button0).performClick();
        assertTrue(list.isGroupExpanded(0));
        View subjects = adapter.getChildView(0, 0, true, null, list);
        assertEquals("会计基础", ((Button) subjects.findViewById(R.id.button0)).getText().toString());
        subjects.findViewById(R.id.button1).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainGroupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", UserSession.getSubjectId());
        assertEquals("5002", UserSession.getCourseId());
        assertEquals("财经法规", UserSession.getCourseName());
        assertEquals("会计从业资格", UserSession.getMajorName());
        // 未登录：未购买
        assertFalse(UserSession.isBuy());
    }

    @Test
    public void myCoursesOfASignedInUserOpenTheCourse() throws Exception {
        signIn("10001", "sid-zhangsan");
        MajorActivity home = home(2);
        XListView list = find(home.findViewById(R.id.major_pager), XListView.class);
        assertTrue(LibraryTests.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2));
        ListAdapter adapter = list.getAdapter();
        // 下拉头之后的第一行：已购的两个科目
        View row = adapter.getView(1, null, list);
        assertEquals("会计基础", ((Button) row.findViewById(R.id.button0)).getText().toString());
        assertEquals("初级会计实务", ((Button) row.findViewById(R.id.button1)).getText().toString());
        row.findViewById(R.id.button1).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainGroupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1011", UserSession.getSubjectId());
        assertEquals("初级会计实务", UserSession.getSubjectName());
        assertTrue(UserSession.isSubjectSelected());
    }

    /** Signed in on the home, then 全部课程 -> 我的课程 -> 全部课程 -> 我的课程: each page lists its items every time. */
    @Test
    public void eachHomePageListsItsItemsEveryTime() throws Exception {
        MajorActivity home = CoursePageTest.signedInHome("zhangsan", "pass123");
        for (int i = 0; i < 2; i++) {
            assertEquals(1, CoursePageTest.majors(home).getExpandableListAdapter().getGroupCount());
            CoursePageTest.tab(home, 2);
            XListView mine = find(home.findViewById(R.id.major_pager), XListView.class);
            assertTrue(LibraryTests.waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 3));
            CoursePageTest.tab(home, 0);
        }
    }

    @Test
    public void myCoursesOfflineWithNoneStoredShowAllCourses() {
        signIn("10003", "sid-none");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MajorActivity home = home(2);
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((IndicatorPager) home.findViewById(R.id.major_pager)).getCurrentItem());
        assertEquals("uid", MajorActivity.refreshTag);
    }

    /** 直播课程：登录用户进入直播站点（签名的登录地址），未登录时提示登录 */
    @Test
    public void livePageSignsTheUserIn() {
        MajorActivity home = home(1);
        WebView web = find(home.findViewById(R.id.major_pager), X5WebView.class);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("您尚未登录"));

        signIn("10001", "sid-zhangsan");
        UserSession.setUserName("zhangsan");
        EventBus.getDefault().post(new android.os.Bundle(), "update_course");
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://m.living.example/api/loginDispose.shtm?gotoURL="));
        assertTrue(url.contains("&userName=zhangsan&") && url.contains("&sid=sid-zhangsan&")
                && url.contains("&domain=exampleschool&"));
        String t = url.replaceAll(".*&t=(\\d+)&.*", "$1");
        String key = url.replaceAll(".*&key=(\\w+)&.*", "$1");
        assertEquals(HashUtil.hash("zhangsan" + "sid-zhangsan" + "exampleschool" + "YOUR_SECRET_KEY" + t).substring(8, 24), key);
    }

    /**
     * 直播课程：登录后直播页列出用户科目的直播教室，点进教室。Robolectric 的 WebView 不运行脚本：读出服务器给的页面，
     * 以其中入口的参数调用脚本所调的同一个桥方法（StartActivity.setUserInfo）
     */
    @Test
    public void aLivePageEntryOpensTheClassroom() throws Exception {
        ActivityController<MajorActivity> home = Robolectric.buildActivity(MajorActivity.class).setup();
        SignInTest.signIn(home.get(), "zhangsan", "pass123");
        assertTrue(LibraryTests.waitFor(UserSession::isLogin));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        home.newIntent(shadowOf(home.get()).getNextStartedActivity()).pause().resume();
        ((ViewGroup) ((ViewGroup) home.get().findViewById(R.id.major_pager)).getChildAt(0)).getChildAt(1).performClick();
        WebView web = find(home.get().findViewById(R.id.major_pager), X5WebView.class);
        String page = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
        Matcher entry = Pattern.compile("StartActivity\\.setUserInfo\\('([^)]*)'\\)\">([^<]*)<").matcher(page);
        assertTrue(page, entry.find());
        assertEquals("会计基础 直播答疑", entry.group(2));
        Object bridge = shadowOf(web).getJavascriptInterface("StartActivity");
        Class<?>[] types = new Class<?>[7];
        java.util.Arrays.fill(types, String.class);
        bridge.getClass().getMethod("setUserInfo", types).invoke(bridge, (Object[]) entry.group(1).split("','"));

        Intent room = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(Welcome.class.getName(), room.getComponent().getClassName());
        Welcome welcome = Robolectric.buildActivity(Welcome.class, room).setup().get();
        assertEquals("直播教室 L1001", find(welcome.findViewById(android.R.id.content), TextView.class).getText().toString());
        ((ModelApplication) RuntimeEnvironment.getApplication()).logout();
    }

    /** 最新课件：服务器给的课件存入本地并列出，新到的计为未读；再次打开时已读 */
    @Test
    public void newCoursewaresAreListedAndMarkedRead() throws Exception {
        UserSession.setCourseId("5001");
        UserSession.setCourseName("会计基础");
        NewCourseActivity page = Robolectric.buildActivity(NewCourseActivity.class).setup().get();
        GridView grid = (GridView) page.findViewById(R.id.msgGridView);
        assertTrue(LibraryTests.waitFor(() -> grid.getAdapter() != null));
        assertEquals("会计基础 课件更新", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("3", ((TextView) page.findViewById(R.id.number2)).getText().toString());
        View item = grid.getAdapter().getView(0, null, grid);
        // 新的在前
        assertEquals("会计基础习题班", ((TextView) item.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals("2016-03-08", ((TextView) item.findViewById(R.id.timeTextView)).getText().toString());

        page = Robolectric.buildActivity(NewCourseActivity.class).setup().get();
        TextView count = (TextView) page.findViewById(R.id.number2);
        assertTrue(LibraryTests.waitFor(() -> "0".equals(count.getText().toString())));
    }

    /** 课件包文件的加密方式（DES/CBC，密钥作 IV，Base64），如打包工具所写 */
    static byte[] packed(String text) throws Exception {
        byte[] key = "E4HD9h4D".getBytes("UTF-8");
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)), new IvParameterSpec(key));
        return Base64.encode(c.doFinal(text.getBytes("UTF-8")), Base64.DEFAULT);
    }

    /** 导入：已购课件的包通过购买校验，解压后向授权服务取密钥被拒绝，列表和结果显示失败 */
    @Test
    public void importEndsAtTheLicenceRefusal() throws Exception {
        signIn("10001", "sid-zhangsan");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "cwarezip");
        dir.mkdirs();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dir, "c7002.zip")));
        Object[][] entries = {
                { "c7002/", new byte[0] },
                { "c7002/config.xml", packed("<config><CwareID>7002</CwareID><cwid>c7002</cwid><CwareName>会计基础习题班</CwareName>"
                        + "<VideoID>v1</VideoID><VideoName>第一讲</VideoName><PlayType>0</PlayType></config>") },
                { "c7002/timepoint.xml", packed("<timelist><timeNode><id>n1</id><timestart>00:00:00</timestart><timeEnd>00:01:00</timeEnd></timeNode></timelist>") },
                { "c7002/paper.xml", packed("<paper><p>讲义</p></paper>") },
                { "c7002/img/", new byte[0] },
                { "c7002/videofile.mp4", new byte[4096] } };
        for (Object[] e : entries) {
            out.putNextEntry(new ZipEntry((String) e[0]));
            out.write((byte[]) e[1]);
        }
        out.close();

        ActivationActivity page = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        TextView message = (TextView) page.findViewById(R.id.messageTextView);
        assertTrue(LibraryTests.waitFor(() -> message.getText().toString().startsWith("导入完成")));
        assertEquals("导入完成：成功0个，失败1个", message.getText().toString());
        ListView list = (ListView) page.findViewById(R.id.activationList);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("会计基础习题班第一讲", ((TextView) row.findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("激活失败：课件密钥验证未通过", ((TextView) row.findViewById(R.id.infoTextView)).getText().toString());
    }

    /** SUBJECT_LIST: a signed-in user's subjects are saved; a session the server refuses is told to the caller. */
    @Test
    public void myCoursesAreSavedOrTheRefusalTold() throws Exception {
        // 数据库可能仍有前面测试写入的课程
        DatabaseUtil.getInstance().execSqlWithArgs("delete from course_user_course where uid = ?", new Object[] { "10001" });
        signIn("10001", "sid-zhangsan");
        BuilderStep<CourseResource> step = CourseDataTest.run(cb -> new CourseListTask(CourseRequestType.SUBJECT_LIST, cb));
        assertEquals(2, step.getData().size());
        List<CourseResource> saved = CourseStore.queryCoursesByUser("10001");
        assertEquals(2, saved.size());
        assertEquals("1001", saved.get(0).getResourceId());
        assertEquals("会计基础", saved.get(0).getResourceSize());
        assertEquals("101", saved.get(0).getResourceNote());

        signIn("10009", "sid-unknown");
        step = CourseDataTest.run(cb -> new CourseListTask(CourseRequestType.SUBJECT_LIST, cb));
        assertNull(step.getData());
        assertEquals("-9", MyCourseParser.errorMessage);
    }
}
