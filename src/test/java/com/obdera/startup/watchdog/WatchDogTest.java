package com.obdera.startup.watchdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obdera.LibraryTests;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.startup.common.AppPreferences;
import com.obdera.startup.prefs.AppPrefs;
import com.obdera.stub.LibraryEndpoints;
import com.obdera.stub.StubServer;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WatchDogTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<Intent>();
        for (Intent intent : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    /** No token yet: the check answers 101, the token is fetched and the check sent again. */
    @Test
    public void warningCheckKicksUserAfterTokenRefresh() throws Exception {
        AppPrefs.getInstance().setUid("kicked_user");
        WatchDog watchDog = new WatchDog();
        watchDog.setUserId("kicked_user");
        watchDog.start();
        watchDog.setPeriod(60 * 1000);
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            String kick = "android.intent.action.BRAOADCAST_ACTION_KICK";
            assertTrue(LibraryTests.waitFor(() -> !broadcasts(kick).isEmpty()));
            assertEquals("您的账号存在异常，已被强制下线", broadcasts(kick).get(0).getStringExtra("WatchDog_message"));
            assertTrue(AppPreferences.getInstance().getToken().length() > 0);
        } finally {
            watchDog.stopWatch();
        }
    }

    @Test
    public void logsAreUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> answers = new ArrayList<String>();
        LogRequest request = new LogRequest(app, "2", "崩溃日志", null, answers::add);
        BaseVolleyApplication.getInstance().addToRequestQueue(request);
        assertTrue(LibraryTests.waitFor(() -> !answers.isEmpty()));
        assertTrue(LibraryEndpoints.LOGS.get("2").contains("崩溃日志"));

        // 错误日志文件：先上传文件，再提交文件地址
        File log = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + ".errorLog.txt");
        log.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(log)) {
            writer.write("java.lang.NullPointerException at MainActivity");
        }
        List<Integer> states = new ArrayList<Integer>();
        LogUploader.enabled = true;
        new LogUploader(app, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                states.add(msg.what);
            }
        }).uploadIfNeeded();
        assertTrue(LibraryTests.waitFor(() -> !states.isEmpty()));
        assertEquals(Integer.valueOf(104), states.get(0));
        assertTrue(LibraryEndpoints.LOGS.get("file").contains("NullPointerException"));
    }
}
