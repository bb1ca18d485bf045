package com.obdera.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obdera.LibraryTests;
import com.obdera.agent.config.AgentConfig;
import com.obdera.agent.dao.DownloadRecordDao;
import com.obdera.agent.dao.FaqRecordDao;
import com.obdera.agent.dao.LoginRecordDao;
import com.obdera.agent.dao.PlayRecordDao;
import com.obdera.agent.dao.SessionSyncer;
import com.obdera.analysis.config.AppType;
import com.obdera.analysis.config.Platform;
import com.obdera.stub.LibraryEndpoints;
import com.obdera.stub.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PritarenAgentTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static List<String> uploadedTypes() throws Exception {
        List<String> types = new ArrayList<String>();
        synchronized (LibraryEndpoints.AGENT_RECORDS) {
            for (int i = 0; i < LibraryEndpoints.AGENT_RECORDS.length(); i++) {
                JSONObject record = LibraryEndpoints.AGENT_RECORDS.getJSONObject(i);
                types.add(record.optString("type") + ":" + record.optString("appKey"));
            }
        }
        return types;
    }

    /**
     * Records are kept until uploaded; login, play and FAQ go up at once, downloads only past 30,
     * and a failed upload keeps them all for the next try.
     */
    @Test
    public void actionsAreKeptAndUploadedUnderLimits() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PritarenAgent.init(context, AppType.CHINAACC, Platform.ANDROID_MOBILE);
        PritarenAgent.loginUser("u300", "zhangsan");
        PritarenAgent.recordVideoPlay("u300", "c1", "v1", true, "2026-11-02 10:00:00", "http://video/v1");
        PritarenAgent.recordVideoDownload("u300", "c1", "v1");
        PritarenAgent.recordFaq("u300", "1", "什么是借贷记账法", "借贷", "2026-11-02 10:05:00", "88", "http://faq");
        PritarenAgent.recordFaq("u300", "1", "no course", "t", "", "", "http://faq");
        assertEquals(1, new FaqRecordDao(context).queryAll().size());

        String url = AgentConfig.uploadUrl;
        AgentConfig.uploadUrl = "http://127.0.0.1:8765/offline";
        PritarenAgent.uploadAllRecords();
        AgentConfig.uploadUrl = url;
        assertEquals(1, new LoginRecordDao(context).queryAll().size());
        assertTrue(uploadedTypes().isEmpty());

        PritarenAgent.uploadAllRecords();
        assertEquals(3, uploadedTypes().size());
        assertTrue(uploadedTypes().contains("login:chinaacc"));
        assertTrue(uploadedTypes().contains("videoplay_video:chinaacc"));
        assertTrue(uploadedTypes().contains("faq:chinaacc"));
        assertTrue(new LoginRecordDao(context).queryAll().isEmpty());
        assertTrue(new PlayRecordDao(context).queryAll().isEmpty());
        assertEquals(1, new DownloadRecordDao(context).queryAll().size());
        assertEquals("u300", new SessionSyncer(context, null).queryAll().get(0).getUid());

        // a record made while an upload is under way is not deleted with the uploaded ones
        PritarenAgent.loginUser("u301", "lisi");
        LoginRecordDao uploading = new LoginRecordDao(context);
        assertEquals(1, uploading.queryAll().size());
        PritarenAgent.loginUser("u302", "wangwu");
        uploading.deleteAll();
        assertEquals(1, new LoginRecordDao(context).queryAll().size());
    }
}
