package com.obdera.startup.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.LibraryTests;
import com.obdera.framework.util.FileUtil;
import com.obdera.startup.watchdog.pair.StringPair;
import com.obdera.stub.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The statistics API calls: register, token, use time, feedback and log upload. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsProviderTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    final List<String> answers = new ArrayList<String>();

    String code(int i) throws Exception {
        return new JSONObject(answers.get(i)).getString("code");
    }

    @Test
    public void registerTokenAndUseTimeAreSigned() throws Exception {
        for (int i = 0; i < 2; i++) {
            new UserRegisterProvider("20001", "wangwu") {
                public void onSuccess(String result) {
                    answers.add(result);
                }
            };
            final int n = i + 1;
            assertTrue(LibraryTests.waitFor(() -> answers.size() == n));
        }
        // the server checks each pkey; a second register of the same uid is refused
        assertEquals("1", code(0));
        assertEquals("0", code(1));

        new TokenRequestProvider("20001", "android") {
            public void onSuccess(String result) {
                answers.add(result);
            }
        };
        assertTrue(LibraryTests.waitFor(() -> answers.size() == 3));
        assertEquals("1", code(2));

        for (String minutes : new String[]{"30", "45"}) {
            UserTimeProvider provider = new UserTimeProvider(minutes) {
                public void onSuccess(String result) {
                    answers.add(result);
                }
            };
            provider.execute();
            final int n = answers.size() + 1;
            assertTrue(LibraryTests.waitFor(() -> answers.size() == n));
        }
        // use time adds up per device
        long first = new JSONObject(answers.get(3)).getLong("result");
        assertEquals(first + 45, new JSONObject(answers.get(4)).getLong("result"));
    }

    @Test
    public void feedbackSubmitThanksAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new FeedbackSubmitter(activity).submit(new StringPair("播放时没有声音", "user@example.com"));
        assertTrue(LibraryTests.waitFor(() -> activity.isFinishing()));
        assertEquals("反馈成功，谢谢！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logUploadThenRecordOrFailOnMissingFile() throws Exception {
        final List<Integer> messages = new ArrayList<Integer>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what));
        File dir = BaseVolleyApplication.applicationContext.getCacheDir();
        FileUtil.writeFile(new File(dir, "log.txt").getPath(), "2026-12-13 播放器启动失败", "");
        new LogUploader(BaseVolleyApplication.applicationContext, "file", handler).execute(new File(dir, "log.txt").getPath());
        assertTrue(LibraryTests.waitFor(() -> messages.size() == 1));
        new LogUploader(BaseVolleyApplication.applicationContext, "file", handler).execute(new File(dir, "missing.txt").getPath());
        assertTrue(LibraryTests.waitFor(() -> messages.size() == 2));
        assertEquals(11111, (int) messages.get(0));
        assertEquals(101, (int) messages.get(1));
    }
}
