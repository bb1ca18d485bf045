package com.obdera.chinaacc.pad.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.LibraryTests;
import com.obdera.baseui.widget.XListView;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.app.util.UserUtil;
import com.obdera.chinaacc.pad.app.sync.SyncService;
import com.obdera.chinaacc.pad.app.ui.widget.ConfirmDialog;
import com.obdera.chinaacc.pad.course.dao.HistoryDao;
import com.obdera.chinaacc.pad.app.view.LoadingLayout;
import com.obdera.chinaacc.pad.course.model.CourseVideo;
import com.obdera.chinaacc.pad.login.SignInTest;
import com.obdera.framework.database.DatabaseUtil;
import com.obdera.chinaacc.pad.course.player.ui.PlayController;
import com.obdera.chinaacc.pad.course.ui.DownLoadListActivity;
import com.obdera.chinaacc.pad.course.ui.HistoryActivity;
import com.obdera.chinaacc.pad.course.ui.MainActivity;
import com.obdera.chinaacc.pad.course.ui.MainGroupActivity;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.login.view.LoginDialog;
import com.obdera.framework.util.StringUtil;
import com.obdera.chinaacc.pad.shopping.ui.ChooseTutoringActivty;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.startup.common.AppPreferences;
import com.obdera.startup.watchdog.TokenFetcher;
import com.obdera.stub.StubServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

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

