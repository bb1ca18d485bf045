package com.obdera.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The player's video files: each video address of data/course/videos.json is served as a small
 * MP4 (ftyp, moov with mvhd and one track's tkhd) whose header carries the video's length from
 * that file, so a player reads the duration as it would from a real video. The notes, point test
 * and lecture endpoints are CourseEndpoints'.
 */
class PlayerEndpoints {

    static void register() throws java.io.IOException {
        try {
            routeVideos();
        } catch (Exception e) {
            throw new java.io.IOException(e);
        }
    }

    static void routeVideos() throws Exception {
        JSONObject courses = CourseEndpoints.object("videos.json");
        for (Iterator<String> it = courses.keys(); it.hasNext(); ) {
            JSONArray videos = courses.getJSONObject(it.next()).getJSONArray("courseware");
            for (int i = 0; i < videos.length(); i++) {
                final long millis = seconds(videos.getJSONObject(i).getString("length")) * 1000L;
                StubServer.route(new URL(videos.getJSONObject(i).getString("videourl")).getPath(), new StubServer.Endpoint() {
                    public String answer(StubServer.Call call) throws Exception {
                        call.contentType = "video/mp4";
                        call.bytes = mp4(millis, 640, 360);
                        return "";
                    }
                });
            }
        }
    }

    /** "hh:mm:ss" or "mm:ss" to seconds */
    static long seconds(String length) {
        long s = 0;
        for (String part : length.split(":")) {
            s = s * 60 + Long.parseLong(part.trim());
        }
        return s;
    }

    static byte[] mp4(long millis, int width, int height) throws Exception {
        ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(mvhd);
        d.writeInt(0); d.writeInt(0); d.writeInt(0);
        d.writeInt(1000); d.writeInt((int) millis);
        d.writeInt(0x00010000); d.writeShort(0x0100); d.write(new byte[10]);
        d.write(matrix()); d.write(new byte[24]); d.writeInt(2);
        ByteArrayOutputStream tkhd = new ByteArrayOutputStream();
        d = new DataOutputStream(tkhd);
        d.writeInt(3); d.writeInt(0); d.writeInt(0); d.writeInt(1); d.writeInt(0);
        d.writeInt((int) millis); d.write(new byte[8]); d.writeInt(0); d.writeInt(0);
        d.write(matrix()); d.writeInt(width << 16); d.writeInt(height << 16);
        byte[] trak = box("trak", box("tkhd", tkhd.toByteArray()));
        ByteArrayOutputStream moov = new ByteArrayOutputStream();
        moov.write(box("mvhd", mvhd.toByteArray()));
        moov.write(trak);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(box("ftyp", "isom\0\0\2\0isomiso2mp41".getBytes("ISO-8859-1")));
        file.write(box("moov", moov.toByteArray()));
        return file.toByteArray();
    }

    static byte[] matrix() throws Exception {
        ByteArrayOutputStream m = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(m);
        d.writeInt(0x00010000); d.writeInt(0); d.writeInt(0);
        d.writeInt(0); d.writeInt(0x00010000); d.writeInt(0);
        d.writeInt(0); d.writeInt(0); d.writeInt(0x40000000);
        return m.toByteArray();
    }

    static byte[] box(String type, byte[] body) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(body.length + 8);
        d.writeBytes(type);
        d.write(body);
        return out.toByteArray();
    }
}
