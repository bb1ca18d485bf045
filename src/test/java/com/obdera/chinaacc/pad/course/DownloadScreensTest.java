package com.obdera.chinaacc.pad.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.LibraryTests;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.entity.CourseGroup;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.course.activate.ActivationActivity;
import com.obdera.chinaacc.pad.course.dao.VideoDao;
import com.obdera.chinaacc.pad.course.download.CourseVideoSaver;
import com.obdera.chinaacc.pad.course.loader.CwareRequest;
import com.obdera.chinaacc.pad.course.loader.VideoListRequest;
import com.obdera.chinaacc.pad.course.model.CourseCatalog;
import com.obdera.chinaacc.pad.course.model.CourseVideo;
import com.obdera.chinaacc.pad.course.ui.DownLoadListActivity;
import com.obdera.chinaacc.pad.course.ui.DownloadDetailActivity;
import com.obdera.chinaacc.pad.course.ui.OpenDownloadActivity;
import com.obdera.chinaacc.pad.course.dao.CourseStatusManager;
import com.obdera.chinaacc.pad.course.ui.MainGroupActivity;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.course.url.CourseRequestType;
import com.obdera.classroom.cwarepackage.download.DownloadCenter;
import com.obdera.classroom.cwarepackage.download.DownloadService;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.database.DatabaseUtil;
import com.obdera.startup.common.AppPreferences;
import com.obdera.startup.watchdog.TokenFetcher;
import com.obdera.jpush.core.PushActionHandler;
import com.obdera.jpush.model.MessageDetail;
import com.obdera.stub.StubServer;

