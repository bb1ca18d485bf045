package com.obdera.classroom;

import com.obdera.LibraryTests;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.obdera.classroom.cdelplayer.ProxyVideoPlayer;
import com.obdera.classroom.cdelplayer.paper.PaperFileHelper;
import com.obdera.classroom.cdelplayer.paper.TimeNode;
import com.obdera.classroom.cdelplayer.paper.TimeNodeManager;
import com.obdera.classroom.cdelplayer.util.VideoFileDecryptor;
import com.obdera.classroom.cwarepackage.CwareInfo;
import com.obdera.framework.crypto.CryptUtil;
import com.obdera.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** The player as the app's players extend it; records what it was asked to open and do. */
    static class Player extends ProxyVideoPlayer {
        final List<String> calls = new ArrayList<String>();
        Player(Activity a) { super(a, 1); }
        public void openVideo(String path) { calls.add("open " + path); started = true; }
        protected void onPlayFailed() { calls.add("failed"); }
        public void resetPlayer() { }
        public void releasePlayer() { }
        public void clearEncodedCache() { }
        public void play() { calls.add("play"); }
        public void pause() { calls.add("pause"); }
        public void seekTo(int p) { }
        public void seekDuringPlayback(int p) { }
        public void setSpeed(float s) { }
        public void setSpeedUnchecked(float s) { }
        public int getCurrentPosition() { return 0; }
        public int getDuration() { return 0; }
        public void adjustVideoSize(int w, int h) { }
    }

    @Test
    public void playAddressComesFromTheServerIpServiceAndPlaybackStarts() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Player player = new Player(activity);
        CwareInfo cware = new CwareInfo();
        cware.setPath(activity.getFilesDir().getPath());
        player.load(cware, true, "http://v.video.example:8080/classroom/videofile?cwareID=c100&videoID=v2", "30");
        assertTrue(LibraryTests.waitFor(() -> !player.calls.isEmpty()));
        String opened = player.calls.get(0);
        assertTrue(opened, opened.matches("open http://v[123]\\.video\\.example/classroom/videofile\\?cwareID=c100&videoID=v2&sid=30&time=.+&msg=[0-9a-f]{32}"));
        // 来电时暂停，挂断后继续
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals("[pause, play]", player.calls.subList(1, player.calls.size()).toString());
    }

    @Test
    public void downloadedVideoDecryptsOnlyWithItsKey() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        byte[] video = ClassroomTestApp.served("c100", "v2");
        CryptUtil.cryptToFile(new ByteArrayInputStream(video), new File(dir, "videofile.dat"), "device-1");
        new FileOutputStream(new File(dir, "videofile.mp4")).close();
        try {
            VideoFileDecryptor.decrypt(RuntimeEnvironment.getApplication(), dir.getPath(), "device-2");
            fail("wrong key decrypted");
        } catch (BadPaddingException expected) {
        }
        assertTrue(VideoFileDecryptor.decrypt(RuntimeEnvironment.getApplication(), dir.getPath(), "device-1"));
        assertArrayEquals(video, ClassroomTestApp.read(new File(dir, "videofile.mp4")));
    }

    @Test
    public void timeNodesLoadFromTheServerOrTheLocalFile() throws Exception {
        final TimeNodeManager manager = new TimeNodeManager(RuntimeEnvironment.getApplication());
        String dir = RuntimeEnvironment.getApplication().getFilesDir() + "/p100";
        manager.requestTimeList("pathurl", "p100", dir, "p100");
        assertTrue(LibraryTests.waitFor(() -> !manager.getNodeIdAtTime(0).isEmpty()));
        assertEquals("node002", manager.getNodeIdAtTime(70000));
        assertEquals(65000, manager.getTimeByNodeId("node2"));

        // 没有timepoint.xml：列表为空，查不到节点
        manager.loadLocalTimeList(dir, "p100");
        assertTrue(manager.isEmpty());
        assertEquals("", manager.getNodeIdAtTime(70000));

        TimeNode node = new TimeNode();
        node.setId("node009");
        node.setTimeStart(10000);
        node.setTimeEnd(20000);
        List<TimeNode> nodes = new ArrayList<TimeNode>();
        nodes.add(node);
        PaperFileHelper.createTimepointFile(nodes, dir);
        manager.loadLocalTimeList(dir, "p100");
        assertEquals("node009", manager.getNodeIdAtTime(15000));
        assertEquals("", manager.getNodeIdAtTime(20000));

        PaperFileHelper.createPaperFile("<paper/>", dir, "p100");
        assertEquals("<paper/>", CryptUtil.decrypt("p100", new String(ClassroomTestApp.read(new File(dir, "paper.xml")), "UTF-8")));
    }
}
