package com.obdera.chinaacc.pad.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obdera.LibraryTests;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.course.dao.HistoryDao;
import com.obdera.chinaacc.pad.course.dao.VideoDao;
import com.obdera.chinaacc.pad.course.download.CourseVideoSaver;
import com.obdera.chinaacc.pad.course.loader.VideoListRequest;
import com.obdera.chinaacc.pad.course.model.CourseCatalog;
import com.obdera.chinaacc.pad.course.model.CourseVideo;
import com.obdera.chinaacc.pad.course.player.ui.PlayController;
import com.obdera.chinaacc.pad.course.ui.PaperActivity;
import com.obdera.chinaacc.pad.course.url.CourseRequestType;
import com.obdera.chinaacc.pad.exam.newexam.adapter.QuestionPagerAdapter;
import com.obdera.chinaacc.pad.exam.newexam.ui.DoQuestionNewActivity;
import com.obdera.classroom.cdelplayer.ProxyVideoPlayer;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.util.DeviceUtil;
import com.obdera.startup.common.AppPreferences;
import com.obdera.startup.watchdog.TokenFetcher;
import com.obdera.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private List<Object> videos;

    @After
    public void signOut() {
        ((ModelApplication) RuntimeEnvironment.getApplication()).logout();
    }

    /** The course's video list from the server (VIDEO_LIST), saved and read back as the video list screen lists it. */
    @Before
    public void videoList() throws Exception {
        AppPreferences.getInstance().setToken("");
        TokenFetcher.requestToken(BaseVolleyApplication.applicationContext, "7");
        assertTrue(LibraryTests.waitFor(() -> !AppPreferences.getInstance().getToken().isEmpty()));
        AppConfig2.getInstance().setToken(AppPreferences.getInstance().getToken());
        AppConfig2.getInstance().setLongTime(AppPreferences.getInstance().getTokenKey());
        CoursePageTest.openSubjectAs("zhangsan", "pass123");
        CourseRequestType.VIDEO_LIST.putParam("CwID", "c7001");
        BuilderStep<CourseCatalog> step = CourseDataTest.run(cb -> new VideoListRequest(CourseRequestType.VIDEO_LIST, cb));
        java.util.HashMap<String, Object> map = new java.util.HashMap<String, Object>();
        map.put("videos", step.getData().get(0).getVideos());
        map.put("videoParts", step.getData().get(0).getSections());
        final List<Integer> done = new ArrayList<Integer>();
        new CourseVideoSaver(BaseVolleyApplication.applicationContext, new android.os.Handler(android.os.Looper.getMainLooper()) {
            public void handleMessage(android.os.Message msg) {
                done.add(msg.what);
            }
        }, map, "7001").run();
        assertTrue(LibraryTests.waitFor(() -> done.contains(8)));
        videos = VideoDao.getPartsWithVideos("7001", DeviceUtil.getDeviceId(BaseVolleyApplication.applicationContext),
                "10001", "1001");
    }

    private ActivityController<PlayController> open(int index) {
        Bundle extras = new Bundle();
        extras.putInt("index", index);
        extras.putString("cwID", "c7001");
        extras.putString("cwareID", "7001");
        extras.putString("cName", "会计基础");
        extras.putString("cwareUrl", "http://cware.example/c7001/");
        extras.putString("subjectID", "1001");
        extras.putSerializable("videos", (Serializable) videos);
        return Robolectric.buildActivity(PlayController.class, new Intent().putExtras(extras)).setup();
    }

    /** The player polls for the decrypting proxy every 50 ms: the clock moves on while waiting. */
    static boolean prepared(ProxyVideoPlayer player) throws InterruptedException {
        for (int i = 0; i < 200 && !player.isPrepared(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return player.isPrepared();
    }

    private int indexOf(String name) {
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i) instanceof CourseVideo && name.equals(((CourseVideo) videos.get(i)).getVideoName())) {
                return i;
            }
        }
        throw new AssertionError(name + " not in " + videos);
    }

    @Test
    public void playsTheVideoAndSavesItsPositionForHistory() throws Exception {
        ActivityController<PlayController> controller = open(indexOf("会计的概念"));
        ProxyVideoPlayer player = controller.get().getPlayer();
        // 地址经IP服务换成视频服务器，经本地代理读出视频头：时长12分30秒
        assertTrue(prepared(player));
        assertTrue(player.lastVideoUrl.matches("http://127.0.0.1:8765/classroom/videofile/v1.mp4\\?sid=\\d+&time=.+&msg=.*"));
        assertEquals(750000, player.getDuration());
        int start = player.getCurrentPosition();
        ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
        assertEquals(start + 90000, player.getCurrentPosition());
        // 暂停后位置不动，继续后再走
        controller.get().togglePause();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(start + 90000, player.getCurrentPosition());
        controller.get().togglePause();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        int position = player.getCurrentPosition();
        assertTrue(position - start >= 100000 && position - start < 101000);
        String videoId = controller.get().getPlaylist().getCurrentVideoId();
        controller.pause().stop().destroy();
        int saved = HistoryDao.queryLastPlayPosition(videoId, "7001", "10001");
        assertTrue(saved + " saved", saved >= position && saved < position + 1000);

        // 再次打开：从上次的位置继续
        controller = open(indexOf("会计的概念"));
        player = controller.get().getPlayer();
        assertTrue(prepared(player));
        assertTrue(player.getCurrentPosition() >= saved && player.getCurrentPosition() < saved + 1000);
        controller.pause().stop().destroy();
    }

    @Test
    public void nextAndPreviousFollowThePlaylistAcrossChapters() throws Exception {
        ActivityController<PlayController> controller = open(indexOf("1-2 会计职能"));
        PlayController screen = controller.get();
        assertTrue(prepared(screen.getPlayer()));
        screen.next();
        assertEquals("会计要素", screen.getPlaylist().getCurrentTitle());
        assertTrue(prepared(screen.getPlayer()));
        assertEquals(65000, screen.getPlayer().getDuration());
        // 最后一讲放完不再往下
        screen.next();
        assertEquals("已经是最后一讲了", ShadowToast.getTextOfLatestToast());
        screen.previous();
        assertEquals("1-2 会计职能", screen.getPlaylist().getCurrentTitle());
        screen.previous();
        assertEquals("会计的概念", screen.getPlaylist().getCurrentTitle());
        screen.previous();
        assertEquals("会计的概念", screen.getPlaylist().getCurrentTitle());
        controller.pause().stop().destroy();
    }

    @Test
    public void anUnpurchasedUserPlaysOnlyTheTrialVideo() throws Exception {
        CoursePageTest.openSubjectAs("lisi", "abc456");
        ActivityController<PlayController> controller = open(indexOf("1-2 会计职能"));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(controller.get().getPlayer().isPrepared());
        assertEquals("您还未购买课程", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();

        controller = open(indexOf("会计的概念"));
        assertTrue(prepared(controller.get().getPlayer()));
        controller.pause().stop().destroy();
    }

    @Test
    public void pointTestTimesAreLoadedForTheVideo() throws Exception {
        ActivityController<PlayController> controller = open(indexOf("会计的概念"));
        PlayController screen = controller.get();
        assertTrue(LibraryTests.waitFor(() -> screen.getPointTestLoader().startTimes != null));
        assertEquals("[300, 600]", screen.getPointTestLoader().startTimes.toString());
        assertEquals("[240, 540]", screen.getPointTestLoader().backTimes.toString());
        assertEquals("会计职能", screen.getPointTestLoader().pointTests.get(1).getPointName());
        controller.pause().stop().destroy();
    }

    /** A note is taken at the play position, listed from the server, and deleted after confirming. */
    @Test
    public void notesAreAddedListedAndDeleted() throws Exception {
        ActivityController<PlayController> controller = open(indexOf("会计的概念"));
        PlayController screen = controller.get();
        assertTrue(prepared(screen.getPlayer()));
        ShadowLooper.idleMainLooper(83, TimeUnit.SECONDS);
        screen.findViewById(R.id.player_note).performClick();
        EditText input = (EditText) screen.findViewById(R.id.noteContent);
        input.setText("会计的基本职能");
        org.robolectric.Shadows.shadowOf(screen).setCurrentFocus(input);
        screen.findViewById(R.id.saveNote).performClick();
        ListView list = (ListView) screen.findViewById(R.id.noteListView);
        assertTrue(LibraryTests.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        assertEquals("", input.getText().toString());

        // 重新打开笔记：从服务器取回（取回后换上新的列表）
        android.widget.ListAdapter saved = list.getAdapter();
        screen.showNotes();
        assertTrue(LibraryTests.waitFor(() -> list.getAdapter() != saved && list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("会计的基本职能", ((android.widget.TextView) row.findViewById(R.id.noteText)).getText().toString());
        row.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(LibraryTests.waitFor(() -> list.getAdapter().getCount() == 0));
        assertEquals("笔记已删除", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    /** 保存 with no view focused (the input never tapped into) still saves and lists the note. */
    @Test
    public void aNoteIsSavedWithNoViewFocused() throws Exception {
        ActivityController<PlayController> controller = open(indexOf("会计的概念"));
        PlayController screen = controller.get();
        assertTrue(prepared(screen.getPlayer()));
        screen.findViewById(R.id.player_note).performClick();
        EditText input = (EditText) screen.findViewById(R.id.noteContent);
        input.setText("会计的基本特征");
        screen.findViewById(R.id.saveNote).performClick();
        ListView list = (ListView) screen.findViewById(R.id.noteListView);
        assertTrue(LibraryTests.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        assertEquals("", input.getText().toString());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("会计的基本特征", ((android.widget.TextView) row.findViewById(R.id.noteText)).getText().toString());
        // 删掉，服务器上不留下这条笔记
        row.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(LibraryTests.waitFor(() -> list.getAdapter().getCount() == 0));
        controller.pause().stop().destroy();
    }

    @Test
    public void theLecturePaperOfThePlayingVideoIsShown() throws Exception {
        ActivityController<PlayController> controller = open(indexOf("会计的概念"));
        PlayController screen = controller.get();
        screen.findViewById(R.id.player_paper).performClick();
        Intent started = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(PaperActivity.class.getName(), started.getComponent().getClassName());
        PaperActivity paperScreen = Robolectric.buildActivity(PaperActivity.class, started).setup().get();
        assertEquals("会计的概念", ((android.widget.TextView) paperScreen.findViewById(R.id.bar_title)).getText().toString());
        android.webkit.WebView paper = (android.webkit.WebView) ((android.view.ViewGroup) paperScreen.findViewById(R.id.paperLayout)).getChildAt(0);
        assertTrue(LibraryTests.waitFor(() -> org.robolectric.Shadows.shadowOf(paper).getLastLoadDataWithBaseURL() != null));
        assertTrue(org.robolectric.Shadows.shadowOf(paper).getLastLoadDataWithBaseURL().data.contains("会计是以货币为主要计量单位"));
        controller.pause().stop().destroy();
    }

    @Test
    public void theBatteryLevelIsShownWhilePlaying() throws Exception {
        ActivityController<PlayController> controller = open(indexOf("会计的概念"));
        PlayController screen = controller.get();
        screen.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(android.os.BatteryManager.EXTRA_LEVEL, 90)
                .putExtra(android.os.BatteryManager.EXTRA_SCALE, 200)
                .putExtra(android.os.BatteryManager.EXTRA_STATUS, android.os.BatteryManager.BATTERY_STATUS_DISCHARGING));
        ShadowLooper.idleMainLooper();
        assertEquals("45%", ((android.widget.TextView) screen.findViewById(R.id.player_battery_text)).getText().toString());
        controller.pause().stop().destroy();
    }

    /** At a point test's start time the player pauses and lists the tests; a test opens the question screen, closing goes on playing. */
    @Test
    public void pointTestsAreListedAtTheirStartTime() throws Exception {
        ActivityController<PlayController> controller = open(indexOf("会计的概念"));
        PlayController screen = controller.get();
        assertTrue(prepared(screen.getPlayer()));
        assertTrue(LibraryTests.waitFor(() -> screen.getPointTestLoader().startTimes != null));
        screen.getPlayer().seekTo(298500);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ListView tests = (ListView) screen.findViewById(R.id.question_opions_list);
        assertEquals(2, tests.getAdapter().getCount());
        int paused = screen.getPlayer().getCurrentPosition();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(paused, screen.getPlayer().getCurrentPosition());

        tests.performItemClick(null, 0, 0);
        Intent question = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(DoQuestionNewActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(9, question.getIntExtra("cmd", 0));
        // 考点测试的题：只有该测试（t1）的两题
        ActivityController<DoQuestionNewActivity> exam = Robolectric.buildActivity(DoQuestionNewActivity.class, question).setup();
        ViewPager pager = (ViewPager) exam.get().findViewById(R.id.question_viewpager);
        assertTrue(LibraryTests.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0));
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("3002", ((QuestionPagerAdapter) pager.getAdapter()).getItemAt(0));
        exam.pause().stop().destroy();

        screen.findViewById(R.id.rightButton).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(screen.getPlayer().getCurrentPosition() > paused);
        controller.pause().stop().destroy();
    }
}