import java.io.File;
import java.util.HashMap;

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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** 下载：课程的下载页、课件的视频下载列表（开始、暂停、继续），导入入口 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DownloadScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void signOut() {
        ((ModelApplication) RuntimeEnvironment.getApplication()).logout();
    }

    /** 已登录、已购买的用户：课件列表和课件7001的视频列表从服务器取来存入本地 */
    @Before
    public void cwares() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppPreferences.getInstance().setToken("");
        TokenFetcher.requestToken(BaseVolleyApplication.applicationContext, "7");
        assertTrue(LibraryTests.waitFor(() -> !AppPreferences.getInstance().getToken().isEmpty()));
        AppConfig2.getInstance().setToken(AppPreferences.getInstance().getToken());
        AppConfig2.getInstance().setLongTime(AppPreferences.getInstance().getTokenKey());
        CoursePageTest.openSubjectAs("zhangsan", "pass123");
        // 登录启动的同步服务不算
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        BuilderStep<CourseGroup> cwares = CourseDataTest.run(cb -> new CwareRequest(CourseRequestType.CWARE, cb));
        assertTrue(cwares.getFlag());
        CourseRequestType.VIDEO_LIST.putParam("CwID", "c7001");
        BuilderStep<CourseCatalog> step = CourseDataTest.run(cb -> new VideoListRequest(CourseRequestType.VIDEO_LIST, cb));
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("videos", step.getData().get(0).getVideos());
        map.put("videoParts", step.getData().get(0).getSections());
        new CourseVideoSaver(BaseVolleyApplication.applicationContext, new android.os.Handler(android.os.Looper.getMainLooper()), map, "7001").run();
        // 数据库在测试类之间保留：清掉以前的下载记录
        DatabaseUtil.getInstance().execSqlWithArgs("delete from download where CwareID = ?", new Object[] { "7001" });
        DownloadCenter.clearQueue();
    }

    /** 如 VideoControlFragment 和下载页打开它 */
    private static ActivityController<DownLoadListActivity> list() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownLoadListActivity.class)
                .putExtra("classTitle", "会计基础精讲班").putExtra("cwareID", "7001")
                .putExtra("cwareurl", "http://cware.example/c7001/").putExtra("cwid", "c7001");
        return Robolectric.buildActivity(DownLoadListActivity.class, intent).setup();
    }

    private static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CourseVideo && name.equals(((CourseVideo) item).getVideoName())) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String count(DownLoadListActivity page) {
        return ((TextView) page.findViewById(R.id.download_list_count)).getText().toString();
    }

    @Test
    public void aVideoIsDownloadedInTheServiceAndSaved() throws Exception {
        DownLoadListActivity page = list().get();
        ListView list = (ListView) page.findViewById(R.id.download_video_list);
        // 两章的标题与三个视频
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("已下载 0 / 3", count(page));
        int index = indexOf(list, "会计的概念");
        click(list, index);
        CourseVideo video = (CourseVideo) list.getAdapter().getItem(index);
        assertEquals(3, video.getDownloadStatus());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class).create();

        assertTrue(LibraryTests.waitFor(() -> video.getDownloadStatus() == 1));
        assertEquals("已下载 1 / 3", count(page));
        assertEquals(204800, video.getDownloadedSize());
        // 完成后本机加密，存为 videofile.mp4，下载记录标为已下载
        File dir = new File(Environment.getExternalStorageDirectory(), "cware/7001/1");
        assertEquals(dir.getPath(), VideoDao.queryDownloadPath("7001", "1"));
        assertEquals(dir.getPath(), video.getPath());
        assertTrue(new File(dir, "videofile.mp4").exists());
        assertFalse(new File(dir, "videofile").exists());
        View row = list.getAdapter().getView(index, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.videoDownloadStatusLayout).getVisibility());

        // 再次打开时从库中读出
        page = list().get();
        assertEquals("已下载 1 / 3", count(page));
    }

    @Test
    public void aQueuedVideoPausesAndResumes() throws Exception {
        DownLoadListActivity page = list().get();
        ListView list = (ListView) page.findViewById(R.id.download_video_list);
        int index = indexOf(list, "会计要素");
        CourseVideo video = (CourseVideo) list.getAdapter().getItem(index);
        click(list, index);
        assertEquals(1, DownloadCenter.getItemQueue().size());
        TextView progress = (TextView) list.getAdapter().getView(index, null, list).findViewById(R.id.downloadProgressTextView);
        assertEquals(View.VISIBLE, progress.getVisibility());

        click(list, index);
        assertEquals(4, video.getDownloadStatus());
        assertTrue(DownloadCenter.getItemQueue().isEmpty());
        // 暂停后再打开：记录还在，未下载完
        page = list().get();
        list = (ListView) page.findViewById(R.id.download_video_list);
        video = (CourseVideo) list.getAdapter().getItem(index);
        assertEquals(4, video.getDownloadStatus());

        click(list, index);
        assertEquals(3, video.getDownloadStatus());
        assertEquals(1, DownloadCenter.getItemQueue().size());
        DownloadCenter.clearQueue();
    }

    /** 未开通下载的课程：先申请开通（勾选同意后提交），开通后可以下载；再换一个课程，同样开通 */
    @Test
    public void aCourseWithoutDownloadAsksToOpenIt() throws Exception {
        CourseStatusManager.updateDownloadOpen("1001", "10001", 0);
        openDownload(list().get(), "会计要素", "1001");

        // 全部课程 -> 初级会计职称 -> 初级会计实务：取它的课件和视频，打开视频下载列表
        MajorActivity home = CourseScreensTest.home(0);
        ExpandableListView majors = CourseScreensTest.find(home.findViewById(R.id.major_pager), ExpandableListView.class);
        assertTrue(LibraryTests.waitFor(() -> majors.getExpandableListAdapter() != null && majors.getExpandableListAdapter().getGroupCount() > 0));
        majors.getExpandableListAdapter().getGroupView(0, false, null, majors).findViewById(R.id.button1).performClick();
        majors.getExpandableListAdapter().getChildView(0, 0, true, null, majors).findViewById(R.id.button0).performClick();
        assertEquals(MainGroupActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(CourseDataTest.<CourseGroup>run(cb -> new CwareRequest(CourseRequestType.CWARE, cb)).getFlag());
        CourseRequestType.VIDEO_LIST.putParam("CwID", "c7011");
        BuilderStep<CourseCatalog> step = CourseDataTest.run(cb -> new VideoListRequest(CourseRequestType.VIDEO_LIST, cb));
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("videos", step.getData().get(0).getVideos());
        map.put("videoParts", step.getData().get(0).getSections());
        new CourseVideoSaver(BaseVolleyApplication.applicationContext, new android.os.Handler(android.os.Looper.getMainLooper()), map, "7011").run();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownLoadListActivity.class)
                .putExtra("classTitle", "初级会计实务精讲班").putExtra("cwareID", "7011").putExtra("cwid", "c7011");
        openDownload(Robolectric.buildActivity(DownLoadListActivity.class, intent).setup().get(), "资产的确认", "1011");
        // 再次取课件（再进课程）：仍是已开通
        assertTrue(CourseDataTest.<CourseGroup>run(cb -> new CwareRequest(CourseRequestType.CWARE, cb)).getFlag());
        assertEquals(1, CourseStatusManager.getDownloadOpen("1011", "10001"));
        DatabaseUtil.getInstance().execSqlWithArgs("delete from download where CwareID = ?", new Object[] { "7011" });
    }

    /** 点视频下载：转到开通下载页，勾选同意后提交，开通成功后再点即下载 */
    private static void openDownload(DownLoadListActivity page, String video, String courseId) throws Exception {
        ListView list = (ListView) page.findViewById(R.id.download_video_list);
        int index = indexOf(list, video);
        click(list, index);
        assertTrue(DownloadCenter.getItemQueue().isEmpty());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OpenDownloadActivity.class.getName(), next.getComponent().getClassName());

        OpenDownloadActivity open = Robolectric.buildActivity(OpenDownloadActivity.class, next).setup().get();
        open.findViewById(R.id.okButton).performClick();
        open.findViewById(R.id.imageView).performClick();
        open.findViewById(R.id.okButton).performClick();
        assertTrue(LibraryTests.waitFor(open::isFinishing));
        assertEquals("开通成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, CourseStatusManager.getDownloadOpen(courseId, "10001"));
        click(list, index);
        assertEquals(1, DownloadCenter.getItemQueue().size());
        DownloadCenter.clearQueue();
    }

    private static ViewGroup tabs(MainGroupActivity group) {
        return (ViewGroup) group.findViewById(R.id.group_tabs);
    }

    @Test
    public void theGroupsDownloadPageListsCoursewaresAndOpensTheList() throws Exception {
        DatabaseUtil.getInstance().execSqlWithArgs("insert into download (CwareID, _id, uid, isDownload, Path, UpdateTime) values (?, ?, ?, ?, ?, ?)",
                new Object[] { "7001", "1", "10001", 1, "/x", "2016-03-01 10:00:00" });
        MainGroupActivity group = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
        View tab = null;
        for (int i = 0; i < tabs(group).getChildCount(); i++) {
            if ("下载".equals(((TextView) tabs(group).getChildAt(i)).getText().toString())) {
                tab = tabs(group).getChildAt(i);
            }
        }
        tab.performClick();
        // 下载页在课程的组里（其子视图只能从页面本身查找）
        DownloadDetailActivity page = (DownloadDetailActivity) group.getLocalActivityManager().getCurrentActivity();
        assertEquals(group, page.getParent());
        GridView grid = (GridView) page.findViewById(R.id.download_detail_gridview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("1", ((TextView) cell.findViewById(R.id.total_download_num)).getText().toString());
        assertEquals("3", ((TextView) cell.findViewById(R.id.total_class_num)).getText().toString());
        cell.findViewById(R.id.download_gk_button).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DownLoadListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7001", next.getStringExtra("cwareID"));
        assertEquals("c7001", next.getStringExtra("cwid"));

        // 导入课件：没有课件包时提示，有课件包时打开激活页
        File zips = new File(Environment.getExternalStorageDirectory(), "cwarezip");
        zips.mkdirs();
        for (File f : zips.listFiles()) {
            f.delete();
        }
        page.findViewById(R.id.import_class_ware_button).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("下没有课件包"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        new File(zips, "c7001.zip").createNewFile();
        page.findViewById(R.id.import_class_ware_button).performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivationActivity.class.getName(), next.getComponent().getClassName());
    }

    /** 推送的课件更新：重新取视频列表存入本地，通知栏显示更新完成 */
    @Test
    public void aPushedCwareUpdateRefreshesTheVideosAndShowsTheNotice() throws Exception {
        DatabaseUtil.getInstance().execSqlWithArgs("delete from CWARE_INNERLISTVIDEO where InnerCwareID = ?", new Object[] { "7001" });
        MessageDetail detail = new MessageDetail();
        detail.setAction("command_action_update_cware");
        detail.setPushContent("{\"cwareId\":\"7001\",\"cwId\":\"c7001\",\"cwareName\":\"会计基础精讲班\"}");
        PushActionHandler.handle(RuntimeEnvironment.getApplication(), detail);

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(LibraryTests.waitFor(() -> shadowOf(nm).getNotification(201) != null));
        View notice = shadowOf(nm).getNotification(201).contentView.apply(RuntimeEnvironment.getApplication(), null);
        assertEquals("会计基础精讲班", ((TextView) notice.findViewById(R.id.notify_textView)).getText().toString());
        assertEquals("更新完成！", ((TextView) notice.findViewById(R.id.msg_textView)).getText().toString());
        assertTrue(VideoDao.hasVideosForCware("7001"));
    }
}
