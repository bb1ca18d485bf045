package com.obdera.chinaacc.pad.faqNew.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obdera.LibraryTests;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.baseui.widget.XListView;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.app.ui.widget.ConfirmDialog;
import com.obdera.chinaacc.pad.course.ui.MainGroupActivity;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.faqNew.callback.FaqConstants;
import com.obdera.chinaacc.pad.faqNew.model.Answer;
import com.obdera.chinaacc.pad.faqNew.model.Faq;
import com.obdera.chinaacc.pad.faqNew.model.FaqAskInfo;
import com.obdera.chinaacc.pad.faqNew.media.VoicePlayer;
import com.obdera.chinaacc.pad.faqNew.service.FaqQuestionDao;
import com.obdera.chinaacc.pad.faqNew.service.FaqSubmitService;
import com.obdera.chinaacc.pad.login.view.LoginDialog;
import com.obdera.framework.prefs.BasePreferences;
import com.obdera.startup.common.AppPreferences;
import com.obdera.startup.watchdog.TokenFetcher;
import com.obdera.stub.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The course group's 答疑 page (FaqBoardActivity) and the question detail, against stubs/server.
 * 10001 (zhangsan) has courses and questions 1001 (answered) and 1002; 10002 (lisi) has no course.
 * 10005 (zhouqi) has no course and two free asks; 10006 (sunba) has 33 questions on board 311, the newest with a picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class FaqBoardTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void token() throws Exception {
        ReflectionHelpers.setStaticField(BasePreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(AppConfig2.class, "instance", null);
        AppPreferences.getInstance().setToken("");
        TokenFetcher.requestToken(app, "7");
        assertTrue(LibraryTests.waitFor(() -> !AppPreferences.getInstance().getToken().isEmpty()));
        AppConfig2.getInstance().setToken(AppPreferences.getInstance().getToken());
        AppConfig2.getInstance().setLongTime(AppPreferences.getInstance().getTokenKey());
        signIn("10001", "sid-zhangsan", "zhangsan");
        MajorActivity.currentUid = "";
        MajorActivity.refreshTag = "";
    }

    private static void signIn(String uid, String sid, String name) {
        UserSession.setLogin(true);
        UserSession.setUid(uid);
        UserSession.setSid(sid);
        UserSession.setUserName(name);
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

    /** Every text shown under root, in order. */
    private static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) root).getText()).append('|');
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Signed out, then signed in through the home screen's header, as a user does. */
    private void signInFromHome(String name, String password) throws Exception {
        ((ModelApplication) app).logout();
        MajorActivity home = Robolectric.buildActivity(MajorActivity.class).setup().get();
        com.obdera.chinaacc.pad.login.SignInTest.signIn(home, name, password);
        assertTrue(LibraryTests.waitFor(UserSession::isLogin));
    }

    private static void offline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The course group opened as the home's 我的课程 does it, then its 答疑 tab. */
    private FaqBoardActivity<?> boardFromHome() throws Exception {
        Intent intent = new Intent(app, MajorActivity.class).putExtra(MajorActivity.EXTRA_INDEX, 2);
        MajorActivity home = Robolectric.buildActivity(MajorActivity.class, intent).setup().get();
        XListView courses = find(home.findViewById(R.id.major_pager), XListView.class);
        assertTrue(LibraryTests.waitFor(() -> courses.getAdapter() != null && courses.getAdapter().getCount() > 2));
        courses.getAdapter().getView(1, null, courses).findViewById(R.id.button0).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainGroupActivity.class.getName(), next.getComponent().getClassName());
        return faqTab(next);
    }

    private FaqBoardActivity<?> faqTab(Intent groupIntent) {
        MainGroupActivity group = Robolectric.buildActivity(MainGroupActivity.class, groupIntent).setup().get();
        LinearLayout tabs = (LinearLayout) group.findViewById(R.id.group_tabs);
        boolean found = false;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("答疑".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
                found = true;
            }
        }
        assertTrue(found);
        return (FaqBoardActivity<?>) group.getLocalActivityManager().getActivity(FaqBoardActivity.class.getName());
    }

    private FaqBoardActivity<?> board() {
        return faqTab(new Intent(app, MainGroupActivity.class));
    }

    private static XListView list(FaqBoardActivity<?> board) {
        return (XListView) board.findViewById(R.id.xlv_faq_board);
    }

    /** The cards shown, left to right and top to bottom (between the list's header and footer). */
    private static List<View> cards(XListView list) {
        List<View> cards = new ArrayList<View>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 1; i < adapter.getCount() - 1; i++) {
            View row = adapter.getView(i, null, list);
            cards.add(row.findViewById(R.id.ll_left));
            if (row.findViewById(R.id.ll_right).getVisibility() == View.VISIBLE) {
                cards.add(row.findViewById(R.id.ll_right));
            }
        }
        return cards;
    }

    private static View card(XListView list, String content) {
        for (View card : cards(list)) {
            if (content.equals(((TextView) card.findViewById(R.id.tv_content)).getText().toString())) {
                return card;
            }
        }
        throw new AssertionError("no card " + content);
    }

    /** How many of the finished requests fetched the user's questions. */
    private static long lists(List<String> finished) {
        return finished.stream().filter(url -> url.contains("getUserQuestionList")).count();
    }

    private static boolean loaded(XListView list) {
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() > 2;
    }

    private static Faq draft(int faqId, String content) {
        Faq draft = new Faq();
        draft.setFaqID(faqId);
        draft.setBoardID(5001);
        draft.setCategoryID(701);
        draft.setMajorID(11);
        draft.setFaqTitle("会计基础答疑>教材问题");
        draft.setFaqContent(content);
        draft.setCreateTime("2026-12-01 10:00:00");
        draft.setSubmitStatus(0);
        return draft;
    }

    private static boolean stored(String uid, int faqId) {
        for (Faq faq : FaqQuestionDao.loadUserQuestions("0", "1000")) {
            if (faq.getFaqID() == faqId && String.valueOf(faq.getUid()).equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /** home -> course -> 答疑: the server's questions in two columns, a draft first; 提问 shown. */
    @Test
    public void boardListsMyQuestionsInTwoColumnsDraftsFirst() throws Exception {
        FaqQuestionDao.saveQuestion(draft(-424201, "草稿：借贷怎么记？"), "10001");
        FaqBoardActivity<?> board = boardFromHome();
        XListView list = list(board);
        assertTrue(LibraryTests.waitFor(() -> loaded(list)));
        assertEquals("提问", board.findViewById(R.id.titlebarAction) == null ? null
                : ((TextView) board.findViewById(R.id.titlebarAction)).getText().toString());
        List<View> cards = cards(list);
        // 草稿在前
        assertEquals("未发布", ((TextView) cards.get(0).findViewById(R.id.tv_faq_status)).getText().toString());
        assertEquals(View.VISIBLE, cards.get(0).findViewById(R.id.draft_layout).getVisibility());
        // 两列：第一行的右边一张也有内容
        View firstRow = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, firstRow.findViewById(R.id.ll_right).getVisibility());
        View answered = card(list, "借方和贷方怎么区分？");
        assertEquals("2026-11-02 15:30:00  回复", ((TextView) answered.findViewById(R.id.tv_faq_status)).getText().toString());
        View waiting = card(list, "答案为什么选B？");
        assertEquals("等待回复", ((TextView) waiting.findViewById(R.id.tv_faq_status)).getText().toString());
        assertEquals(View.GONE, waiting.findViewById(R.id.draft_layout).getVisibility());
        FaqQuestionDao.deleteQuestion(-424201, false);
    }

    /** Pull to refresh reloads the same questions, not twice; load more asks for the questions older than the last. */
    @Test
    public void refreshAndLoadMoreKeepTheList() throws Exception {
        XListView list = list(board());
        assertTrue(LibraryTests.waitFor(() -> loaded(list)));
        int shown = cards(list).size();
        XListView.PullListener pull = ReflectionHelpers.getField(list, "pullListener");
        pull.onRefresh();
        assertTrue(LibraryTests.waitFor(() -> loaded(list) && cards(list).size() == shown));
        card(list, "借方和贷方怎么区分？");
        pull.onLoadMore();
        assertTrue(LibraryTests.waitFor(() -> loaded(list)));
        ShadowLooper.idleMainLooper();
        assertEquals(shown, cards(list).size());
    }

    /** Offline the board reads the db, 30 at a time, drafts first; the footer loads the next 30. */
    @Test
    public void offlineBoardPagesFromTheDb() throws Exception {
        signIn("10077", "sid-offline", "offline");
        for (int i = 0; i < 32; i++) {
            Faq faq = draft(770100 + i, "离线问题" + i);
            faq.setSubmitStatus(1);
            faq.setCreateTime(String.format("2026-10-%02d 08:00:00", i % 28 + 1) );
            FaqQuestionDao.saveQuestion(faq, "10077");
        }
        FaqQuestionDao.saveQuestion(draft(-770001, "离线草稿"), "10077");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        XListView list = list(board());
        assertTrue(LibraryTests.waitFor(() -> loaded(list)));
        assertEquals(30, cards(list).size());
        assertEquals("离线草稿", ((TextView) cards(list).get(0).findViewById(R.id.tv_content)).getText().toString());
        ListAdapter adapter = list.getAdapter();
        View footer = adapter.getView(adapter.getCount() - 1, null, list);
        footer.findViewById(com.obdera.baseui.AppResources.ViewIds.xlistview_footer_content).performClick();
        assertTrue(LibraryTests.waitFor(() -> cards(list).size() == 33));
        // 离线删除草稿：列表从头重读一页，不重复
        cards(list).get(0).findViewById(R.id.faq_draft_delete).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getPromptLayout().exitButton.performClick();
        assertTrue(LibraryTests.waitFor(() -> cards(list).size() == 30));
        assertEquals("离线问题27", ((TextView) cards(list).get(0).findViewById(R.id.tv_content)).getText().toString());
    }

    /** 33 questions: 加载更多 shows the last 3, each card with its board's name; offline, refresh keeps the 33. */
    @Test
    public void loadMoreShowsAllQuestionsWithTheirBoard() throws Exception {
        signInFromHome("sunba", "sun888");
        XListView list = list(board());
        assertTrue(LibraryTests.waitFor(() -> loaded(list)));
        assertEquals(30, cards(list).size());
        ListAdapter adapter = list.getAdapter();
        View footer = adapter.getView(adapter.getCount() - 1, null, list);
        footer.findViewById(com.obdera.baseui.AppResources.ViewIds.xlistview_footer_content).performClick();
        assertTrue(LibraryTests.waitFor(() -> cards(list).size() == 33));
        card(list, "第1个实务问题");
        for (View card : cards(list)) {
            assertEquals("初级会计实务答疑", ((TextView) card.findViewById(R.id.tv_faq_coursename)).getText().toString());
        }
        offline(app);
        ReflectionHelpers.<XListView.PullListener>getField(list, "pullListener").onRefresh();
        ShadowLooper.idleMainLooper();
        assertEquals(33, cards(list).size());
        ((ModelApplication) app).logout();
    }

    /** A question with a picture: the detail loads the picture from the address in its content. */
    @Test
    public void detailShowsThePicture() throws Exception {
        signInFromHome("sunba", "sun888");
        XListView list = list(board());
        assertTrue(LibraryTests.waitFor(() -> loaded(list)));
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        cards(list).get(0).performClick();
        FaqDetailActivity<?> detail = Robolectric.buildActivity(FaqDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        XListView details = (XListView) detail.findViewById(R.id.lv_detail_list);
        View row = details.getAdapter().getView(1, null, details);
        row.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 1280, row.getMeasuredHeight());
        ViewGroup images = (ViewGroup) row.findViewById(R.id.faq_ask_image_liner);
        assertEquals(1, images.getChildCount());
        android.widget.ImageView picture = (android.widget.ImageView) images.getChildAt(0).findViewById(R.id.local_image);
        assertTrue(LibraryTests.waitFor(() -> picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
        assertEquals(48, ((android.graphics.drawable.BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        ((ModelApplication) app).logout();
    }

    /** No course: the majors show names, a subject's board opens its categories, the chapter, the ask; each ask uses a free one, then asks are refused. */
    @Test
    public void userWithoutCourseAsksOnAMajorsBoard() throws Exception {
        signInFromHome("zhouqi", "zhou111");
        FaqBoardActivity<?> board = board();
        TextView tag = (TextView) board.findViewById(R.id.faq_free_tag);
        assertTrue(LibraryTests.waitFor(() -> tag.getVisibility() == View.VISIBLE));
        assertEquals("购买课程将享受高质量答疑，您还可以免费体验2次", tag.getText().toString());
        for (int left = 2; left >= 0; left--) {
            while (shadowOf(app).getNextStartedActivity() != null) {
            }
            board.findViewById(R.id.titlebarAction).performClick();
            FaqMajorActivity majors = Robolectric.buildActivity(FaqMajorActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            ExpandableListView majorList = (ExpandableListView) majors.findViewById(R.id.faq_all_major);
            assertTrue(LibraryTests.waitFor(() -> majorList.getExpandableListAdapter() != null));
            android.widget.ExpandableListAdapter adapter = majorList.getExpandableListAdapter();
            assertEquals("初级会计职称|", texts(adapter.getGroupView(1, true, null, majorList)));
            assertEquals("初级会计实务|", texts(adapter.getChildView(1, 0, true, null, majorList)));
            majorList.expandGroup(1);
            majorList.performItemClick(null, majorList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);

            FaqCategoryActivity<?> categories = Robolectric.buildActivity(FaqCategoryActivity.class,
                    shadowOf(majors).getNextStartedActivity()).setup().get();
            assertEquals("初级会计实务", categories.getTitleTextView().getText().toString());
            FaqAskFlowTest.tap((XListView) categories.findViewById(R.id.faq_course_grid), "知识点问题");
            assertTrue(LibraryTests.waitFor(() -> shadowOf(categories).peekNextStartedActivity() != null));
            FaqSelectChapterActivity chapters = Robolectric.buildActivity(FaqSelectChapterActivity.class,
                    shadowOf(categories).getNextStartedActivity()).setup().get();
            chapters.findViewById(R.id.bt_select_chapter).performClick();
            ((android.widget.ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.chapter_list))
                    .performItemClick(null, 0, 0);
            chapters.findViewById(R.id.bt_next).performClick();
            FaqAskActivity ask = Robolectric.buildActivity(FaqAskActivity.class, shadowOf(chapters).getNextStartedActivity()).setup().get();
            ((android.widget.EditText) ask.findViewById(R.id.faq_ask_content)).setText("固定资产怎么折旧？" + left);
            while (shadowOf(app).getNextStartedService() != null) {
            }
            ask.getRightView().performClick();
            Robolectric.buildService(FaqSubmitService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            assertTrue(LibraryTests.waitFor(ask::isFinishing));

            XListView list = list(board = board());
            assertTrue(LibraryTests.waitFor(() -> loaded(list)));
            TextView after = (TextView) board.findViewById(R.id.faq_free_tag);
            if (left > 0) {
                assertEquals("初级会计实务答疑", ((TextView) card(list, "固定资产怎么折旧？" + left).findViewById(R.id.tv_faq_coursename)).getText().toString());
                String rest = left == 2 ? "免费体验1次" : "您的免费提问次数已用完";
                assertTrue(LibraryTests.waitFor(() -> after.getText().toString().endsWith(rest)));
            } else {
                // 免费次数用完：服务器不再受理
                assertTrue(LibraryTests.waitFor(() -> "您的免费提问次数已用完".equals(ShadowToast.getTextOfLatestToast())));
            }
        }
        ((ModelApplication) app).logout();
    }

    /** Signed out, the 答疑 page opens the sign-in dialog and hides 提问. */
    @Test
    public void signedOutOpensSignIn() throws Exception {
        UserSession.setLogin(false);
        UserSession.setUid("");
        FaqBoardActivity<?> board = board();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof LoginDialog);
        assertEquals(View.GONE, board.findViewById(R.id.titlebarAction).getVisibility());
    }

    /** A user without a course sees the free-ask count; 提问 opens the majors (FaqMajorActivity). */
    @Test
    public void userWithoutCourseSeesFreeCountAndAsksThroughMajors() throws Exception {
        signIn("10002", "sid-lisi", "lisi");
        FaqBoardActivity<?> board = board();
        TextView tag = (TextView) board.findViewById(R.id.faq_free_tag);
        assertTrue(LibraryTests.waitFor(() -> tag.getVisibility() == View.VISIBLE));
        // lisi的免费次数已用完（free_counts.txt: 10002 0）
        assertEquals("您的免费提问次数已用完", tag.getText().toString());
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        board.findViewById(R.id.titlebarAction).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FaqMajorActivity.class.getName(), next.getComponent().getClassName());
        FaqMajorActivity majors = Robolectric.buildActivity(FaqMajorActivity.class, next).setup().get();
        ExpandableListView majorList = (ExpandableListView) majors.findViewById(R.id.faq_all_major);
        assertTrue(LibraryTests.waitFor(() -> majorList.getExpandableListAdapter() != null
                && majorList.getExpandableListAdapter().getGroupCount() > 0));
    }

    /** A draft card: delete asks (ConfirmDialog) and removes it; resend submits it through FaqSubmitService. */
    @Test
    public void draftIsDeletedOrResent() throws Exception {
        FaqQuestionDao.saveQuestion(draft(-424202, "要删除的草稿"), "10001");
        Faq resend = draft(-424203, "要重发的草稿");
        resend.setCourseID(8801);
        FaqQuestionDao.saveQuestion(resend, "10001");
        // 每次重新加载都等服务器的列表回来（设备上删除草稿后的重新加载早于重发的应答）
        List<String> finished = new CopyOnWriteArrayList<String>();
        BaseVolleyApplication.getInstance().getRequestQueue().addRequestFinishedListener(r -> finished.add(r.getUrl()));
        XListView list = list(board());
        assertTrue(LibraryTests.waitFor(() -> loaded(list) && lists(finished) == 1));

        card(list, "要删除的草稿").findViewById(R.id.faq_draft_delete).performClick();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否删除草稿？", dialog.getPromptLayout().messageView.getText().toString());
        dialog.getPromptLayout().exitButton.performClick();
        assertFalse(stored("10001", -424202));
        // 删除后列表重新加载
        assertTrue(LibraryTests.waitFor(() -> {
            ShadowLooper.idleMainLooper();
            for (View card : cards(list)) {
                if ("要删除的草稿".equals(((TextView) card.findViewById(R.id.tv_content)).getText().toString())) {
                    return false;
                }
            }
            return loaded(list) && lists(finished) == 2;
        }));

        while (shadowOf(app).getNextStartedService() != null) {
        }
        card(list, "要重发的草稿").findViewById(R.id.faq_draft_submit).performClick();
        dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否提交答疑？", dialog.getPromptLayout().messageView.getText().toString());
        dialog.getPromptLayout().exitButton.performClick();
        Intent submit = shadowOf(app).getNextStartedService();
        assertEquals(FaqSubmitService.class.getName(), submit.getComponent().getClassName());
        FaqAskInfo info = (FaqAskInfo) submit.getSerializableExtra("askInfo");
        assertEquals("要重发的草稿", info.getContent());
        // FAQ_QUESTION_INFO（FaqQuestionDao）不存版块ID：重发的草稿版块为0
        assertEquals("701", info.getCategoryId());
        assertEquals("8801", info.getCourseId());
        assertEquals("zhangsan", info.getUserName());
        assertFalse(stored("10001", -424203));
        assertTrue(LibraryTests.waitFor(() -> lists(finished) == 3));
        // 服务器从提问类别找到版块，列出重发的草稿
        Robolectric.buildService(FaqSubmitService.class, submit).create().startCommand(0, 1);
        assertTrue(LibraryTests.waitFor(() -> {
            for (View card : cards(list)) {
                if ("要重发的草稿".equals(((TextView) card.findViewById(R.id.tv_content)).getText().toString())) {
                    return "等待回复".equals(((TextView) card.findViewById(R.id.tv_faq_status)).getText().toString());
                }
            }
            return false;
        }));
        // 版块 5001 的回复时间“24小时内”
        assertEquals("提问成功，专业老师会在24小时内答复您", ShadowToast.getTextOfLatestToast());
    }

    /** Offline, resending a draft only says 请连接网络: nothing is submitted and the draft is kept. */
    @Test
    public void offlineDraftResendKeepsTheDraft() throws Exception {
        FaqQuestionDao.saveQuestion(draft(-424204, "离线重发的草稿"), "10001");
        offline(app);
        XListView list = list(board());
        assertTrue(LibraryTests.waitFor(() -> loaded(list)));
        while (shadowOf(app).getNextStartedService() != null) {
        }
        card(list, "离线重发的草稿").findViewById(R.id.faq_draft_submit).performClick();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否提交答疑？", dialog.getPromptLayout().messageView.getText().toString());
        dialog.getPromptLayout().exitButton.performClick();
        assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedService());
        assertTrue(stored("10001", -424204));
    }

    /** A card opens the detail: the question's text and the teacher's answer; 继续提问 opens the ask page. */
    @Test
    public void cardOpensDetailWithAnswerAndContinueAsk() throws Exception {
        XListView list = list(board());
        assertTrue(LibraryTests.waitFor(() -> loaded(list)));
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        card(list, "借方和贷方怎么区分？").performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FaqDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(FaqConstants.FROM_SINGLE, next.getStringExtra("from"));

        FaqDetailActivity<?> detail = Robolectric.buildActivity(FaqDetailActivity.class, next).setup().get();
        XListView details = (XListView) detail.findViewById(R.id.lv_detail_list);
        assertEquals(3, details.getAdapter().getCount());
        String shown = texts(details.getAdapter().getView(1, null, details));
        assertTrue(shown, shown.contains("借方和贷方怎么区分？"));
        assertTrue(shown, shown.contains("资产类科目借方表示增加。"));
        assertTrue(shown, shown.contains("2026-11-02 15:30:00"));

        detail.findViewById(R.id.faq_mian_into_continue_ask).performClick();
        Intent ask = shadowOf(detail).getNextStartedActivity();
        assertEquals(FaqAskActivity.class.getName(), ask.getComponent().getClassName());
        FaqAskInfo info = (FaqAskInfo) ask.getSerializableExtra("askinfo");
        assertEquals(0, info.getAskType());
        assertEquals("701", info.getCategoryId());
        assertEquals("借贷记账法", info.getTitle());

        // 提交追问：服务器从所追问的问题找到版块，列出追问
        FaqAskActivity page = Robolectric.buildActivity(FaqAskActivity.class, ask).setup().get();
        ((android.widget.EditText) page.findViewById(R.id.faq_ask_content)).setText("贷方也表示增加吗？");
        page.getRightView().performClick();
        Robolectric.buildService(FaqSubmitService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(LibraryTests.waitFor(page::isFinishing));
        XListView again = list(board());
        assertTrue(LibraryTests.waitFor(() -> loaded(again)));
        assertEquals("会计基础答疑", ((TextView) card(again, "贷方也表示增加吗？").findViewById(R.id.tv_faq_coursename)).getText().toString());
        boolean followsUp = false;
        for (Faq faq : FaqQuestionDao.loadUserQuestions("0", "100")) {
            followsUp |= "贷方也表示增加吗？".equals(faq.getFaqContent()) && "1001".equals(faq.getTopicID());
        }
        assertTrue(followsUp);
    }

    /** A question's images and voice: the pictures list and the voice row are shown. */
    @Test
    public void detailShowsImagesAndVoice() throws Exception {
        Faq faq = draft(424210, "看图<img src=\"http://127.0.0.1:8765/mfaq/file?id=p1.jpg\" />"
                + "<cdel_voice>http://127.0.0.1:8765/mfaq/file?id=v1.amr</cdel_voice>");
        faq.setSubmitStatus(1);
        faq.setUid(10001);
        faq.setIsAnswer("1");
        Answer answer = new Answer();
        answer.setAnswerContent("老师的回答");
        answer.setCreateTime("2026-12-02 09:00:00");
        faq.setAnswer(answer);
        Intent intent = new Intent(app, FaqDetailActivity.class).putExtra("faq", faq)
                .putExtra("from", FaqConstants.FROM_BOARD);
        FaqDetailActivity<?> detail = Robolectric.buildActivity(FaqDetailActivity.class, intent).setup().get();
        XListView details = (XListView) detail.findViewById(R.id.lv_detail_list);
        View row = details.getAdapter().getView(1, null, details);
        android.support.v7.widget.RecyclerView images = (android.support.v7.widget.RecyclerView) row.findViewById(R.id.faq_ask_image_liner);
        assertEquals(View.VISIBLE, images.getVisibility());
        assertEquals(1, images.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row.findViewById(R.id.faq_mian_ask_voice_liner).getVisibility());
        String shown = texts(row);
        assertTrue(shown, shown.contains("看图"));
        assertTrue(shown, shown.contains("老师的回答"));

        // 语音：声音文件放在应用缓存语音的位置，点击播放
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        File voice = new File(android.os.Environment.getExternalStorageDirectory(), 
                com.obdera.framework.util.ConfigManager.getInstance().getProperties().getProperty("audiopath")
                + "/file?id=v1.amr");
        voice.getParentFile().mkdirs();
        Files.write(voice.toPath(), "#!AMR\n0123".getBytes("UTF-8"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        row.findViewById(R.id.faq_mian_ask_voice_liner).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(VoicePlayer.mediaPlayer);
        assertTrue(VoicePlayer.mediaPlayer.isPlaying());
        assertEquals("3'", ((TextView) row.findViewById(R.id.faq_mian_ask_voice_time)).getText().toString());
        detail.finish();
    }

    /** An exam question's question: the question, its options (the answer marked) and the analysis head the detail. */
    @Test
    public void examQuestionHeadsTheDetail() throws Exception {
        Faq faq = draft(424211, "为什么不是A？");
        faq.setSubmitStatus(1);
        faq.setFaqType("0");
        faq.setQuestionID("q77");
        Intent intent = new Intent(app, FaqDetailActivity.class).putExtra("faq", faq)
                .putExtra("from", FaqConstants.FROM_BOARD);
        FaqDetailActivity<?> detail = Robolectric.buildActivity(FaqDetailActivity.class, intent).setup().get();
        XListView details = (XListView) detail.findViewById(R.id.lv_detail_list);
        assertTrue(LibraryTests.waitFor(() -> details.getVisibility() == View.VISIBLE && details.getAdapter() != null
                && details.getHeaderViewsCount() == 2));
        String shown = texts(details);
        assertTrue(shown, shown.contains("下列属于资产的是"));
        assertTrue(shown, shown.contains("应收账款"));
        assertTrue(shown, shown.contains("应收账款是资产。"));
        assertNotNull(detail);
    }
}
