package com.obdera.chinaacc.pad.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.LibraryTests;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.app.view.LoadingLayout;
import com.obdera.chinaacc.pad.course.CoursePageTest;
import com.obdera.chinaacc.pad.course.ui.MainGroupActivity;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.exam.adapter.PaperAdapter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamCenter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamPaper;
import com.obdera.chinaacc.pad.exam.newexam.db.QuestionDao;
import com.obdera.chinaacc.pad.exam.newexam.ui.DoQuestionNewActivity;
import com.obdera.chinaacc.pad.exam.ui.CenterPaperActivity;
import com.obdera.chinaacc.pad.exam.ui.RecordActivity;
import com.obdera.framework.BaseVolleyApplication;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The course's 题库 page (home -> a subject -> 题库): centres, papers, the purchase gate, records, back. */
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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MajorActivity.class)
                .putExtra(MajorActivity.EXTRA_INDEX, 0);
        MajorActivity home = Robolectric.buildActivity(MajorActivity.class, intent).setup().get();
        ExpandableListView list = find(home.findViewById(R.id.major_pager), ExpandableListView.class);
        LoadingLayout loading = find(home.findViewById(R.id.major_pager), LoadingLayout.class);
        assertTrue(LibraryTests.waitFor(() -> loading.getVisibility() == View.GONE && list.getExpandableListAdapter() != null));
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        adapter.getGroupView(0, false, null, list).findViewById(R.id.button0).performClick();
        adapter.getChildView(0, 0, true, null, list).findViewById(R.id.button0).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainGroupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", UserSession.getSubjectId());
        return next;
    }

    /** 课程页点“题库”，等到考试中心和第一个中心的试卷列出 */
    private static CenterPaperActivity examTab(Intent course) throws Exception {
        MainGroupActivity group = Robolectric.buildActivity(MainGroupActivity.class, course).setup().get();
        ViewGroup tabs = (ViewGroup) group.findViewById(R.id.group_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("题库".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        CenterPaperActivity page = (CenterPaperActivity) group.getLocalActivityManager().getCurrentActivity();
        ListView papers = (ListView) page.findViewById(R.id.examPaperListView);
        assertTrue(LibraryTests.waitFor(() -> papers.getAdapter() != null));
        return page;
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
}
