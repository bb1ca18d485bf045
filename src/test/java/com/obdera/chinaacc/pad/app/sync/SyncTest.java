package com.obdera.chinaacc.pad.app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.obdera.LibraryTests;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.course.CoursePageTest;
import com.obdera.chinaacc.pad.course.player.ui.PlayController;
import com.obdera.chinaacc.pad.course.ui.MainGroupActivity;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.course.ui.PaperActivity;
import com.obdera.chinaacc.pad.login.SignInTest;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.database.DatabaseUtil;
import com.obdera.framework.util.DateUtil;
import com.obdera.startup.common.AppPreferences;
import com.obdera.startup.watchdog.TokenFetcher;
import com.obdera.stub.LibraryEndpoints;
import com.obdera.stub.StubServer;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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
import org.robolectric.shadows.ShadowLooper;

/** The background sync after sign-in: local study history and favourites uploaded, play positions fetched back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SyncTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** The URLs of the requests Volley has finished. */
    final List<String> finished = new CopyOnWriteArrayList<String>();

    @Before
    public void tokenAndLocalData() throws Exception {
        UserSession.setLogin(false);
        AppPreferences.getInstance().setToken("");
        // 同一秒内地址相同的请求会等前一个测试留下的令牌请求，而它的应答投递已随前一个测试的主线程丢弃
        Thread.sleep(1000);
        TokenFetcher.requestToken(BaseVolleyApplication.applicationContext, "7");
        assertTrue(LibraryTests.waitFor(() -> !AppPreferences.getInstance().getToken().isEmpty()));
        AppConfig2.getInstance().setToken(AppPreferences.getInstance().getToken());
        AppConfig2.getInstance().setLongTime(AppPreferences.getInstance().getTokenKey());
        BaseVolleyApplication.getInstance().getRequestQueue().addRequestFinishedListener(r -> finished.add(r.getUrl()));

        // 数据库可能仍是前一个测试的
        DatabaseUtil.getInstance().execSql("delete from history");
        DatabaseUtil.getInstance().execSql("delete from qz_member_fav_ques");
        ContentValues cware = new ContentValues();
        cware.put("_id", "cw1");
        cware.put("CwareUrl", "http://127.0.0.1:8765/cware/cw1");
        DatabaseUtil.getInstance().insert("CWARE", null, cware);
        insertHistory();
        ContentValues fav = new ContentValues();
        fav.put("userID", "10001");
        fav.put("siteCourseID", "C1");
        fav.put("chapterID", "1");
        fav.put("questionID", "q9");
        fav.put("synStatus", "");
        DatabaseUtil.getInstance().insert("qz_member_fav_ques", null, fav);
    }

    @After
    public void signOut() {
        ((ModelApplication) RuntimeEnvironment.getApplication()).logout();
    }

    static void insertHistory() {
        ContentValues history = new ContentValues();
        history.put("_id", "v1");
        history.put("Uid", "10001");
        history.put("CwareID", "cw1");
        history.put("HistoryTime", DateUtil.format(new Date(System.currentTimeMillis() - 60000)));
        history.put("LastPlayPosition", 90000);
        history.put("synstatus", 0);
        DatabaseUtil.getInstance().insert("history", null, history);
    }

    static String one(String sql) {
        Cursor cursor = DatabaseUtil.getInstance().query(sql, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Signs in from the header and runs the SyncService the dialog started. */
    Intent signInAndSync() throws Exception {
        MajorActivity home = Robolectric.buildActivity(MajorActivity.class).setup().get();
        SignInTest.signIn(home, "zhangsan", "pass123");
        assertTrue(LibraryTests.waitFor(UserSession::isLogin));
        Intent sync;
        while (!SyncService.class.getName().equals((sync = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService()).getComponent().getClassName())) {
        }
        Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
        return sync;
    }

    boolean fetched(int times) {
        int n = 0;
        for (String url : finished) {
            n += url.contains("getNextBeginTimeBatch") ? 1 : 0;
        }
        return n >= times;
    }

    @Test
    public void signInUploadsHistoryAndFavouritesAndFetchesPositionsBack() throws Exception {
        Intent sync = signInAndSync();
        assertTrue(LibraryTests.waitFor(() -> fetched(1)));
        assertEquals("1", one("select synstatus from history where _id = 'v1' and Uid = '10001'"));
        assertTrue(LibraryTests.waitFor(() -> "0".equals(one("select synStatus from qz_member_fav_ques where questionID = 'q9'"))));

        // 另一台设备：本地没有记录，播放位置从服务器取回
        DatabaseUtil.getInstance().execSql("delete from history");
        Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
        assertTrue(LibraryTests.waitFor(() -> fetched(2)));
        assertEquals("90000", one("select LastPlayPosition from history where _id = 'v1' and Uid = '10001' and CwareID = 'cw1'"));
    }

    @Test
    public void failedUploadKeepsLocalHistory() throws Exception {
        // 服务器没有的记录（v1 可能已由别的测试上传，会随取回的播放位置存为已同步）
        DatabaseUtil.getInstance().execSql("update history set _id = 'v2' where _id = 'v1'");
        AppConfig2.getInstance().setToken("expired");
        AppPreferences.getInstance().setToken("expired");
        MajorActivity home = Robolectric.buildActivity(MajorActivity.class).setup().get();
        SignInTest.signIn(home, "zhangsan", "pass123");
        assertTrue(LibraryTests.waitFor(UserSession::isLogin));
        AppConfig2.getInstance().setToken("expired");
        Intent sync = new Intent(RuntimeEnvironment.getApplication(), SyncService.class);
        Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
        assertTrue(LibraryTests.waitFor(() -> fetched(1)));
        assertEquals("0", one("select synstatus from history where _id = 'v2'"));
    }

    static boolean saved(String part) {
        for (String data : LibraryEndpoints.SAVED.values()) {
            if (data.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** A trial video watched and its lecture read; at the next sign-in the datamanager uploads both study records. */
    @Test
    public void studyRecordsAreUploadedAtTheNextSignIn() throws Exception {
        ActivityController<MainGroupActivity> group = CoursePageTest.signedInCourse("zhangsan", "pass123");
        ActivityController<PlayController> player = CoursePageTest.play(group, "会计的概念");
        String videoId = player.get().getPlaylist().getCurrentVideoId();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        player.get().findViewById(R.id.player_paper).performClick();
        player.pause();
        ActivityController<PaperActivity> paper = Robolectric.buildActivity(PaperActivity.class,
                shadowOf(player.get()).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        paper.pause().stop().destroy();
        player.resume().pause().stop().destroy();

        signOut();
        signInAndSync();
        // 看的一段（0到60秒）和读的讲义（讲义ID即视频ID）
        assertTrue(LibraryTests.waitFor(() -> saved("{\"videoStr\":[{\"videoID\":\"" + videoId + "\",\"cwareID\":\"7001\"")
                && saved("{\"p1\":\"0\",\"p2\":\"60\"") && saved("{\"jyID\":\"" + videoId + "\",\"videoID\":\"" + videoId + "\"")));
    }

    /** Another user's study records rank first on the device; this user's uploaded records are still cleared, the other's kept. */
    @Test
    public void uploadedStudyRecordsAreClearedForThisUserOnly() throws Exception {
        DatabaseUtil.getInstance().execSql("delete from user_study_action");
        DatabaseUtil.getInstance().execSql("delete from user_study_action_new");
        for (int i = 0; i <= 100; i++) {
            // lisi 的100条（课件 cw0 排在前面），zhangsan 的1条
            String uid = i < 100 ? "10002" : "10001", cware = i < 100 ? "cw0" : "cw1";
            String time = "2026-11-02 09:" + (i / 60) + ":" + (i % 60);
            DatabaseUtil.getInstance().execSqlWithArgs("insert into user_study_action (cwareID,studyTime,videoPlayposition,duration,videoID,jyID,user_id)"
                    + " values (?,?,'60','60','v1','v1',?)", new Object[] { cware, time, uid });
            DatabaseUtil.getInstance().execSqlWithArgs("insert into user_study_action_new (uid,cwareID,videoID,studyTime,p1,p2,sp,timeStart,timeEnd,rangeEnd)"
                    + " values (?,?,'v1',?,'0','60','1',?,?,'60')", new Object[] { uid, cware, time, time, time });
        }
        signInAndSync();
        assertTrue(LibraryTests.waitFor(() -> "0".equals(one("select count(*) from user_study_action where user_id = '10001'"))
                && "0".equals(one("select count(*) from user_study_action_new where uid = '10001'"))));
        assertEquals("100", one("select count(*) from user_study_action where user_id = '10002'"));
        assertEquals("100", one("select count(*) from user_study_action_new where uid = '10002'"));
    }
}
