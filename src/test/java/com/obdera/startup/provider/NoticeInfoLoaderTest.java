package com.obdera.startup.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.LibraryTests;
import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.RequestTimeRecorder;
import com.obdera.startup.common.AppPreferences;
import com.obdera.startup.device.DeviceIdHelper;
import com.obdera.stub.StubServer;

import android.os.Environment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** System prompts (NoticeInfoLoader) and the device id the statistics requests carry. */
@RunWith(RobolectricTestRunner.class)
public class NoticeInfoLoaderTest {

    static final String URL = "http://portal.example/analysisApi/getPrompt.shtm";

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void promptsAreFetchedOnceADayAndCached() throws Exception {
        NoticeInfoLoader.getInstance().load();
        // the server checks the request's pkey and answers platform 1's prompts from prompts.txt
        assertTrue(LibraryTests.waitFor(() -> AppPreferences.getInstance().getString(URL, "").contains("listPrompt")));
        assertTrue(AppPreferences.getInstance().getString(URL, "").contains("登录已失效，请重新登录"));
        assertTrue(!RequestTimeRecorder.shouldRequest(1, "GetNoticInfo"));
    }

    @Test
    public void deviceIdIsKeptAndWrittenToStorage() throws Exception {
        String id = DeviceIdHelper.loadDeviceId(BaseVolleyApplication.applicationContext);
        assertTrue(DeviceIdHelper.isValidId(id));
        assertEquals(id, AppPreferences.getInstance().getDeviceId());
        File file = new File(Environment.getExternalStorageDirectory(), "device");
        assertEquals(id, FileUtil.readFile(file));
        // the id on the storage card wins over the one kept in preferences
        AppPreferences.getInstance().setDeviceId("");
        assertEquals(id, DeviceIdHelper.loadDeviceId(BaseVolleyApplication.applicationContext));
        assertEquals(id, AppPreferences.getInstance().getDeviceId());
    }
}
