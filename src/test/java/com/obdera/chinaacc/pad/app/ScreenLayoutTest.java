package com.obdera.chinaacc.pad.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.obdera.chinaacc.pad.course.CourseScreensTest.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obdera.LibraryTests;
import com.obdera.baseui.AppResources;
import com.obdera.baseui.widget.XListView;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.ClientImportActivity;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.app.ui.PathActivity;
import com.obdera.chinaacc.pad.app.ui.SettingMainActivity;
import com.obdera.chinaacc.pad.app.ui.clock.PersonalClockSettingActivity;
import com.obdera.chinaacc.pad.app.ui.clock.PersonalClockWeekActivity;
import com.obdera.chinaacc.pad.app.ui.fragment.UserInfoFragment;
import com.obdera.chinaacc.pad.app.ui.widget.ConfirmDialog;
import com.obdera.chinaacc.pad.course.CoursePageTest;
import com.obdera.chinaacc.pad.course.player.ui.PlayController;
import com.obdera.chinaacc.pad.course.ui.MainGroupActivity;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.chinaacc.pad.exam.ExamCenterScreenTest;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperRecord;
import com.obdera.chinaacc.pad.exam.newexam.ui.DoQuestionNewActivity;
import com.obdera.chinaacc.pad.exam.newexam.ui.ExamRecordActivity;
import com.obdera.chinaacc.pad.exam.newexam.view.OptionItem;
import com.obdera.chinaacc.pad.faqNew.ui.FaqAskActivity;
import com.obdera.chinaacc.pad.faqNew.ui.FaqAskFlowTest;
import com.obdera.chinaacc.pad.faqNew.ui.FaqCategoryActivity;
import com.obdera.chinaacc.pad.faqNew.ui.FaqCourseActivity;
import com.obdera.chinaacc.pad.faqNew.ui.FaqDetailActivity;
import com.obdera.chinaacc.pad.login.SignInTest;
import com.obdera.chinaacc.pad.shopping.ui.ChooseTutoringActivty;
import com.obdera.chinaacc.pad.shopping.ui.ElectiveCenterActivity;
import com.obdera.chinaacc.pad.shopping.ui.HasSelectedActivity;
import com.obdera.chinaacc.pad.shopping.ui.OrderActivity;
import com.obdera.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Each screen reached from the home screen shows its content below its bar at the tablet size: the bar takes at most a
 * quarter of the window, the content has height and a list's rows keep theirs. Each is drawn to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ScreenLayoutTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void token() throws Exception {
        new ExamCenterScreenTest().token();
    }

    @After
    public void signOut() {
        ((ModelApplication) RuntimeEnvironment.getApplication()).logout();
    }

    static void shows(String name, Activity window, View bar, View content) throws Exception {
        shows(name, window.getWindow().getDecorView(), bar, content);
    }

    /** Draws the window to target/screens/name.png; checks the bar and the content below it. */
    static void shows(String name, View root, View bar, View content) throws Exception {
        ShadowLooper.idleMainLooper();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File picture = new File("target/screens/" + name + ".png");
        picture.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== " + name + ": window " + root.getHeight() + " px, bar " + bar.getHeight() + " px, content "
                + content.getWidth() + "x" + content.getHeight() + " px");
        assertTrue(name, bar.getHeight() > 0 && bar.getHeight() <= root.getHeight() / 4);
        assertTrue(name, content.getHeight() > 0);
    }

    /** Each row of the list keeps its layout's height and none takes a quarter of the window. */
    static void rows(String name, ViewGroup list, int height) {
        System.out.println("== " + name + ": " + list.getChildCount() + " rows, the first " + list.getChildAt(0).getHeight() + " px");
        for (int i = 0; i < list.getChildCount(); i++) {
            int row = list.getChildAt(i).getHeight();
            assertTrue(name + " row " + i + ": " + row + " px", row >= height && row <= list.getRootView().getHeight() / 4);
        }
    }

    static View bar(Activity activity) {
        return activity.findViewById(AppResources.ViewIds.base_title);
    }

    static View content(Activity activity) {
        return activity.findViewById(AppResources.ViewIds.base_content);
    }

    /** The home screen with the user signed in through its header. */
    static MajorActivity signedInHome(String name, String password) throws Exception {
        ActivityController<MajorActivity> home = Robolectric.buildActivity(MajorActivity.class).setup();
        SignInTest.signIn(home.get(), name, password);
        assertTrue(LibraryTests.waitFor(UserSession::isLogin));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        home.newIntent(next).pause().resume();
        return home.get();
    }

    /** 全部课程: the first major's first subject, as the user opens it. */
    static MainGroupActivity course(MajorActivity home) throws Exception {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.major_pager)).getChildAt(0);
        tabs.getChildAt(0).performClick();
        ExpandableListView list = find(home.findViewById(R.id.major_pager), ExpandableListView.class);
        assertTrue(LibraryTests.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0));
        list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.button0).performClick();
        list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.button0).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainGroupActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainGroupActivity.class, next).setup().get();
    }

    static Activity tab(MainGroupActivity group, String title) {
        ViewGroup tabs = (ViewGroup) group.findViewById(R.id.group_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        return group.getLocalActivityManager().getCurrentActivity();
    }

    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void settingsScreens() throws Exception {
        MajorActivity home = signedInHome("zhangsan", "pass123");
        home.findViewById(R.id.setting).performClick();
        SettingMainActivity setting = open(home, SettingMainActivity.class);
        shows("01-setting", setting, bar(setting), content(setting));
        setting.findViewById(R.id.ll_set_msg).performClick();
        ShadowLooper.idleMainLooper();
        shows("02-setting-msg", setting, bar(setting), setting.findViewById(R.id.set_detail_container));
        setting.findViewById(R.id.ll_set_more).performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup pane = (ViewGroup) ((ViewGroup) setting.findViewById(R.id.set_detail_container)).getChildAt(0);
        pane = find(pane, LinearLayout.class);
        for (int i = 0; i < pane.getChildCount(); i++) {
            if ("课件导入".equals(((TextView) pane.getChildAt(i)).getText().toString())) {
                pane.getChildAt(i).performClick();
            }
        }
        ClientImportActivity client = open(setting, ClientImportActivity.class);
        shows("03-client-import", client, bar(client), content(client));
    }

    /** 个人信息's rows, the storage path picker's folders, a study clock's weekdays and the clock list. */
    @Test
    public void settingsRows() throws Exception {
        MajorActivity home = signedInHome("zhangsan", "pass123");
        home.findViewById(R.id.setting).performClick();
        SettingMainActivity setting = open(home, SettingMainActivity.class);
        ShadowLooper.idleMainLooper();
        UserInfoFragment info = (UserInfoFragment) setting.getSupportFragmentManager().findFragmentById(R.id.set_detail_container);
        rows("01-setting info", (ViewGroup) ((ViewGroup) info.avatarPanel.getContentView().getParent()).getChildAt(1), 56);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "courses").mkdirs();
        setting.findViewById(R.id.ll_set_download).performClick();
        ShadowLooper.idleMainLooper();
        setting.findViewById(R.id.rl_import_path).performClick();
        PathActivity path = open(setting, PathActivity.class);
        ListView folders = (ListView) path.findViewById(R.id.folderListView);
        shadowOf(folders).performItemClick(0);
        shows("04-path", path, path.findViewById(R.id.pathTextView), folders);
        rows("04-path", folders, 50);

        setting.findViewById(R.id.ll_set_more).performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup pane = find(((ViewGroup) setting.findViewById(R.id.set_detail_container)).getChildAt(0), LinearLayout.class);
        for (int i = 0; i < pane.getChildCount(); i++) {
            if ("添加学习闹钟".equals(((TextView) pane.getChildAt(i)).getText().toString())) {
                pane.getChildAt(i).performClick();
            }
        }
        PersonalClockSettingActivity clock = open(setting, PersonalClockSettingActivity.class);
        clock.findViewById(R.id.period_layout).performClick();
        Activity week = Robolectric.buildActivity(PersonalClockWeekActivity.class,
                shadowOf(clock).getNextStartedActivityForResult().intent).setup().get();
        ListView days = find(week.findViewById(R.id.container), ListView.class);
        shows("05-clock-week", week, week.findViewById(R.id.navigation_bar), days);
        rows("05-clock-week", days, 50);
        // 标题栏：底色不同于标题的白字，返回键的图形显示在栏上
        Bitmap drawn = BitmapFactory.decodeFile("target/screens/05-clock-week.png");
        TextView back = (TextView) week.findViewById(R.id.bar_left);
        int[] at = new int[2];
        back.getLocationInWindow(at);
        int barColor = drawn.getPixel(at[0] + 2, at[1] + back.getHeight() / 2);
        int textColor = ((TextView) week.findViewById(R.id.bar_title)).getCurrentTextColor();
        assertTrue(Color.luminance(textColor) - Color.luminance(barColor) > 0.5f);
        assertNotEquals(barColor, drawn.getPixel(at[0] + back.getPaddingLeft() + 24, at[1] + back.getHeight() / 2));
        clock.findViewById(R.id.bar_right).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getPromptLayout().exitButton.performClick();
        pane.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        ListView clocks = find(setting.findViewById(R.id.set_detail_container), ListView.class);
        shows("06-clock-list", setting, bar(setting), clocks);
        rows("06-clock-list", clocks, 64);
    }

    /** The header's sign-in dialog keeps its width. */
    @Test
    public void signInDialog() throws Exception {
        MajorActivity home = Robolectric.buildActivity(MajorActivity.class).setup().get();
        home.findViewById(R.id.tv_username).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View window = dialog.getWindow().getDecorView();
        shows("00-sign-in", window, (View) dialog.findViewById(R.id.title).getParent(), dialog.findViewById(R.id.layerLogin));
        assertTrue(window.getWidth() + " px", window.getWidth() < home.getWindow().getDecorView().getWidth() / 2);
    }

    /** The player's note panel ends above the control bar. */
    @Test
    public void playerNotePanel() throws Exception {
        ActivityController<PlayController> player = CoursePageTest.play(CoursePageTest.signedInCourse("lisi", "abc456"), "会计的概念");
        player.get().findViewById(R.id.player_note).performClick();
        View bar = player.get().findViewById(R.id.player_bar);
        View panel = player.get().findViewById(R.id.player_note_panel);
        shows("16-player-notes", player.get(), bar, panel);
        assertTrue(panel.getBottom() + " px", panel.getBottom() <= bar.getTop());
        player.pause().stop().destroy();
    }

    /** The ask page's 相册: the device's pictures in cells of the layout's height. */
    @Test
    public void askPageGallery() throws Exception {
        Activity page = tab(course(signedInHome("zhangsan", "pass123")), "答疑");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        page.findViewById(R.id.titlebarAction).performClick();
        Activity courses = Robolectric.buildActivity(FaqCourseActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        FaqAskFlowTest.tap((ListView) courses.findViewById(R.id.faq_course_grid), "财经法规答疑");
        Activity categories = Robolectric.buildActivity(FaqCategoryActivity.class, shadowOf(courses).getNextStartedActivity()).setup().get();
        FaqAskFlowTest.tap((ListView) categories.findViewById(R.id.faq_course_grid), "课程问题");
        assertTrue(LibraryTests.waitFor(() -> shadowOf(categories).peekNextStartedActivity() != null));
        Activity ask = Robolectric.buildActivity(FaqAskActivity.class, shadowOf(categories).getNextStartedActivity()).setup().get();
        // 设备相册里的一张照片
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        MatrixCursor media = new MatrixCursor(new String[] { "_display_name", "_data", "longitude", "_id", "bucket_id",
                "bucket_display_name", "date_modified" });
        media.addRow(new Object[] { "photo.png", photo.getPath(), 0, "1", "1", "Camera", 1 });
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return media; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        ask.findViewById(R.id.faq_ask_gallery).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView pictures = (GridView) popup.findViewById(R.id.faq_image_grid);
        shows("15-ask-gallery", popup.getRootView(), popup.findViewById(R.id.faq_img_titlebar), pictures);
        rows("15-ask-gallery", pictures, 100);
    }

    @Test
    public void courseGroupScreens() throws Exception {
        MainGroupActivity group = course(signedInHome("zhangsan", "pass123"));
        Activity page = tab(group, "课程");
        ViewGroup root = (ViewGroup) page.findViewById(R.id.course_root);
        shows("10-course", group, root.getChildAt(0), root.getChildAt(1));
        page = tab(group, "答疑");
        XListView faqs = (XListView) page.findViewById(R.id.xlv_faq_board);
        assertTrue(LibraryTests.waitFor(() -> faqs.getAdapter() != null && faqs.getAdapter().getCount() > 2));
        shows("12-faq", group, bar(page), content(page));
        View card = faqs.getAdapter().getView(1, null, faqs).findViewById(R.id.ll_right);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        card.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(FaqDetailActivity.class, next).setup().get();
        XListView details = (XListView) detail.findViewById(R.id.lv_detail_list);
        assertTrue(LibraryTests.waitFor(() -> details.getAdapter() != null && details.getAdapter().getCount() > 2));
        ShadowLooper.idleMainLooper();
        // 问题和老师的回复占满一行
        View text = details.findViewById(R.id.faq_mian_child_question_title);
        View answer = details.findViewById(R.id.faq_ask_answer_content);
        System.out.println("== faq detail: question " + text.getWidth() + " px, answer " + answer.getWidth() + " px wide, list "
                + details.getWidth() + " px");
        assertTrue(text.getWidth() > details.getWidth() / 2 && answer.getWidth() > details.getWidth() / 2);
        shows("14-faq-detail", detail, detail.findViewById(R.id.faq_bar_back), details);
        page = tab(group, "消息");
        shows("13-msg", group, bar(page), content(page));
    }

    @Test
    public void shopScreens() throws Exception {
        MainGroupActivity group = course(signedInHome("lisi", "abc456"));
        Activity page = tab(group, "课程");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        page.findViewById(R.id.titlebarAction).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity choose = Robolectric.buildActivity(ChooseTutoringActivty.class, next).setup().get();
        GridView majors = (GridView) choose.findViewById(R.id.majorGridView);
        assertTrue(LibraryTests.waitFor(() -> majors.getAdapter() != null && majors.getAdapter().getCount() > 0));
        shows("20-choose", choose, bar(choose), content(choose));
        majors.getAdapter().getView(0, null, majors).findViewById(R.id.button).performClick();
        Activity center = open(choose, ElectiveCenterActivity.class);
        ListView list = (ListView) center.findViewById(R.id.class_list);
        assertTrue(LibraryTests.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        shows("21-center", center, bar(center), content(center));
        ListAdapter subjects = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        TableLayout table = (TableLayout) subjects.getView(1, null, list).findViewById(R.id.courses);
        ((TableRow) table.getChildAt(0)).getChildAt(0).performClick();
        center.findViewById(R.id.complete).performClick();
        Intent toCart = shadowOf(center).getNextStartedActivityForResult().intent;
        Activity cart = Robolectric.buildActivity(HasSelectedActivity.class, toCart).setup().get();
        ListView selected = (ListView) cart.findViewById(R.id.class_list);
        assertTrue(LibraryTests.waitFor(() -> selected.getAdapter() != null && selected.getAdapter().getCount() > 0));
        cart.findViewById(R.id.pay).performClick();
        Activity order = open(cart, OrderActivity.class);
        assertTrue(LibraryTests.waitFor(() -> ((TextView) order.findViewById(R.id.orderMoney)).getText().toString().contains(".")));
        shows("22-order", order, bar(order), content(order));
    }

    @Test
    public void examScreens() throws Exception {
        MainGroupActivity group = course(signedInHome("zhangsan", "pass123"));
        Activity page = tab(group, "题库");
        ListView papers = (ListView) page.findViewById(R.id.examPaperListView);
        assertTrue(LibraryTests.waitFor(() -> papers.getAdapter() != null && papers.getAdapter().getCount() > 0));
        ListAdapter rows = ((HeaderViewListAdapter) papers.getAdapter()).getWrappedAdapter();
        rows.getView(0, null, null).findViewById(R.id.title_layout).performClick();
        DoQuestionNewActivity exam = open(page, DoQuestionNewActivity.class);
        ViewPager pager = (ViewPager) exam.findViewById(R.id.question_viewpager);
        assertTrue(LibraryTests.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        shows("30-question", exam, exam.findViewById(R.id.question_title_bar), pager);
        find(pager, OptionItem.class).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        exam.findViewById(R.id.btn_submit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // 交卷后成绩面板取代答题卡，不叠在一起
        shows("31-result", exam, exam.findViewById(R.id.question_title_bar), exam.findViewById(R.id.scoreTextView));
        assertFalse(exam.findViewById(R.id.tv_do_count).isShown());
        page.findViewById(R.id.exam_record_button).performClick();
        Activity records = open(page, ExamRecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.xlv_lists);
        assertTrue(LibraryTests.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        Thread.sleep(1500);
        shows("32-records", records, (View) records.findViewById(R.id.titlebarText).getParent(), records.findViewById(R.id.faqPager));
        // 每条记录只列一次
        Set<String> ids = new HashSet<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            assertTrue(ids.add(((PaperRecord) list.getAdapter().getItem(i)).getId()));
        }
        // 展开 zhangsan 的第一条记录（第一章 总论，2分）；查看详情打开它的回顾
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertTrue(row.findViewById(R.id.rl_click_area).getHeight() > 0);
        row.findViewById(R.id.rl_click_area).performClick();
        TextView score = (TextView) ((ViewGroup) row.findViewById(R.id.ll_content_root)).getChildAt(3).findViewById(R.id.tv_content);
        assertTrue(LibraryTests.waitFor(() -> score.isShown() && "做题得分：2分".equals(score.getText().toString())));
        shows("33-record-score", records, (View) records.findViewById(R.id.titlebarText).getParent(), row.findViewById(R.id.ll_content_root));
        row.findViewById(R.id.rl_op).performClick();
        DoQuestionNewActivity review = open(records, DoQuestionNewActivity.class);
        assertEquals(1, review.getIntent().getIntExtra("cmd", -1));
        ViewPager reviewed = (ViewPager) review.findViewById(R.id.question_viewpager);
        assertTrue(LibraryTests.waitFor(() -> reviewed.getAdapter() != null && reviewed.getAdapter().getCount() > 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        shows("34-review", review, review.findViewById(R.id.question_title_bar), review.findViewById(R.id.scoreTextView));
        assertEquals("2分", ((TextView) review.findViewById(R.id.scoreTextView)).getText().toString());
    }
}
