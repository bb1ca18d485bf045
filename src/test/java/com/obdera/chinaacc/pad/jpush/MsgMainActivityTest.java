package com.obdera.chinaacc.pad.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.obdera.LibraryTests;
import com.obdera.baseui.AppResources;
import com.obdera.baseui.widget.XListView;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.ui.SettingMainActivity;
import com.obdera.chinaacc.pad.app.view.LoadingLayout;
import com.obdera.chinaacc.pad.course.CourseScreensTest;
import com.obdera.chinaacc.pad.course.ui.MainGroupActivity;
import com.obdera.chinaacc.pad.course.ui.MajorActivity;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.prefs.BasePreferences;
import com.obdera.framework.util.ConfigManager;
import com.obdera.jpush.core.PushMessageService;
import com.obdera.jpush.model.MessageDetail;
import com.obdera.startup.common.AppPreferences;
import com.obdera.startup.watchdog.TokenFetcher;
import com.obdera.stub.StubServer;
import com.obdera.web.widget.X5ProgressWebView;

import cn.jpush.android.api.JPushInterface;

import java.util.List;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The course group's 消息 page and the settings' 消息 item, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MsgMainActivityTest {

    private static final Uri HISTORY = Uri.parse("content://com.obdera.g12e.pad.jpush.history");

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** 每个测试从空的消息记录开始；首页取课程用的令牌 */
    @Before
    public void emptyHistory() throws Exception {
        RuntimeEnvironment.getApplication().getContentResolver().delete(HISTORY, "1", null);
        ReflectionHelpers.setStaticField(BasePreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(AppConfig2.class, "instance", null);
        AppPreferences.getInstance().setToken("");
        TokenFetcher.requestToken(BaseVolleyApplication.applicationContext, "7");
        assertTrue(LibraryTests.waitFor(() -> !AppPreferences.getInstance().getToken().isEmpty()));
        AppConfig2.getInstance().setToken(AppPreferences.getInstance().getToken());
        AppConfig2.getInstance().setLongTime(AppPreferences.getInstance().getTokenKey());
    }

    /** Home -> a subject -> the course group, on its 消息 tab. */
    private static MsgMainActivity messagePage() throws Exception {
        MajorActivity home = CourseScreensTest.home(0);
        ExpandableListView majors = CourseScreensTest.find(home.findViewById(R.id.major_pager), ExpandableListView.class);
        LoadingLayout loading = CourseScreensTest.find(home.findViewById(R.id.major_pager), LoadingLayout.class);
        assertTrue(LibraryTests.waitFor(() -> loading.getVisibility() == View.GONE && majors.getExpandableListAdapter() != null));
        ExpandableListAdapter adapter = majors.getExpandableListAdapter();
        adapter.getGroupView(0, false, null, majors).findViewById(R.id.button0).performClick();
        adapter.getChildView(0, 0, true, null, majors).findViewById(R.id.button1).performClick();
        Intent course = shadowOf(home).getNextStartedActivity();
        MainGroupActivity group = Robolectric.buildActivity(MainGroupActivity.class, course).setup().get();
        ViewGroup tabs = (ViewGroup) group.findViewById(R.id.group_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("消息".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        return (MsgMainActivity) group.getLocalActivityManager().getActivity(MsgMainActivity.class.getName());
    }

    private static PushMessageListAdapter rows(XListView list) {
        return list.getAdapter() == null ? null
                : (PushMessageListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String title(XListView list, int row) {
        return ((TextView) rows(list).getView(row, null, list).findViewById(R.id.jpush_msg_title)).getText().toString();
    }

    @Test
    public void coursePageListsServerMessagesAndAClickShowsTheDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MsgMainActivity page = messagePage();
        XListView list = (XListView) page.findViewById(R.id.lv);
        assertTrue(LibraryTests.waitFor(() -> rows(list) != null && rows(list).getCount() == 3));
        assertEquals("答疑回复", title(list, 0));
        // 第一条自动显示并记为已读
        List<MessageDetail> kept = PushMessageService.getMessages(app);
        assertTrue(kept.get(0).isRead());
        assertFalse(kept.get(1).isRead());

        // 文本消息：正文从服务器取，显示在右侧网页中
        list.performItemClick(list.getChildAt(0), 2, 2);
        X5ProgressWebView web = (X5ProgressWebView) page.findViewById(R.id.detail_view);
        assertTrue(LibraryTests.waitFor(() -> shadowOf(web.contentWebView).getLastLoadData() != null));
        assertEquals("模拟考试将于本周六开始", shadowOf(web.contentWebView).getLastLoadData().data);
        assertTrue(PushMessageService.getMessages(app).get(1).isRead());
    }

    @Test
    public void withOnlineMessagesOffPushesFillThePageTwelveAtATime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigManager.getInstance().getProperties().setProperty("ONLINE_MESSAGE_FLAG", "1");
        try {
            MsgMainActivity page = messagePage();
            XListView list = (XListView) page.findViewById(R.id.lv);
            // 不取在线消息
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
            assertTrue(PushMessageService.getMessages(app).isEmpty());
            assertNull(list.getAdapter());

            MessageHistoryTest.push("501", "command_action_web", "http://m.site1.example/msg/501.html", "新课上线");
            X5ProgressWebView web = (X5ProgressWebView) page.findViewById(R.id.detail_view);
            assertEquals("http://m.site1.example/msg/501.html", shadowOf(web.contentWebView).getLastLoadedUrl());
            assertTrue(PushMessageService.getMessages(app).get(0).isRead());
            for (int i = 502; i <= 513; i++) {
                MessageHistoryTest.push(String.valueOf(i), "", "", "消息" + i);
            }
            assertEquals(12, rows(list).getCount());
            View more = list.findViewById(AppResources.ViewIds.xlistview_footer_content);
            assertEquals(View.VISIBLE, more.getVisibility());

            // 加载更多
            more.performClick();
            assertEquals(13, rows(list).getCount());
            assertEquals(View.GONE, more.getVisibility());
        } finally {
            ConfigManager.getInstance().getProperties().setProperty("ONLINE_MESSAGE_FLAG", "0");
        }
    }

    @Test
    public void settingsMessageItemShowsTheHistoryWithItsMenu() throws Exception {
        // 有分类而无样式的推送
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "无样式")
                .putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject().put("pushID", "600").put("pushCategory", "1").toString()));
        MessageHistoryTest.push("601", "command_action_web", "http://m.site1.example/msg/601.html", "新课上线");
        MessageHistoryTest.push("602", "", "", "第二条");
        SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        settings.findViewById(R.id.ll_set_msg).performClick();
        ShadowLooper.idleMainLooper();
        GridView grid = (GridView) settings.findViewById(R.id.grid);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("第二条", MessageHistoryTest.text(grid.getAdapter().getView(0, null, grid), R.id.faq_grid_title));
        assertEquals("[通知]", MessageHistoryTest.text(grid.getAdapter().getView(0, null, grid), R.id.faq_grid_type));
        assertEquals("", MessageHistoryTest.text(grid.getAdapter().getView(2, null, grid), R.id.faq_grid_type));

        // 删除
        assertTrue(settings.onContextItemSelected(MessageHistoryTest.menuItem(R.id.action_delete, 0)));
        ShadowLooper.idleMainLooper();
        assertEquals(2, grid.getAdapter().getCount());
        // 执行：网页消息打开网页
        assertTrue(settings.onContextItemSelected(MessageHistoryTest.menuItem(R.id.action_exe, 0)));
        Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
    }
}
