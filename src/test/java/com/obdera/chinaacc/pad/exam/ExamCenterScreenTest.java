package com.obdera.chinaacc.pad.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.LibraryTests;
import com.obdera.baseui.widget.XListView;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.AppStartTest;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.app.ui.widget.ConfirmDialog;
import com.obdera.chinaacc.pad.app.view.LoadingLayout;
import com.obdera.chinaacc.pad.course.CoursePageTest;
import com.obdera.chinaacc.pad.course.ui.MainGroupActivity;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.exam.adapter.PaperAdapter;
import com.obdera.chinaacc.pad.exam.newexam.adapter.QuestionPagerAdapter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamCenter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamPaper;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperRecord;
import com.obdera.chinaacc.pad.exam.newexam.db.QuestionDao;
import com.obdera.chinaacc.pad.exam.newexam.ui.DoQuestionNewActivity;
import com.obdera.chinaacc.pad.exam.newexam.ui.ExamRecordActivity;
import com.obdera.chinaacc.pad.exam.task.UpdateService;
import com.obdera.chinaacc.pad.exam.ui.CenterPaperActivity;
import com.obdera.chinaacc.pad.exam.ui.PaperController;
import com.obdera.chinaacc.pad.exam.ui.RecordActivity;
import com.obdera.chinaacc.pad.login.SignInTest;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.util.ConfigManager;
import com.obdera.startup.common.AppPreferences;
import com.obdera.startup.watchdog.TokenFetcher;
import com.obdera.stub.StubServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The course's 题库 page (home -> a subject -> 题库): centres, papers, the purchase gate, question types, pausing and resuming a paper, records, the bank update, back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ExamCenterScreenTest {

    @After
    public void signOut() {
        ((ModelApplication) RuntimeEnvironment.getApplication()).logout();
    }

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void token() throws Exception {
        AppPreferences.getInstance().setToken("");
        TokenFetcher.requestToken(BaseVolleyApplication.applicationContext, "7");
        assertTrue(LibraryTests.waitFor(() -> !AppPreferences.getInstance().getToken().isEmpty()));
        AppConfig2.getInstance().setToken(AppPreferences.getInstance().getToken());
        AppConfig2.getInstance().setLongTime(AppPreferences.getInstance().getTokenKey());
        AppConfig2.getInstance().putString("salt", "");
        UserSession.setLogin(false);
        UserSession.setUid("");
        UserSession.setSid("");
        MajorActivity.currentUid = "";
        MajorActivity.refreshTag = "";
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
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

    private static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 首页“全部课程”选会计基础，进入课程页；返回课程页的启动意图 */
    private static Intent chooseSubject() throws Exception {
        Intent next = chooseSubject(R.id.button0);
        assertEquals("1001", UserSession.getSubjectId());
        return next;
    }

    /** 首页“全部课程”选会计从业资格下的一个科目（button0 会计基础，button1 财经法规），进入课程页 */
    private static Intent chooseSubject(int button) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MajorActivity.class)
                .putExtra(MajorActivity.EXTRA_INDEX, 0);
        MajorActivity home = Robolectric.buildActivity(MajorActivity.class, intent).setup().get();
        ExpandableListView list = find(home.findViewById(R.id.major_pager), ExpandableListView.class);
        LoadingLayout loading = find(home.findViewById(R.id.major_pager), LoadingLayout.class);
        assertTrue(LibraryTests.waitFor(() -> loading.getVisibility() == View.GONE && list.getExpandableListAdapter() != null));
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        adapter.getGroupView(0, false, null, list).findViewById(R.id.button0).performClick();
        adapter.getChildView(0, 0, true, null, list).findViewById(button).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainGroupActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** 首页页头登录 lisi（未开通课程） */
    private static void signInLisi() throws Exception {
        MajorActivity home = Robolectric.buildActivity(MajorActivity.class).setup().get();
        SignInTest.signIn(home, "lisi", "abc456");
        assertTrue(LibraryTests.waitFor(UserSession::isLogin));
    }

    /** 点第一套题（免费），打开做题页，等题目列出 */
    private static DoQuestionNewActivity openFirstPaper(CenterPaperActivity page, int count) throws Exception {
        paperRow(page, 0).performClick();
        return openPaper(page, count);
    }

    /** 打开题库页启动的做题页，等题目列出 */
    private static DoQuestionNewActivity openPaper(CenterPaperActivity page, int count) throws Exception {
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(DoQuestionNewActivity.class.getName(), next.getComponent().getClassName());
        DoQuestionNewActivity paper = Robolectric.buildActivity(DoQuestionNewActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) paper.findViewById(R.id.question_viewpager);
        assertTrue(LibraryTests.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == count));
        DoQuestionTest.settle();
        return paper;
    }

    private static QuestionPagerAdapter questions(DoQuestionNewActivity paper) {
        return (QuestionPagerAdapter) ((ViewPager) paper.findViewById(R.id.question_viewpager)).getAdapter();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 课程页点“题库”，等到考试中心和第一个中心的试卷列出 */
    private static CenterPaperActivity examTab(Intent course) throws Exception {
        CenterPaperActivity page = examPage(course);
        ListView papers = (ListView) page.findViewById(R.id.examPaperListView);
        assertTrue(LibraryTests.waitFor(() -> papers.getAdapter() != null));
        return page;
    }

    private static CenterPaperActivity examPage(Intent course) {
        MainGroupActivity group = Robolectric.buildActivity(MainGroupActivity.class, course).setup().get();
        ViewGroup tabs = (ViewGroup) group.findViewById(R.id.group_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("题库".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        return (CenterPaperActivity) group.getLocalActivityManager().getCurrentActivity();
    }

    private static ListAdapter rows(CenterPaperActivity page, int id) {
        return ((HeaderViewListAdapter) ((ListView) page.findViewById(id)).getAdapter()).getWrappedAdapter();
    }

    private static View paperRow(CenterPaperActivity page, int index) {
        PaperAdapter<?> papers = (PaperAdapter<?>) rows(page, R.id.examPaperListView);
        return papers.getView(index, null, null).findViewById(R.id.title_layout);
    }

    @Test
    public void guestSeesTheCentreAndItsPapersButOnlyTheFreePaperOpens() throws Exception {
        CenterPaperActivity page = examTab(chooseSubject());
        // 中心列表：一个考试中心，无课件，两条提示
        ListAdapter centres = rows(page, R.id.examCenterListView);
        assertEquals(3, centres.getCount());
        assertEquals("章节练习", ((ExamCenter) centres.getItem(0)).getCenterName());
        assertEquals("章节练习", ((TextView) page.findViewById(R.id.centerTitleTextView)).getText().toString());
        ListAdapter papers = rows(page, R.id.examPaperListView);
        assertEquals(2, papers.getCount());
        assertEquals("第一章 总论", ((ExamPaper) papers.getItem(0)).getPaperName());

        // 未开通：第二套题提示登录，不进入做题
        paperRow(page, 1).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请先登录"));
        assertNull(shadowOf(page).getNextStartedActivity());

        // 第一套题免费
        paperRow(page, 0).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(DoQuestionNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("cmd", -1));
        assertEquals(7001, ((ExamPaper) next.getSerializableExtra("paper")).getPaperId());
        assertEquals("5001", ((ExamCenter) next.getSerializableExtra("center")).getCenterId());
    }

    /** 另一个中心的试卷还没回来就选回原中心：那份试卷不记到原中心下 */
    @Test
    public void papersOfACentreLeftBeforeTheyArriveStayOutOfTheCentreChosenNext() throws Exception {
        CenterPaperActivity page = examTab(chooseSubject());
        PaperController papers = ReflectionHelpers.getField(page, "callback");
        ExamCenter first = (ExamCenter) rows(page, R.id.examCenterListView).getItem(0);
        ExamCenter other = new ExamCenter();
        other.setCenterId("5004");
        other.setCenterName("综合练习");
        papers.selectCenter(other);
        Thread.sleep(1000);
        papers.selectCenter(first);
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(2, rows(page, R.id.examPaperListView).getCount());
        assertEquals("第一章 总论", ((ExamPaper) rows(page, R.id.examPaperListView).getItem(0)).getPaperName());
    }

    /** A buyer signed in from the header opens 会计基础 from 我的课程: any paper opens. */
    @Test
    public void purchasedUserOpensAnyPaper() throws Exception {
        CenterPaperActivity page = examTab(CoursePageTest.fromMyCourses(CoursePageTest.signedInHome("zhangsan", "pass123"), R.id.button0));
        paperRow(page, 1).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(DoQuestionNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7002, ((ExamPaper) next.getSerializableExtra("paper")).getPaperId());
    }

    /** A signed-in user who did not buy it: the second paper asks to open the course. */
    @Test
    public void aUserWhoDidNotBuyIsAskedToOpenTheCourse() throws Exception {
        CenterPaperActivity page = examTab(CoursePageTest.openSubjectAs("lisi", "abc456"));
        paperRow(page, 1).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开通课程后可做全部试题"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void backGoesHomeOnTheFirstTab() throws Exception {
        UserSession.setLogin(true);
        UserSession.setUid("10001");
        UserSession.setSid("sid-zhangsan");
        CenterPaperActivity page = examTab(chooseSubject());
        ModelApplication app = (ModelApplication) RuntimeEnvironment.getApplication();
        app.setCurrentTab(1);
        page.findViewById(R.id.titleBarBack).performClick();
        assertEquals(0, app.getCurrentTab());
        assertEquals(MajorActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void recordsPageListsTheCentresAndTheirScores() throws Exception {
        UserSession.setLogin(true);
        UserSession.setUid("10001");
        UserSession.setSid("sid-zhangsan");
        examTab(chooseSubject());
        QuestionDao.insertPaperScore("9001", 6, "8001", "10001", 4, 60, "章节练习", "第一章 总论", 7001, "1001");
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class).setup().get();
        ListView centres = (ListView) records.findViewById(R.id.examCenterListView);
        ListView scores = (ListView) records.findViewById(R.id.examPaperRecordListView);
        assertTrue(LibraryTests.waitFor(() -> scores.getAdapter() != null));
        assertEquals("章节练习", ((ExamCenter) centres.getAdapter().getItem(0)).getCenterName());
        ListAdapter rows = ((HeaderViewListAdapter) scores.getAdapter()).getWrappedAdapter();
        assertEquals("第一章 总论", ((ExamPaper) rows.getItem(0)).getPaperName());
        records.findViewById(R.id.backButton).performClick();
        assertTrue(records.isFinishing());
    }

    @Test
    public void eachQuestionShowsItsOwnTypeLabel() throws Exception {
        CenterPaperActivity page = examTab(chooseSubject(R.id.button1));
        DoQuestionNewActivity paper = openFirstPaper(page, 4);
        ViewPager pager = (ViewPager) paper.findViewById(R.id.question_viewpager);
        String[] labels = { "单选题、3006", "单选题、3007", "多选题、3008", "判断题、3009" };
        for (int i = 0; i < labels.length; i++) {
            pager.setCurrentItem(i);
            DoQuestionTest.settle();
            assertEquals(labels[i], text(paper, R.id.tv_questionType));
        }
    }

    @Test
    public void pausedPaperResumesWithItsAnswers() throws Exception {
        CenterPaperActivity page = examTab(chooseSubject(R.id.button1));
        DoQuestionNewActivity paper = openFirstPaper(page, 4);
        DoQuestionTest.choose(questions(paper), 0, "B");
        DoQuestionTest.choose(questions(paper), 1, "A");
        assertEquals("2/4", text(paper, R.id.tv_do_count));
        paper.findViewById(R.id.tv_back).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DoQuestionTest.settle();
        assertTrue(paper.isFinishing());

        // 再点这套题：提示上次有2道未完成，继续则带回已答的题
        paperRow(page, 0).performClick();
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(prompt, new SimpleDateFormat("M月d日").format(new Date())
                + " 做\"全部\"题:有2道尚未完成,要继续做题吗?"));
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getPromptLayout().exitButton.performClick();
        paper = openPaper(page, 4);
        assertEquals("2/4", text(paper, R.id.tv_do_count));
    }

    @Test
    public void recordsListTheSubmittedPaperAndThePausedOne() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signInLisi();
        CenterPaperActivity page = examTab(chooseSubject(R.id.button1));
        DoQuestionNewActivity paper = openFirstPaper(page, 4);
        // 两题全对，多选题 AC 只选 A（得部分分，不算答对），判断题答错
        String[] answers = { "B", "D", "A", "B" };
        for (int i = 0; i < answers.length; i++) {
            ((ViewPager) paper.findViewById(R.id.question_viewpager)).setCurrentItem(i);
            DoQuestionTest.settle();
            DoQuestionTest.choose(questions(paper), i, answers[i]);
        }
        paper.findViewById(R.id.btn_submit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DoQuestionTest.settle();
        assertEquals("4分", text(paper, R.id.scoreTextView));
        assertEquals("2|2|4", text(paper, R.id.rightTextView) + "|" + text(paper, R.id.wrongTextView) + "|"
                + text(paper, R.id.doneNumsTextView));
        paper = openFirstPaper(page, 4);
        DoQuestionTest.choose(questions(paper), 1, "A");
        paper.findViewById(R.id.tv_back).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DoQuestionTest.settle();

        page.findViewById(R.id.exam_record_button).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ExamRecordActivity.class.getName(), next.getComponent().getClassName());
        ExamRecordActivity records = Robolectric.buildActivity(ExamRecordActivity.class, next).setup().get();
        ViewPager tabs = (ViewPager) records.findViewById(R.id.faqPager);
        ListView done = (ListView) tabs.getChildAt(0).findViewById(R.id.xlv_lists);
        assertTrue(LibraryTests.waitFor(() -> recordNames(done).contains("综合练习（一）")));
        ListView undone = (ListView) tabs.getChildAt(1).findViewById(R.id.xlv_lists);
        assertEquals(Arrays.asList("综合练习（一）"), recordNames(undone));
        assertEquals(Arrays.asList("综合练习（一）"), recordNames(done));

        // 展开：服务器上这次交卷的成绩；查看详情：回顾这次的答案
        View row = done.getChildAt(done.getHeaderViewsCount());
        row.findViewById(R.id.rl_click_area).performClick();
        View summary = row.findViewById(R.id.ll_content_root);
        assertTrue(LibraryTests.waitFor(() -> summary.getVisibility() == View.VISIBLE && shows(summary, "做题得分：4.5分")));
        assertTrue(shows(summary, "共4题,已做4道,未做0道"));
        row.findViewById(R.id.rl_op).performClick();
        Intent review = shadowOf(records).getNextStartedActivity();
        assertEquals(1, review.getIntExtra("cmd", -1));
        paper = Robolectric.buildActivity(DoQuestionNewActivity.class, review).setup().get();
        ViewPager pager = (ViewPager) paper.findViewById(R.id.question_viewpager);
        assertTrue(LibraryTests.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4));
        DoQuestionTest.settle();
        assertEquals("4.5分", text(paper, R.id.scoreTextView));
        // 与交卷时的成绩面板相同：做 4，对 2，错 2
        assertEquals("2|2|50.0%|4", text(paper, R.id.rightTextView) + "|" + text(paper, R.id.wrongTextView) + "|"
                + text(paper, R.id.rightRateTextView) + "|" + text(paper, R.id.doneNumsTextView));
        StringBuilder first = new StringBuilder();
        AppStartTest.collectText(questions(paper).getFragmentAt(0).getView(), first);
        assertTrue(first.toString(), first.toString().contains("您的答案：B"));
    }

    private static List<String> recordNames(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof PaperRecord) {
                names.add(((PaperRecord) list.getAdapter().getItem(i)).getPaperName());
            }
        }
        return names;
    }

    @Test
    public void bankUpdateShowsItsProgressOnThePage() throws Exception {
        signInLisi();
        TextView progress = updateBank(examTab(chooseSubject(R.id.button1)));
        assertTrue(LibraryTests.waitFor(() -> "题库更新完成".equals(progress.getText().toString())));
    }

    /** 试卷取不到：加载结束并提示读取失败；下拉刷新时中心取不到：刷新结束；更新题库报失败，而不是更新完成 */
    @Test
    public void papersThatCannotBeFetchedAreReportedAsAFailure() throws Exception {
        signInLisi();
        Properties config = ConfigManager.getInstance().getProperties();
        String paperPath = config.getProperty("EXAM_QZ_PAPER_INTERFACE");
        String centerPath = config.getProperty("EXAM_QZ_CENTER_INTERFACE");
        config.setProperty("EXAM_QZ_PAPER_INTERFACE", "/offline");
        try {
            CenterPaperActivity page = examPage(chooseSubject(R.id.button1));
            assertTrue(LibraryTests.waitFor(() -> "读取失败".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals(View.GONE, page.findViewById(R.id.loading_dialog).getVisibility());
            config.setProperty("EXAM_QZ_CENTER_INTERFACE", "/offline");
            XListView centres = (XListView) page.findViewById(R.id.examCenterListView);
            centres.startRefresh();
            ReflectionHelpers.<XListView.PullListener>getField(centres, "pullListener").onRefresh();
            assertTrue(LibraryTests.waitFor(() -> !(Boolean) ReflectionHelpers.getField(centres, "refreshing")));
            config.setProperty("EXAM_QZ_CENTER_INTERFACE", centerPath);
            TextView progress = updateBank(page);
            assertTrue(LibraryTests.waitFor(() -> "题库更新失败".equals(progress.getText().toString())));
        } finally {
            config.setProperty("EXAM_QZ_PAPER_INTERFACE", paperPath);
            config.setProperty("EXAM_QZ_CENTER_INTERFACE", centerPath);
        }
    }

    private static TextView updateBank(CenterPaperActivity page) {
        page.findViewById(R.id.exam_renew_button).performClick();
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!UpdateService.class.getName().equals(update.getComponent().getClassName())) {
            update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
        return (TextView) page.findViewById(R.id.exam_progress_textview);
    }
}
