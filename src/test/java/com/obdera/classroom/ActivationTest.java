package com.obdera.classroom;

import static org.junit.Assert.*;

import android.os.Environment;
import android.util.Base64;

import com.obdera.classroom.cwarepackage.activate.ActivationChecker;
import com.obdera.encode.Encode;
import com.obdera.framework.crypto.CryptUtil;
import com.obdera.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** Courseware import from storage: each ActivationChecker result code, on packages built here. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** The package files' scheme as the courseware packager writes them (DES/CBC, key as IV, Base64). */
    static byte[] packed(String text) throws Exception {
        byte[] key = "E4HD9h4D".getBytes("UTF-8");
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)), new IvParameterSpec(key));
        return Base64.encode(c.doFinal(text.getBytes("UTF-8")), Base64.DEFAULT);
    }

    /** Builds cwarezip/<name>/zip/pkg.zip (unpacked into cwarezip/<name>) holding cw1/ with config, time points, paper, img and video; names in skip are left out. */
    static String buildPackage(String name, String... skip) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "cwarezip/" + name + "/zip");
        dir.mkdirs();
        File zip = new File(dir, "pkg.zip");
        File video = File.createTempFile("video", ".mp4");
        new FileOutputStream(video).write(new byte[4096]);
        Encode.Encodefile4self(video.getPath(), "cwareKey");
        String list = "," + String.join(",", skip) + ",";
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        Object[][] entries = {
                { "cw1/", null },
                { "cw1/config.xml", packed("<config><CwareID>c100</CwareID><cwid>cw1</cwid><CwareName>会计</CwareName><PlayType>1</PlayType></config>") },
                { "cw1/timepoint.xml", packed("<timelist><timeNode><id>node001</id><timestart>00:00:00</timestart><timeEnd>00:01:00</timeEnd></timeNode></timelist>") },
                { "cw1/paper.xml", packed("<paper><p>讲义</p><img src=\"http://img.example/cw1/img/a.png\"/></paper>") },
                { "cw1/img/", null },
                { "cw1/img/a.png", new byte[] { 1, 2, 3 } },
                { "cw1/videofile.mp4", ClassroomTestApp.read(video) } };
        for (Object[] e : entries) {
            if (list.contains("," + e[0] + ",")) {
                continue;
            }
            out.putNextEntry(new ZipEntry((String) e[0]));
            if (e[1] != null) {
                out.write((byte[]) e[1]);
            }
        }
        out.close();
        return zip.getPath();
    }

    @Test
    public void importRunsEveryStepAndEndsAtTheLicenceRefusal() throws Exception {
        String zip = buildPackage("ok");
        // 授权服务拒绝给出密钥：12
        assertEquals(12, ActivationChecker.activate(RuntimeEnvironment.getApplication(), zip, "cw1", "device-1"));
        File cwDir = new File(Environment.getExternalStorageDirectory(), "cwarezip/ok");
        assertTrue(new String(ClassroomTestApp.read(new File(cwDir, "timepoint.xml")), "UTF-8").contains("<id>node001</id>"));
        String paper = CryptUtil.decrypt("device-1", new String(ClassroomTestApp.read(new File(cwDir, "paper.xml")), "UTF-8"));
        assertTrue(paper, paper.matches("(?s).*src=\"file://" + cwDir.getPath() + "/+img/a.png\".*"));
        assertArrayEquals(new byte[] { 1, 2, 3 }, ClassroomTestApp.read(new File(cwDir, "img/a.png")));
        // 失败时不删除课件包，视频仍是课件密钥加密的
        assertTrue(new File(zip).exists());
        assertEquals(1, Encode.isEncode(cwDir.getPath() + "/cw1/videofile.mp4"));
    }

    @Test
    public void eachFailingStepHasItsOwnCode() throws Exception {
        android.content.Context c = RuntimeEnvironment.getApplication();
        assertEquals(15, ActivationChecker.activate(c, "", "cw1", "id"));
        assertEquals(0, ActivationChecker.activate(c, buildPackage("other"), "cw9", "id"));
        assertEquals(11, ActivationChecker.activate(c, buildPackage("nodir", "cw1/img/"), "cw1", "id"));
        assertEquals(13, ActivationChecker.activate(c, buildPackage("notime", "cw1/timepoint.xml"), "cw1", "id"));
        assertEquals(14, ActivationChecker.activate(c, buildPackage("nopaper", "cw1/paper.xml"), "cw1", "id"));
    }
}
