package com.obdera.stub;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
        StubServer.route("/mapi/versionm/classroom/course/getCwareList", CourseEndpoints::cwares);
        StubServer.route("/mapi/versionm/classroom/course/getFreeCwareList", CourseEndpoints::freeCwares);
        StubServer.route("/mapi/versionm/classroom/course/getVideoList", CourseEndpoints::videos);
        StubServer.route("/mapi/versionm/classroom/course/getMySubjectList", CourseEndpoints::mySubjects);
        StubServer.route("/mapi/versionm/classroom/course/getUserStudyInfo", CourseEndpoints::studyInfo);
    }

    static final Map<String, Double> PROGRESS = new ConcurrentHashMap<String, Double>();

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

    /** The uid of a signed-in session, or null. */
    static String uid(String sid) throws Exception {
        return StubServer.data("course/users.properties").getProperty("sid." + sid);
    }

    static boolean bought(String uid, String subjectId) throws Exception {
        String list = StubServer.data("course/users.properties").getProperty("subjects." + uid, "");
        return Arrays.asList(list.split(",")).contains(subjectId);
    }

    /** A subject's coursewares from cwares.json; only the free ones when asked. */
    static JSONArray cwareList(String subjectId, boolean freeOnly) throws Exception {
        JSONObject all = new JSONObject(new String(Files.readAllBytes(StubServer.dataFile("course/cwares.json").toPath()),
                StandardCharsets.UTF_8));
        JSONArray list = all.optJSONArray(subjectId);
        JSONArray result = new JSONArray();
        for (int i = 0; list != null && i < list.length(); i++) {
            if (!freeOnly || "Y".equals(list.getJSONObject(i).optString("free"))) {
                result.put(list.getJSONObject(i));
            }
        }
        return result;
    }

    /** 已购课件：pkey = md5(sid + eduSubjectID + "7" + version + key + longtime + time)；播放进度来自听课记录 */
    static String cwares(StubServer.Call c) throws Exception {
        String longTime = longTime(c);
        if (longTime == null) {
            return answer("-6", "token失效");
        }
        String subjectId = c.param("eduSubjectID");
        if (!signed(c, c.param("sid") + subjectId + "7" + c.param("version") + PRIVATE_KEY + longTime + c.param("time"))) {
            return answer("-2", "签名错误");
        }
        String uid = uid(c.param("sid"));
        if (uid == null) {
            return answer("-9", "未登录");
        }
        JSONArray cwList = bought(uid, subjectId) ? cwareList(subjectId, false) : new JSONArray();
        JSONArray videoList = new JSONArray();
        for (int i = 0; i < cwList.length(); i++) {
            Double progress = PROGRESS.get(uid + "/" + cwList.getJSONObject(i).getString("cwID"));
            if (progress != null) {
                videoList.put(new JSONObject().put("cwid", cwList.getJSONObject(i).getString("cwID")).put("thisProgress", progress));
            }
        }
        return new JSONObject().put("code", "1").put("uid", uid).put("videoList", videoList).put("cwList", cwList).toString();
    }

    /** 免费课件：pkey = md5(courseID + "7" + version + time + longtime + key)；paramValue 为 Base64 的 {courseID, cwList} */
    static String freeCwares(StubServer.Call c) throws Exception {
        String longTime = longTime(c);
        if (longTime == null) {
            return answer("-6", "token失效");
        }
        String courseId = c.param("courseID");
        if (!signed(c, courseId + "7" + c.param("version") + c.param("time") + longTime + PRIVATE_KEY)) {
            return answer("-2", "签名错误");
        }
        JSONObject value = new JSONObject().put("courseID", courseId).put("cwList", cwareList(courseId, true));
        return new JSONObject().put("code", "1")
                .put("paramValue", Base64.getEncoder().encodeToString(value.toString().getBytes(StandardCharsets.UTF_8)))
                .toString();
    }

    /** The subject a courseware belongs to in cwares.json, or null. */
    static String subjectOf(String cwId) throws Exception {
        JSONObject all = new JSONObject(new String(Files.readAllBytes(StubServer.dataFile("course/cwares.json").toPath()),
                StandardCharsets.UTF_8));
        for (String subject : all.keySet()) {
            JSONArray list = all.getJSONArray(subject);
            for (int i = 0; i < list.length(); i++) {
                if (cwId.equals(list.getJSONObject(i).optString("cwID"))) {
                    return subject;
                }
            }
        }
        return null;
    }

    /**
     * 章节列表：pkey = md5(getType + username + cwID + "7" + version + time + longtime + key)。getType 2
     * 为已购用户的全部视频，1 只有试听（demotype 1）；ret 为 Base64 的 {chapterlist, courseware, updateTime}
     */
    static String videos(StubServer.Call c) throws Exception {
        String longTime = longTime(c);
        if (longTime == null) {
            return answer("-6", "token失效");
        }
        String getType = c.param("getType");
        String cwId = c.param("cwID");
        if (!signed(c, getType + c.param("username") + cwId + "7" + c.param("version") + c.param("time") + longTime
                + PRIVATE_KEY)) {
            return answer("-2", "签名错误");
        }
        JSONObject all = new JSONObject(new String(Files.readAllBytes(StubServer.dataFile("course/videos.json").toPath()),
                StandardCharsets.UTF_8));
        JSONObject cware = all.optJSONObject(cwId);
        if (cware == null) {
            return answer("0", "没有该课件");
        }
        String uid = StubServer.data("course/users.properties").getProperty("user." + c.param("username"));
        boolean full = "2".equals(getType) && uid != null && bought(uid, subjectOf(cwId));
        JSONArray videos = new JSONArray();
        for (int i = 0; i < cware.getJSONArray("courseware").length(); i++) {
            JSONObject video = cware.getJSONArray("courseware").getJSONObject(i);
            if (full || "1".equals(video.optString("demotype"))) {
                videos.put(video);
            }
        }
        JSONObject ret = new JSONObject().put("chapterlist", cware.getJSONArray("chapterlist")).put("courseware", videos)
                .put("updateTime", cware.getString("updateTime"));
        return new JSONObject().put("code", 1)
                .put("ret", Base64.getEncoder().encodeToString(ret.toString().getBytes(StandardCharsets.UTF_8))).toString();
    }

    /**
     * 我的课程：pkey = md5(sid + "7" + version + time + key + longtime)；未登录的 sid 为 -9。已购科目及其
     * 课程、辅导来自 users.properties 和 majors.json
     */
    static String mySubjects(StubServer.Call c) throws Exception {
        String longTime = longTime(c);
        if (longTime == null) {
            return answer("-6", "token失效");
        }
        String sid = c.param("sid");
        if (!signed(c, sid + "7" + c.param("version") + c.param("time") + PRIVATE_KEY + longTime)) {
            return answer("-2", "签名错误");
        }
        String uid = uid(sid);
        if (uid == null) {
            return answer("-9", "未登录");
        }
        JSONArray relation = new JSONArray();
        JSONArray courses = new JSONArray();
        JSONArray majors = array("majors.json");
        for (int i = 0; i < majors.length(); i++) {
            JSONArray subjects = majors.getJSONObject(i).getJSONArray("subjectList");
            for (int j = 0; j < subjects.length(); j++) {
                JSONObject subject = subjects.getJSONObject(j);
                if (bought(uid, subject.getString("eduSubjectID"))) {
                    relation.put(new JSONObject().put("eduSubjectID", subject.getString("eduSubjectID"))
                            .put("courseID", subject.getString("courseID")));
                    courses.put(new JSONObject().put("eduSubjectID", subject.getString("eduSubjectID"))
                            .put("eduSubjectName", subject.getString("eduSubjectName"))
                            .put("courseEduID", majors.getJSONObject(i).getString("courseEduID"))
                            .put("boardID", subject.getString("boardID")).put("disporder", String.valueOf(courses.length())));
                }
            }
        }
        return new JSONObject().put("code", "1").put("uid", uid).put("subectCourseRelation", relation)
                .put("myCourseInfo", courses).toString();
    }

    /** 学习信息：pkey = md5(userID + subjectID + "7" + version + key + longtime + time)；距考试天数按今天算 */
    static String studyInfo(StubServer.Call c) throws Exception {
        String longTime = longTime(c);
        if (longTime == null) {
            return answer("-6", "token失效");
        }
        String uid = c.param("userID");
        String subjectId = c.param("subjectID");
        if (!signed(c, uid + subjectId + "7" + c.param("version") + PRIVATE_KEY + longTime + c.param("time"))) {
            return answer("-2", "签名错误");
        }
        java.util.Properties study = StubServer.data("course/study.properties");
        String exam = study.getProperty("exam." + subjectId);
        JSONObject result = new JSONObject().put("code", "1").put("leftDaysOfSubjectExam",
                exam == null ? "" : String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(exam))));
        String[] stat = study.getProperty(uid + "." + subjectId, "0,0,0,0,").split(",", -1);
        return result.put("userStudyTimeLastWeek", stat[0]).put("userStudyTimeTotal", stat[1])
                .put("score", Integer.parseInt(stat[2])).put("userWeekQuesCount", stat[3])
                .put("userStudyResultRemark", stat[4]).toString();
    }
}
