package com.obdera.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.obdera.LibraryTests;
import com.obdera.datamanager.database.DataManagerDao;
import com.obdera.datamanager.model.AnalysisPrefs;
import com.obdera.datamanager.model.UploadRecord;
import com.obdera.datamanager.security.GuidUtil;
import com.obdera.framework.util.ConfigManager;
import com.obdera.startup.common.AppPreferences;
import com.obdera.stub.LibraryEndpoints;
import com.obdera.stub.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StudyDataUploadTest {

    private final List<Integer> states = new ArrayList<Integer>();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private UploadRecord record(String uid, String data) {
        UploadRecord record = new UploadRecord();
        record.setUserId(uid);
        record.setType("qz");
        record.setOnline("");
        record.setGuid(new GuidUtil().create());
        record.setData(data);
        return record;
    }

    private void start(String uid) {
        AnalysisPrefs.getInstance().setUid(uid);
        AnalysisPrefs.getInstance().setPlatformSource("1");
        DataManager.getInstance().setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                states.add(msg.what);
            }
        });
    }

    /** No token yet: the first answer is -6, the token is fetched and the upload retried once. */
    @Test
    public void savedRecordIsSentAfterTokenRefreshAndDeleted() throws Exception {
        start("u100");
        UploadRecord record = record("u100", "{\"paperScores\":[{\"paperScoreID\":\"7\"}]}");
        DataManager.getInstance().saveRecord(record);
        assertEquals(1, DataManagerDao.loadAllRecords().size());

        assertTrue(LibraryTests.waitFor(() -> states.contains(1001)));
        assertFalse(AppPreferences.getInstance().getToken().isEmpty());
        assertEquals(record.getData(), LibraryEndpoints.SAVED.get(record.getGuid()));
        assertTrue(DataManagerDao.loadAllRecords().isEmpty());

        // 登录后由数据统计服务批量上传：每批最多10条，上传成功后删除
        List<String> guids = new ArrayList<String>();
        for (int i = 0; i < 12; i++) {
            UploadRecord r = record("u100", "{\"n\":" + i + "}");
            guids.add(r.getGuid());
            DataManagerDao.saveRecord(r);
        }
        Robolectric.buildService(CdelDataService.class).create();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(CdelDataService.ACTION_LOGIN));
        assertTrue(LibraryTests.waitFor(() -> states.size() == 2));
        assertEquals(2, DataManagerDao.loadRecordsByType("qz").size());
        int sent = 0;
        for (String guid : guids) {
            sent += LibraryEndpoints.SAVED.containsKey(guid) ? 1 : 0;
        }
        assertEquals(10, sent);
    }

    @Test
    public void failedUploadIsKeptForLater() throws Exception {
        start("u200");
        // 服务器不可达：地址没有对应的接口
        ConfigManager.getInstance().getProperties().setProperty("courseapi", "http://127.0.0.1:8765/offline");
        try {
            UploadRecord record = record("u200", "{\"studyVideoJson\":1}");
            DataManager.getInstance().saveRecord(record);
            assertTrue(LibraryTests.waitFor(() -> states.contains(1003)));
            assertEquals(record.getGuid(), DataManagerDao.loadAllRecords().get(0).getGuid());
        } finally {
            ConfigManager.getInstance().getProperties().setProperty("courseapi", "http://127.0.0.1:8765");
        }
    }
}