/** The course's own page (MainActivity in MainGroupActivity): coursewares, videos, study state, history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CoursePageTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void signOut() {
        ((ModelApplication) RuntimeEnvironment.getApplication()).logout();
    }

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
        ((ModelApplication) RuntimeEnvironment.getApplication()).setCurrentTab(0);
    }

    /** The course group opened with the given intent; its page 0 is the course page. */
    private static MainActivity coursePage(Intent intent) {
        MainGroupActivity group = Robolectric.buildActivity(MainGroupActivity.class, intent).setup().get();
        return (MainActivity) group.getLocalActivityManager().getCurrentActivity();
    }

    /** The home after signing in from its header with a user of the stub's data and visiting 我的课程 (its subjects fetched); back on 全部课程. */
    public static MajorActivity signedInHome(String name, String password) throws Exception {
        ((ModelApplication) RuntimeEnvironment.getApplication()).logout();
        ActivityController<MajorActivity> home = Robolectric.buildActivity(MajorActivity.class).setup();
        SignInTest.signIn(home.get(), name, password);
        assertTrue(LibraryTests.waitFor(UserSession::isLogin));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        home.newIntent(shadowOf(home.get()).getNextStartedActivity()).pause().resume();
        tab(home.get(), 2);
        XListView mine = CourseScreensTest.find(home.get().findViewById(R.id.major_pager), XListView.class);
        LoadingLayout loading = CourseScreensTest.find((View) mine.getParent(), LoadingLayout.class);
        assertTrue(LibraryTests.waitFor(() -> loading.getVisibility() == View.GONE));
        tab(home.get(), 0);
        return home.get();
    }

    /** A click on the home's page tab. */
    public static void tab(MajorActivity home, int index) {
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.major_pager)).getChildAt(0)).getChildAt(index).performClick();
    }

    /** 全部课程, its majors listed. */
    public static ExpandableListView majors(MajorActivity home) throws Exception {
        ExpandableListView list = findMajors(home.findViewById(R.id.major_pager));
        assertTrue(LibraryTests.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0));
        return list;
    }

    /** 全部课程 -> 会计从业资格 -> the subject of the given button (R.id.button0: 会计基础): the course group's intent. */
    public static Intent fromAllCourses(MajorActivity home, int button) throws Exception {
        ExpandableListView list = majors(home);
        list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.button0).performClick();
        list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(button).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainGroupActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** 我的课程 -> the subject of the given button of its first row: the course group's intent. */
    public static Intent fromMyCourses(MajorActivity home, int button) throws Exception {
        tab(home, 2);
        XListView mine = CourseScreensTest.find(home.findViewById(R.id.major_pager), XListView.class);
        assertTrue(LibraryTests.waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() > 2));
        mine.getAdapter().getView(1, null, mine).findViewById(button).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainGroupActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** 会计基础 opened from 全部课程 by a user of the stub's data signed in from the header: the course group's intent. */
    public static Intent openSubjectAs(String name, String password) throws Exception {
        return fromAllCourses(signedInHome(name, password), R.id.button0);
    }

    /** 会计基础 opened by the buyer zhangsan. */
    private static MainActivity buyerCoursePage() throws Exception {
        return coursePage(openSubjectAs("zhangsan", "pass123"));
    }

    /** zhangsan signs in from the home's header (the sync service the sign-in starts runs) and opens 全部课程 -> 会计基础. */
    private static MainActivity signedInCoursePage() throws Exception {
        MajorActivity home = Robolectric.buildActivity(MajorActivity.class).setup().get();
        SignInTest.signIn(home, "zhangsan", "pass123");
        assertTrue(LibraryTests.waitFor(UserSession::isLogin));
        Intent sync;
        while (!SyncService.class.getName().equals((sync = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService()).getComponent().getClassName())) {
        }
        Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
        shadowOf(home).clearNextStartedActivities();
        return coursePage(fromAllCourses(home, R.id.button0));
    }

    /** 听课记录 opened from the course page: its grid once loaded. */
    private static GridView history(MainActivity page) throws Exception {
        page.findViewById(R.id.openStudyHistory).performClick();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) history.findViewById(R.id.gridviewHistory);
        assertTrue(LibraryTests.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));
        return grid;
    }

    private static ListView videoList(MainActivity page) throws Exception {
        ListView list = (ListView) page.findViewById(R.id.videoListView);
        assertTrue(LibraryTests.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5));
        return list;
    }

    private static int indexOf(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CourseVideo && title.equals(((CourseVideo) item).getVideoName())) {
                return i;
            }
        }
        throw new AssertionError(title);
    }

    /** 全部课程 -> 会计基础 (guest): the free courseware is chosen, its videos listed; the trial video plays, a paid one asks to sign in. */
    @Test
    public void aGuestOpensASubjectFromTheHomeAndPlaysTheTrialVideo() throws Exception {
        MajorActivity home = Robolectric.buildActivity(MajorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MajorActivity.class).putExtra(MajorActivity.EXTRA_INDEX, 0)).setup().get();
        ExpandableListView list = findMajors(home.findViewById(R.id.major_pager));
        assertTrue(LibraryTests.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0));
        list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.button0).performClick();
        View subjects = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("会计基础", ((Button) subjects.findViewById(R.id.button0)).getText().toString());
        subjects.findViewById(R.id.button0).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainGroupActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(UserSession.isBuy());

        MainActivity page = coursePage(next);
        // 课件（免费课件）：只有会计基础精讲班，自动选中，视频列表显示它的两章三讲
        XListView cwares = (XListView) page.findViewById(R.id.cwareListView);
        assertTrue(LibraryTests.waitFor(() -> cwares.getAdapter() != null && cwares.getAdapter().getCount() > 2));
        ListView videos = videoList(page);
        assertEquals("第一章 总论", videos.getAdapter().getItem(0));
        assertEquals("会计基础精讲班", ((TextView) page.findViewById(R.id.class_title_name_text)).getText().toString());
        assertEquals("会计从业资格课程", ((TextView) page.findViewById(R.id.titlebarText)).getText().toString());

        int trial = indexOf(videos, "会计的概念");
        videos.performItemClick(videos.getChildAt(trial), trial, trial);
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(PlayController.class.getName(), play.getComponent().getClassName());
        assertEquals(trial, play.getIntExtra("index", -1));
        assertEquals("c7001", play.getStringExtra("cwID"));
        assertEquals("7001", play.getStringExtra("cwareID"));
        assertEquals(5, ((List<?>) play.getSerializableExtra("videos")).size());

        // 收费的视频：未登录 -> 登录
        int paid = indexOf(videos, "会计要素");
        videos.performItemClick(videos.getChildAt(paid), paid, paid);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    /** The coursewares listed on the course page (the list's header and footer aside). */
    private static int cwareCount(MainActivity page, int count) throws Exception {
        XListView cwares = (XListView) page.findViewById(R.id.cwareListView);
        LibraryTests.waitFor(() -> cwares.getAdapter() != null && cwares.getAdapter().getCount() - 2 == count);
        return cwares.getAdapter().getCount() - 2;
    }

    /** A buyer (zhangsan) signs in on a new device and opens 会计基础 from 全部课程, then from 我的课程: the bought coursewares, a paid video plays, the download list opens, 选课 does not lead to the shop. */
    @Test
    public void aBuyerGetsTheBoughtCourseFromBothHomePages() throws Exception {
        ((ModelApplication) RuntimeEnvironment.getApplication()).logout();
        DatabaseUtil.getInstance().execSql("delete from course_user_course");
        ActivityController<MajorActivity> controller = Robolectric.buildActivity(MajorActivity.class).setup();
        MajorActivity home = controller.get();
        SignInTest.signIn(home, "zhangsan", "pass123");
        assertTrue(LibraryTests.waitFor(UserSession::isLogin));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        controller.newIntent(shadowOf(home).getNextStartedActivity()).pause().resume();
        // 登录后“我的课程”重新取回已购科目
        assertTrue(LibraryTests.waitFor(() -> UserUtil.isCourseUser(UserSession.getUid())));
        for (int from = 0; from < 2; from++) {
            MainActivity page = coursePage(from == 0 ? fromAllCourses(home, R.id.button0) : fromMyCourses(home, R.id.button0));
            // 已购的两个课件（免费的只有精讲班）
            assertEquals(2, cwareCount(page, 2));
            assertEquals("会计从业资格课程", ((TextView) page.findViewById(R.id.titlebarText)).getText().toString());
            ListView videos = videoList(page);
            int paid = indexOf(videos, "会计要素");
            videos.performItemClick(videos.getChildAt(paid), paid, paid);
            assertEquals(PlayController.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
            page.findViewById(R.id.download_button).performClick();
            assertEquals(DownLoadListActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
            shadowOf(page).clearNextStartedActivities();
            page.findViewById(R.id.titlebarAction).performClick();
            assertEquals(null, shadowOf(page).getNextStartedActivity());
        }
    }

    /** lisi, who bought nothing, opens 会计基础: the free courseware only, a paid video and the download list refused, 选课 opens the shop. */
    @Test
    public void aUserWhoDidNotBuyGetsTheFreeOnesAndTheShop() throws Exception {
        MainActivity page = coursePage(openSubjectAs("lisi", "abc456"));
        assertEquals(1, cwareCount(page, 1));
        ListView videos = videoList(page);
        int paid = indexOf(videos, "会计要素");
        videos.performItemClick(videos.getChildAt(paid), paid, paid);
        assertEquals("您还未购买课程", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.download_button).performClick();
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        page.findViewById(R.id.titlebarAction).performClick();
        assertEquals(ChooseTutoringActivty.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    private static ExpandableListView findMajors(View root) {
        if (root instanceof ExpandableListView) {
            return (ExpandableListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ExpandableListView found = findMajors(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A buyer's study state from the server; 全部课件 brings the courseware list back; the bar's back. */
    @Test
    public void aBuyersStudyStateAndTheNavigationBar() throws Exception {
        MainActivity page = buyerCoursePage();
        TextView score = (TextView) page.findViewById(R.id.right_exam);
        assertTrue(LibraryTests.waitFor(() -> "86".equals(score.getText().toString())));
        assertEquals("12", ((TextView) page.findViewById(R.id.total_exam)).getText().toString());
        videoList(page);

        // 课件区3秒后收起，全部课件再打开
        View cwareRoot = page.findViewById(R.id.cware_root);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, cwareRoot.getVisibility());
        page.findViewById(R.id.all_class_img_button).performClick();
        assertEquals(View.VISIBLE, cwareRoot.getVisibility());

        page.findViewById(R.id.titleBarBack).performClick();
        assertEquals(MajorActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    /** 听课记录 lists what the user played; on a new device (no local history) what the sign-in's sync fetched back. */
    @Test
    public void theHistoryIsListedAlsoFetchedOnANewDevice() throws Exception {
        MainActivity page = signedInCoursePage();
        ListView videos = (ListView) page.findViewById(R.id.videoListView);
        assertTrue(LibraryTests.waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getCount() > 1));
        int index = indexOf(videos, "会计的概念");
        videos.performItemClick(videos.getChildAt(index), index, index);
        Robolectric.buildActivity(PlayController.class, shadowOf(page).getNextStartedActivity()).setup().pause().stop().destroy();
        GridView grid = history(page);
        assertEquals("会计的概念", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.textViewVideoName)).getText().toString());

        // 另一台设备：退出后本地没有听课记录，也没有课程的缓存；重新登录，同步服务从服务器取回
        MajorActivity home = Robolectric.buildActivity(MajorActivity.class).setup().get();
        home.findViewById(R.id.tv_username).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getPromptLayout().exitButton.performClick();
        for (String table : new String[] { "history", "CWARE", "cware_detail", "course_user_cware", "course_user_course" }) {
            DatabaseUtil.getInstance().execSql("delete from " + table);
        }
        page = signedInCoursePage();
        assertTrue(LibraryTests.waitFor(() -> !HistoryDao.queryHistoryList("1001", "10001").isEmpty()));
        grid = history(page);
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("会计的概念", ((TextView) row.findViewById(R.id.textViewVideoName)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.textViewProgress)).getText().toString().matches("[0-9.]+ %"));
        ((ModelApplication) RuntimeEnvironment.getApplication()).logout();
    }

    /** A video played from the list is in the history page (after upload and fetch) and its row plays it again; the study state's continue plays it too. */
    @Test
    public void aPlayedVideoIsInTheHistoryAndPlaysAgain() throws Exception {
        MainActivity page = buyerCoursePage();
        ListView videos = videoList(page);
        int index = indexOf(videos, "会计的概念");
        videos.performItemClick(videos.getChildAt(index), index, index);
        Intent play = shadowOf(page).getNextStartedActivity();
        ActivityController<PlayController> player = Robolectric.buildActivity(PlayController.class, play).setup();
        player.pause().stop().destroy();

        page.findViewById(R.id.openStudyHistory).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), open.getComponent().getClassName());
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, open).setup().get();
        GridView grid = (GridView) history.findViewById(R.id.gridviewHistory);
        assertTrue(LibraryTests.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));
        assertEquals("会计基础 听课记录", ((TextView) history.findViewById(R.id.titlebarText)).getText().toString());
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("会计的概念", ((TextView) row.findViewById(R.id.textViewVideoName)).getText().toString());
        grid.performItemClick(row, 0, 0);
        Intent again = shadowOf(history).getNextStartedActivity();
        assertEquals(PlayController.class.getName(), again.getComponent().getClassName());
        assertEquals(index, again.getIntExtra("index", -1));
        assertEquals("7001", again.getStringExtra("cwareID"));
    }

    /** Signs in from the home's header (a user who has bought nothing), then 全部课程 -> 会计基础: the course group. */
    public static ActivityController<MainGroupActivity> signedInCourse(String name, String password) throws Exception {
        MajorActivity home = Robolectric.buildActivity(MajorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MajorActivity.class).putExtra(MajorActivity.EXTRA_INDEX, 0)).setup().get();
        SignInTest.signIn(home, name, password);
        assertTrue(LibraryTests.waitFor(UserSession::isLogin));
        shadowOf(home).clearNextStartedActivities();
        return Robolectric.buildActivity(MainGroupActivity.class, fromAllCourses(home, R.id.button0)).setup();
    }

    /** Clicks a video in the course page's list; the player it starts, playing. */
    public static ActivityController<PlayController> play(ActivityController<MainGroupActivity> group, String title) throws Exception {
        MainActivity page = (MainActivity) group.get().getLocalActivityManager().getCurrentActivity();
        ListView videos = (ListView) page.findViewById(R.id.videoListView);
        // 先列出库里的（前面的测试以别的设备号加密了地址），服务器的章节列表存入后再列出
        assertTrue(LibraryTests.waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getCount() > 0
                && StringUtil.isNotEmpty(((CourseVideo) videos.getAdapter().getItem(indexOf(videos, title))).getVideoUrl())));
        int index = indexOf(videos, title);
        videos.performItemClick(videos.getChildAt(index), index, index);
        group.pause();
        ActivityController<PlayController> player = Robolectric.buildActivity(PlayController.class,
                shadowOf(page).getNextStartedActivity()).setup();
        assertTrue(PlayerScreenTest.prepared(player.get().getPlayer()));
        return player;
    }

    /** A trial video watched for 90 s: the list shows its length (s) and the watched share, 听课记录 the progress. */
    @Test
    public void aWatchedVideoShowsItsLengthAndShare() throws Exception {
        DatabaseUtil.getInstance().execSql("delete from history");
        ActivityController<MainGroupActivity> group = signedInCourse("lisi", "abc456");
        ActivityController<PlayController> player = play(group, "会计的概念");
        ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
        player.pause().stop().destroy();
        group.resume();

        MainActivity page = (MainActivity) group.get().getLocalActivityManager().getCurrentActivity();
        ListView videos = (ListView) page.findViewById(R.id.videoListView);
        View row = videos.getAdapter().getView(indexOf(videos, "会计的概念"), null, videos);
        assertEquals("750'", ((TextView) row.findViewById(R.id.video_length)).getText().toString());
        assertEquals("12%", ((TextView) row.findViewById(R.id.video_study_percent)).getText().toString());

        page.findViewById(R.id.openStudyHistory).performClick();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) history.findViewById(R.id.gridviewHistory);
        assertTrue(LibraryTests.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("12 %", ((TextView) item.findViewById(R.id.textViewProgress)).getText().toString());
    }

    /** Two notes saved 30 s apart while playing: two notes, each going back to its own time. */
    @Test
    public void twoNotesAtTwoPositionsKeepTheirOwnTimes() throws Exception {
        ActivityController<PlayController> player = play(signedInCourse("lisi", "abc456"), "会计的概念");
        PlayController screen = player.get();
        screen.findViewById(R.id.player_note).performClick();
        EditText input = (EditText) screen.findViewById(R.id.noteContent);
        shadowOf(screen).setCurrentFocus(input);
        Map<String, Integer> seconds = new HashMap<String, Integer>();
        for (String note : new String[] { "第一条", "第二条" }) {
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
            input.setText(note);
            seconds.put(note, screen.getPlayer().getCurrentPosition() / 1000);
            screen.findViewById(R.id.saveNote).performClick();
            assertTrue(LibraryTests.waitFor(() -> "".equals(input.getText().toString())));
        }
        ListView list = (ListView) screen.findViewById(R.id.noteListView);
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            row.findViewById(R.id.see_course).performClick();
            String note = ((TextView) row.findViewById(R.id.noteText)).getText().toString();
            assertEquals(note, seconds.get(note).intValue(), screen.getPlayer().getCurrentPosition() / 1000);
        }
        player.pause().stop().destroy();
    }
}
