package com.obdera.stub;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The course endpoints (courseapi + the COURSE_* paths of config.properties): majors and their
 * subjects, a user's courses, study info, courseware, video lists, history, notes and lectures,
 * computed from the files under data/course and signed as the app's CourseUrlFactory signs them
 * (pkey = md5 of the fields in its order, with the token's longtime and PERSONAL_KEY3).
 */
class CourseEndpoints {

    static final String PRIVATE_KEY = "classroom_personal_key3";

    static void register() {
        StubServer.route("/mapi/versionm/classroom/course/getMajorList", CourseEndpoints::majors);
    }

    static JSONArray array(String name) throws Exception {
        return new JSONArray(new String(Files.readAllBytes(StubServer.dataFile("course/" + name).toPath()),
                StandardCharsets.UTF_8));
    }

    static String answer(String code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).toString();
    }

    /** The token's longtime for ltime, or null when the token is unknown or timed out. */
    static String longTime(StubServer.Call c) {
        return LibraryEndpoints.longTime(c.param("ltime"));
    }

    static boolean signed(StubServer.Call c, String text) {
        return StubServer.md5(text).equals(c.param("pkey"));
    }

    /** 辅导列表：pkey = md5("0" + time + longtime + key) */
    static String majors(StubServer.Call c) throws Exception {
        String longTime = longTime(c);
        if (longTime == null) {
            return answer("-6", "token失效");
        }
        if (!signed(c, "0" + c.param("time") + longTime + PRIVATE_KEY)) {
            return answer("-2", "签名错误");
        }
        return new JSONObject().put("code", "1").put("coursesMsg", array("majors.json")).toString();
    }
}
