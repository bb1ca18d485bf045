package com.obdera.chinaacc.pad.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obdera.LibraryTests;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.db.MajorLoader;
import com.obdera.chinaacc.pad.app.entity.EduCourse;
import com.obdera.chinaacc.pad.app.db.CourseCacheDao;
import com.obdera.chinaacc.pad.app.db.ExamDoneChecker;
import com.obdera.chinaacc.pad.app.entity.CourseGroup;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.course.loader.CwareFreeRequest;
import com.obdera.chinaacc.pad.course.loader.CwareRequest;
import com.obdera.chinaacc.pad.app.entity.StudyStatistics;
import com.obdera.chinaacc.pad.course.loader.MajorListLoader;
import com.obdera.chinaacc.pad.course.loader.MajorRequest;
import com.obdera.chinaacc.pad.course.loader.VideoListRequest;
import com.obdera.chinaacc.pad.course.dao.VideoDao;
import com.obdera.chinaacc.pad.course.download.CourseVideoSaver;
import com.obdera.chinaacc.pad.course.download.PaperDownloader;
import com.obdera.download.model.DownloadKey;
import com.obdera.framework.crypto.CryptUtil;
import com.obdera.framework.util.FileUtil;
import com.obdera.chinaacc.pad.course.model.CourseCatalog;
import com.obdera.chinaacc.pad.course.model.CourseVideo;
import com.obdera.framework.util.DeviceUtil;
import com.obdera.chinaacc.pad.course.model.CwareDetail;
import com.obdera.chinaacc.pad.course.model.CourseResource;
import com.obdera.chinaacc.pad.course.parser.MyCourseParser;
import com.obdera.framework.database.DatabaseUtil;
import com.obdera.chinaacc.pad.course.url.CourseRequestType;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.startup.common.AppPreferences;
import com.obdera.startup.watchdog.TokenFetcher;
import com.obdera.stub.StubServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The course data jobs through their loaders, parsers and DAOs against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class CourseDataTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * A token from the token API: the course requests send it as ltime and sign with its longtime.
     * The preference singletons may hold earlier tests' contexts, so the token is handed on.
     */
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
    }

    /** Starts the builder and returns the steps it delivers (its order has one step). */
    static <S> BuilderStep<S> run(java.util.function.Function<BuilderCallback<S>, BaseBuilder<S>> make) throws Exception {
        final List<BuilderStep<S>> steps = new ArrayList<BuilderStep<S>>();
        make.apply(steps::add).start();
        assertTrue(LibraryTests.waitFor(() -> !steps.isEmpty()));
        return steps.get(0);
    }

    @Test
    public void majorsAreSavedAndReadBackOffline() throws Exception {
        BuilderStep<EduCourse> step = run(cb -> new MajorRequest(CourseRequestType.MAJOR_LIST, cb));
        assertTrue(step.getFlag());
        // 103 has no subject with a course: saved, not returned
        assertEquals(2, step.getData().size());
        assertEquals("会计从业资格", step.getData().get(0).getMajorName());
        assertEquals(2, step.getData().get(0).getEntries().size());

        List<EduCourse> stored = MajorLoader.getMajors();
        assertEquals(2, stored.size());
        assertEquals("101", stored.get(0).getMajorId());
        assertEquals("1001", stored.get(0).getEntries().get(0).getSubjectId());
        assertEquals("5001", stored.get(0).getEntries().get(0).getCourseId());
        assertEquals("会计基础", stored.get(0).getEntries().get(0).getCourseName());
        assertEquals("初级会计实务", stored.get(1).getEntries().get(0).getSubjectName());

        // 签名不符时服务器拒绝，解析器退回到库里的辅导
        AppConfig2.getInstance().setLongTime("0");
        step = run(cb -> new MajorRequest(CourseRequestType.MAJOR_LIST, cb));
        assertEquals(2, step.getData().size());
        assertEquals("101", step.getData().get(0).getMajorId());
    }

    static void signIn(String uid, String sid) {
        UserSession.setLogin(true);
        UserSession.setUid(uid);
        UserSession.setSid(sid);
        UserSession.setSubjectId("1001");
        UserSession.setCourseId("5001");
    }

    @Test
    public void boughtCoursewaresAreSavedByYear() throws Exception {
        signIn("10001", "sid-zhangsan");
        BuilderStep<CourseGroup> step = run(cb -> new CwareRequest(CourseRequestType.CWARE, cb));
        assertTrue(step.getFlag());
        // 2016 两个课件；2015 的课件已过期，不列出
        assertEquals(1, step.getData().size());
        CourseGroup group = step.getData().get(0);
        assertEquals("2016", group.getName());
        assertEquals(2, group.getCourses().size());
        CwareDetail first = group.getCourses().get(0);
        assertEquals("c7001", first.getCwId());
        assertEquals("7001", first.getCwareId());
        assertEquals("会计基础精讲班", first.getCwareName());
        assertEquals("王老师", first.getTeacherName());
        assertEquals(1, first.getDownload());
        assertEquals("网校名师", group.getCourses().get(1).getTeacherName());
        assertEquals(2, CourseCacheDao.getCourseWares("1001", "10001").get(0).getCourses().size());

        // 未购买该科目的用户：没有课件
        signIn("10002", "sid-lisi");
        step = run(cb -> new CwareRequest(CourseRequestType.CWARE, cb));
        assertTrue(step.getData().isEmpty());
    }

    @Test
    public void aBadMyCoursesReplyLeavesNoTransactionOpen() throws Exception {
        // 我的课程的回复：对应关系里不是对象，解析失败
        MyCourseParser parser = new MyCourseParser();
        assertNull(parser.parse(new BuilderStep<CourseResource>(0), "{\"code\":\"1\",\"subectCourseRelation\":[1]}"));
        assertFalse(DatabaseUtil.getInstance().getDatabase().inTransaction());

        // 之后的回复照常存入
        parser.parse(new BuilderStep<CourseResource>(0), "{\"code\":\"1\",\"uid\":\"10001\","
                + "\"myCourseInfo\":[{\"eduSubjectID\":\"1001\",\"eduSubjectName\":\"会计基础\"}]}");
        assertFalse(DatabaseUtil.getInstance().getDatabase().inTransaction());
        assertTrue(ExamDoneChecker.isCourseSaved("1001", "10001"));
    }

    @Test
    public void freeCoursewaresAreDecodedAndGrouped() throws Exception {
        UserSession.setLogin(false);
        UserSession.setSubjectId("1001");
        UserSession.setCourseId("5001");
        BuilderStep<CourseGroup> step = run(cb -> new CwareFreeRequest(CourseRequestType.CWARE_FREE, cb));
        assertTrue(step.getFlag());
        assertEquals(1, step.getData().size());
        assertEquals("精讲班", step.getData().get(0).getName());
        assertEquals("c7001", step.getData().get(0).getCourses().get(0).getCwId());
    }

    @Test
    public void videoListIsDecodedIntoChaptersAndVideos() throws Exception {
        CoursePageTest.openSubjectAs("zhangsan", "pass123");
        CourseRequestType.VIDEO_LIST.putParam("CwID", "c7001");
        BuilderStep<CourseCatalog> step = run(cb -> new VideoListRequest(CourseRequestType.VIDEO_LIST, cb));
        CourseCatalog catalog = step.getData().get(0);
        assertEquals(2, catalog.getSections().size());
        assertEquals("o81", catalog.getSections().get(1).getOutChapterId());
        assertEquals(3, catalog.getVideos().size());
        // 视频名为空时用标题；时长为秒
        assertEquals("1-2 会计职能", catalog.getVideos().get(1).getVideoName());
        assertEquals(750, catalog.getVideos().get(0).getLength());
        assertEquals("2016-03-01 10:00:00", catalog.getUpdateTime());

        // 保存视频和章节（地址以设备号加密），再从库里读出
        java.util.HashMap<String, Object> map = new java.util.HashMap<String, Object>();
        map.put("videos", catalog.getVideos());
        map.put("videoParts", catalog.getSections());
        final List<Integer> done = new ArrayList<Integer>();
        android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper()) {
            public void handleMessage(android.os.Message msg) {
                done.add(msg.what);
            }
        };
        new CourseVideoSaver(BaseVolleyApplication.applicationContext, handler, map, "7001").run();
        assertTrue(LibraryTests.waitFor(() -> done.contains(8)));
        List<CourseVideo> saved = VideoDao.queryVideos("7001", DeviceUtil.getDeviceId(BaseVolleyApplication.applicationContext));
        assertEquals(3, saved.size());
        assertEquals("会计的概念", saved.get(0).getVideoName());
        assertEquals("http://127.0.0.1:8765/classroom/videofile/v1.mp4", saved.get(0).getVideoUrl());
        assertEquals(2, VideoDao.queryParts("7001").size());
        assertEquals("第二章 会计要素", VideoDao.queryParts("7001").get(1).getChapterName());

        // 未购买：只有试听视频
        CoursePageTest.openSubjectAs("lisi", "abc456");
        step = run(cb -> new VideoListRequest(CourseRequestType.VIDEO_LIST, cb));
        assertEquals(1, step.getData().get(0).getVideos().size());
        assertEquals("1", step.getData().get(0).getVideos().get(0).getDemoType());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void studyInfoOfTheSubject() throws Exception {
        signIn("10001", "sid-zhangsan");
        BuilderStep<StudyStatistics> step = run(cb -> new MajorListLoader(CourseRequestType.COURSE_STUDY_INFO, cb));
        StudyStatistics stats = step.getData().get(0);
        assertEquals("1.5", stats.weekStudyMinutes);
        assertEquals("2.08", stats.totalStudyMinutes);
        assertEquals("86", stats.score);
        assertEquals(String.valueOf(java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(),
                java.time.LocalDate.of(2030, 5, 20))), stats.leftDays);

        // 请求失败（签名不符）：统计为空
        AppConfig2.getInstance().setLongTime("0");
        step = run(cb -> new MajorListLoader(CourseRequestType.COURSE_STUDY_INFO, cb));
        assertEquals("", step.getData().get(0).score);
    }

    @Test
    public void lecturePaperAndTimePointsAreSaved() throws Exception {
        File dir = new File(BaseVolleyApplication.applicationContext.getFilesDir(), "paper/c7001/1");
        new PaperDownloader(BaseVolleyApplication.applicationContext, "", new DownloadKey("c7001", "1"), dir.getPath());
        File paper = new File(dir, "paper.xml");
        File times = new File(dir, "timepoint.xml");
        assertTrue(LibraryTests.waitFor(() -> paper.length() > 0 && times.length() > 0));
        // 讲义以设备号加密保存
        String text = CryptUtil.decrypt(DeviceUtil.getDeviceId(BaseVolleyApplication.applicationContext),
                FileUtil.readFile(paper));
        assertTrue(text.contains("会计是以货币为主要计量单位"));
        assertFalse(FileUtil.readFile(paper).contains("会计"));
    }
}
