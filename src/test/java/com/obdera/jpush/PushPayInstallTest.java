package com.obdera.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obdera.LibraryTests;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.alipay.AliPayer;
import com.obdera.installer.ApkInstaller;
import com.obdera.jpush.api.MessageDetailRequest;
import com.obdera.jpush.api.MessageListRequest;
import com.obdera.jpush.api.PushManager;
import com.obdera.jpush.model.MessageDetail;
import com.obdera.jpush.model.PushInfo;
import com.obdera.stub.StubServer;
import com.velraria.DeviceIdHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushPayInstallTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void pushRegistersAndFetchesMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushManager.getInstance().init(app);
        PushManager.getInstance().setAliasAndTags(app, "u400", new HashSet<String>(Arrays.asList("kjydkt", "bad tag")));
        SharedPreferences jpush = app.getSharedPreferences("jpush", 0);
        assertEquals("u400", jpush.getString("alias", ""));
        assertEquals(new HashSet<String>(Arrays.asList("kjydkt")), jpush.getStringSet("tags", null));

        List<JSONObject> lists = new ArrayList<JSONObject>();
        BaseVolleyApplication.getInstance().addToRequestQueue(new MessageListRequest(app, "u400", null, 1, 3, null, lists::add));
        assertTrue(LibraryTests.waitFor(() -> !lists.isEmpty()));
        JSONArray messages = lists.get(0).getJSONArray("pushMsgList");
        assertEquals(2, messages.length());
        MessageDetail detail = new MessageDetail();
        detail.parseJson(messages.getJSONObject(0));
        assertEquals("102", detail.getPushId());

        List<PushInfo> infos = new ArrayList<PushInfo>();
        BaseVolleyApplication.getInstance().addToRequestQueue(new MessageDetailRequest(app, detail.getPushId(), null, infos::add));
        assertTrue(LibraryTests.waitFor(() -> !infos.isEmpty()));
        assertEquals("模拟考试将于本周六开始", infos.get(0).getContent());
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<String>();
        AliPayer payer = new AliPayer(activity, handler -> handler.sendResult("out_trade_no=\"20261102001\"&total_fee=\"0.01\""));
        payer.setListener(new AliPayer.PayListener() {
            public void onSuccess() {
                results.add("paid");
            }

            public void onFailure() {
                results.add("unpaid");
            }
        });
        payer.runCallback();
        assertTrue(LibraryTests.waitFor(() -> !results.isEmpty()));
        assertEquals("unpaid", results.get(0));
    }

    @Test
    public void apkIsInstalledAndDeviceIdKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String target = new File(app.getCacheDir(), "update.apk").getAbsolutePath();
        assertTrue(ApkInstaller.copyToFile(new ByteArrayInputStream(new byte[] { 'P', 'K', 3, 4 }), target));
        Files.setPosixFilePermissions(Paths.get(target), PosixFilePermissions.fromString("rw-------"));
        ApkInstaller.installApk(app, target);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("file://" + target, intent.getDataString());
        assertEquals(4, new File(target).length());
        // the package installer, another user, can read the archive in the private cache
        assertTrue(LibraryTests.waitFor(() -> othersRead(target)));

        String id = DeviceIdHelper.getUtdid(app);
        assertEquals(24, id.length());
        assertEquals(id, DeviceIdHelper.getUtdid(app));
    }

    private static boolean othersRead(String file) {
        try {
            return Files.getPosixFilePermissions(Paths.get(file)).contains(PosixFilePermission.OTHERS_READ);
        } catch (IOException e) {
            return false;
        }
    }
}
