package com.obdera.classroom;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/** The reads the classroom tests share. */
public class ClassroomTestApp {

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
