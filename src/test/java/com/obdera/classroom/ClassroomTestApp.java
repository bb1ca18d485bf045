package com.obdera.classroom;


import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/** The waits and reads the classroom tests share. */
public class ClassroomTestApp {

    /** Drives the main looper until the condition holds (at most 15 s). */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static byte[] read(File f) throws Exception {
        return read(new FileInputStream(f));
    }

    /** The whole video file as stubs/server serves it. */
    static byte[] served(String cwareId, String videoId) throws Exception {
        return read(new URL("http://127.0.0.1:8765/classroom/videofile?cwareID=" + cwareId + "&videoID=" + videoId).openStream());
    }
}
