package com.obdera.chinaacc.pad.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obdera.LibraryTests;
import com.obdera.chinaacc.pad.R;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.util.ConfigManager;
import com.obdera.jpush.api.MessageListRequest;
import com.obdera.jpush.core.PushMessageService;
import com.obdera.jpush.model.MessageDetail;
import com.obdera.jpush.ui.MessageObserver;
import com.obdera.stub.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/**
 * Messages: the list fetched and kept in jpush_history, a push arriving, the history page's
 * 执行 and 删除, and the read state.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageHistoryTest {

    private static final Uri HISTORY = Uri.parse("content://com.obdera.g12e.pad.jpush.history");

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** The JPush stand-in's broadcast for a custom message. */
    static void push(String pushId, String action, String url, String message) throws Exception {
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject().put("pushID", pushId).put("action", action)
                .put("url", url).put("pushCategory", "1").put("pushStyle", "1").toString());
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    /** Fetches rows 0-30 and saves them as the message page does; false when the fetch fails. */
    private static boolean fetch(Application app) throws Exception {
        List<Boolean> done = new ArrayList<Boolean>();
        BaseVolleyApplication.getInstance().addToRequestQueue(new MessageListRequest(app, "u400", null, 0, 30,
                error -> done.add(false), response -> {
                    ArrayList<MessageDetail> list = new ArrayList<MessageDetail>();
                    JSONArray array = response.optJSONArray("pushMsgList");
                    for (int i = 0; i < array.length(); i++) {
                        MessageDetail msg = new MessageDetail();
                        msg.parseJson(array.optJSONObject(i));
                        list.add(msg);
                    }
                    PushMessageService.saveMessages(app, list);
                    done.add(true);
                }));
        assertTrue(LibraryTests.waitFor(() -> !done.isEmpty()));
        return done.get(0);
    }

    /** The history page's long-press menu item, on the grid row at position. */
    static MenuItem menuItem(int id, int position) {
        return new RoboMenuItem(id) {
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, 0);
            }
        };
    }

    static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void fetchedListIsKeptNewestFirstAndObserversHearIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> heard = new ArrayList<Integer>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                heard.add(msg.what);
            }
        };
        app.getContentResolver().registerContentObserver(HISTORY, true, new MessageObserver(handler));
        assertTrue(fetch(app));
        assertTrue(LibraryTests.waitFor(() -> !heard.isEmpty()));
        assertEquals(12357001, (int) heard.get(0));

        ArrayList<MessageDetail> list = PushMessageService.getMessages(app);
        assertEquals(3, list.size());
        assertEquals("103", list.get(0).getPushId());
        assertEquals("command_action_update_ask", list.get(0).getAction());
        assertEquals("{\"cwId\":\"cw101\",\"cwareName\":\"会计基础第三章\"}", list.get(2).getMessage());
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-11-02 09:30:00").getTime(),
                list.get(2).getTimestamp());
        assertFalse(list.get(0).isRead());

        // 再次获取：不重复，已读状态保留
        PushMessageService.updateReadState(app, list.get(0), true);
        assertTrue(fetch(app));
        list = PushMessageService.getMessages(app);
        assertEquals(3, list.size());
        assertTrue(list.get(0).isRead());
        assertFalse(list.get(1).isRead());
    }

    @Test
    public void failedFetchKeepsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String path = ConfigManager.getInstance().getProperty("JPUSH_MESSAGE_LIST");
        ConfigManager.getInstance().getProperties().setProperty("JPUSH_MESSAGE_LIST", "/mapi/jpush/message/none");
        try {
            assertFalse(fetch(app));
        } finally {
            ConfigManager.getInstance().getProperties().setProperty("JPUSH_MESSAGE_LIST", path);
        }
        assertEquals(0, PushMessageService.getMessages(app).size());
    }

    @Test
    public void pushArrivesIsShownAndItsWebActionOpensThePage() throws Exception {
        MsgActivity activity = Robolectric.buildActivity(MsgActivity.class).setup().get();
        push("201", "command_action_web", "http://127.0.0.1:8765/msg/201.html", "新课上线");
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        assertEquals(1, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("新课上线", text(item, R.id.faq_grid_title));
        assertEquals("未看过", text(item, R.id.faq_grid_teacher));
        assertEquals("[通知]", text(item, R.id.faq_grid_type));

        // 执行
        grid.performItemClick(item, 0, 0);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("http://127.0.0.1:8765/msg/201.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        page.onBackPressed();
        assertEquals(MsgActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** The page re-created (a rotation): a push reaches the shown list. */
    @Test
    public void pushAfterThePageIsRecreatedIsShown() throws Exception {
        ActivityController<MsgActivity> page = Robolectric.buildActivity(MsgActivity.class).setup();
        page.recreate();
        push("202", "", "", "旋转后的消息");
        GridView grid = (GridView) page.get().findViewById(R.id.grid);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("旋转后的消息", text(grid.getAdapter().getView(0, null, grid), R.id.faq_grid_title));
    }

    @Test
    public void readStateAndDeleteAreKeptInTheHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        push("301", "command_action_update_ask", "", "老师已回复");
        push("302", "", "", "第二条");
        MsgActivity activity = Robolectric.buildActivity(MsgActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.grid);

        MessageDetail newest = PushMessageService.getMessages(app).get(0);
        assertEquals("302", newest.getPushId());
        PushMessageService.updateReadState(app, newest, true);
        ShadowLooper.idleMainLooper();
        assertEquals("已看过", text(grid.getAdapter().getView(0, null, grid), R.id.faq_grid_teacher));
        assertEquals("未看过", text(grid.getAdapter().getView(1, null, grid), R.id.faq_grid_teacher));

        // 另一应用的消息不显示
        android.content.ContentValues other = new android.content.ContentValues();
        other.put("msg_id", 400);
        other.put("package", "com.other.app");
        app.getContentResolver().insert(HISTORY, other);
        ShadowLooper.idleMainLooper();
        assertEquals(2, grid.getAdapter().getCount());

        // 删除
        assertTrue(activity.onContextItemSelected(menuItem(R.id.action_delete, 0)));
        ShadowLooper.idleMainLooper();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("老师已回复", text(grid.getAdapter().getView(0, null, grid), R.id.faq_grid_title));
        assertTrue(activity.onContextItemSelected(menuItem(R.id.action_delete, 0)));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        Cursor all = app.getContentResolver().query(HISTORY, null, "1", null, null);
        assertEquals(1, all.getCount());
        all.close();
    }
}
