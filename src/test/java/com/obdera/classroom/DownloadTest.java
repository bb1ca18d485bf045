package com.obdera.classroom;

import com.obdera.LibraryTests;
import static org.junit.Assert.*;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;

import com.obdera.classroom.cwarepackage.CwareInfo;
import com.obdera.classroom.cwarepackage.download.DownloadCenter;
import com.obdera.classroom.cwarepackage.download.DownloadService;
import com.obdera.classroom.cwarepackage.download.DownloadTaskManager;
import com.obdera.classroom.cwarepackage.download.FilesDownloader;
import com.obdera.classroom.cwarepackage.util.CwarePathUtil;
import com.obdera.classroom.cwarepackage.util.DownloadUrlBuilder;
import com.obdera.download.DownloadDao;
import com.obdera.download.model.DownloadKey;
import com.obdera.download.model.DownloadListener;
import com.obdera.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    static CwareInfo task(String cwareId, String videoId) {
        CwareInfo task = new CwareInfo();
        task.setKey(new DownloadKey(cwareId, videoId));
        task.setCwareId(cwareId);
        task.setDownloadUrl(DownloadUrlBuilder.build(task, videoId, ""));
        task.setPath(CwarePathUtil.getCwarePath() + File.separator + cwareId + File.separator + videoId);
        return task;
    }

    /** Records each callback as "name key value". */
    static class Calls extends CopyOnWriteArrayList<String> implements DownloadListener {
        public void onStart(DownloadKey key, int size) { add("start " + key + " " + size); }
        public void updateProgress(DownloadKey key, int size) { add("progress " + key + " " + size); }
        public void onComplete(DownloadKey key) { add("complete " + key); }
        public boolean onDownloadFinished(File file, DownloadKey key) { add("finished " + file.getName()); return false; }
        public boolean shouldStop() { return false; }
    }

    @Test
    public void courseDownloadRunsInTheServiceAndLaysOutTheFile() throws Exception {
        final Calls calls = new Calls();
        DownloadTaskManager manager = new DownloadTaskManager(RuntimeEnvironment.getApplication(), 3, null, calls);
        CwareInfo task = task("c100", "v1");
        manager.startItem(task);
        assertEquals(3, task.getDownloadStatus());
        assertTrue(manager.getDownloadList().contains(task.getKey()));
        Robolectric.buildService(DownloadService.class).create();
        assertTrue(LibraryTests.waitFor(() -> calls.contains("complete c100_v1")));

        File file = new File(Environment.getExternalStorageDirectory(), "cware/c100/v1/videofile");
        assertArrayEquals(ClassroomTestApp.served("c100", "v1"), ClassroomTestApp.read(file));
        assertTrue(calls.contains("start c100_v1 307200"));
        assertTrue(calls.contains("finished videofile"));
        assertFalse(manager.getDownloadList().contains(task.getKey()));
    }

    @Test
    public void interruptedDownloadResumesFromItsThreadRecords() throws Exception {
        // 上次下载中断：文件已按全长分配，线程1记录已下载100000字节（这里是0），线程2未下载
        CwareInfo task = task("c200", "v1");
        new File(task.getPath()).mkdirs();
        RandomAccessFile seeded = new RandomAccessFile(new File(task.getPath(), "videofile"), "rw");
        seeded.setLength(1048576);
        seeded.close();
        Map<Integer, Integer> records = new HashMap<Integer, Integer>();
        records.put(1, 100000);
        records.put(2, 0);
        new DownloadDao(RuntimeEnvironment.getApplication()).saveProgress("c200_v1", records);

        HandlerThread thread = new HandlerThread("progress");
        thread.start();
        final List<Integer> sizes = new CopyOnWriteArrayList<Integer>();
        Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                Object size = ((Map<?, ?>) msg.obj).get("downloadSize");
                if (size != null) {
                    sizes.add((Integer) size);
                }
            }
        };
        new FilesDownloader(RuntimeEnvironment.getApplication(), handler, task.getDownloadUrl(), task.getPath(), 2,
                "videofile", task.getKey(), null, task, false, "", "").download();

        assertEquals(100000, (int) sizes.get(0));
        byte[] served = ClassroomTestApp.served("c200", "v1");
        byte[] got = ClassroomTestApp.read(new File(task.getPath(), "videofile"));
        // 已记录的部分没有重新下载，其余部分与服务器上的一致
        assertArrayEquals(new byte[100000], Arrays.copyOf(got, 100000));
        assertArrayEquals(Arrays.copyOfRange(served, 100000, served.length), Arrays.copyOfRange(got, 100000, got.length));
    }

    @Test
    public void pausedItemLeavesTheQueueAndResumesWhenStartedAgain() {
        DownloadCenter.clearQueue();
        DownloadTaskManager manager = new DownloadTaskManager(RuntimeEnvironment.getApplication(), 2, null, new Calls());
        CwareInfo task = task("c100", "v2");
        manager.startItem(task);
        manager.pauseItem(task);
        assertEquals(4, task.getDownloadStatus());
        assertFalse(DownloadCenter.getItemQueue().contains(task));
        assertFalse(manager.getDownloadList().contains(task.getKey()));
        manager.startItem(task);
        assertEquals(3, task.getDownloadStatus());
        assertTrue(DownloadCenter.getItemQueue().contains(task));
        DownloadCenter.clearQueue();
    }
}
