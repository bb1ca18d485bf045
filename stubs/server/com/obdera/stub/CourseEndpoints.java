package com.obdera.stub;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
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
        StubServer.route("/mapi/versionm/classroom/history/saveNextBeginTime", CourseEndpoints::saveHistory);
        StubServer.route("/mapi/versionm/classroom/history/getNextBeginTimeBatch", CourseEndpoints::fetchHistory);
        StubServer.route("/mapi/versionm/classroom/course/importCwareVerify", CourseEndpoints::importVerify);
        StubServer.route("/mapi/versionm/classroom/course/getNewCourse", CourseEndpoints::newCourses);
        StubServer.route("/mapi/versionm/classroom/course/openCourseDownload", CourseEndpoints::openDownload);
        StubServer.route("/mapi/versionm/aspware/getViewNodeContent", c -> notes(c, "get"));
        StubServer.route("/mapi/versionm/aspware/insertViewNodeContent", c -> notes(c, "insert"));
        StubServer.route("/mapi/versionm/aspware/deleteViewNodeContent", c -> notes(c, "delete"));
        StubServer.route("/mapi/classroom/versionm/cware/getPointTestStartTime", CourseEndpoints::pointTests);
        StubServer.route("/Netwangxiao/api/GetKcjy.aspx", CourseEndpoints::lecture);
        StubServer.route("/api/loginDispose.shtm", CourseEndpoints::livePage);
    }

    /** 听课记录：uid/cwareid/videoid -> {nextBeginTime, updateTime, cwareUrl} */
    static final Map<String, JSONObject> HISTORY = new ConcurrentHashMap<String, JSONObject>();
    /** 笔记：uid/cwareid/videoid/nodeid -> 笔记 */
    static final Map<String, JSONObject> NOTES = new ConcurrentHashMap<String, JSONObject>();
    /** 已开通下载的用户和科目：uid/eduSubjectID */
    static final Map<String, String> DOWNLOAD_OPENED = new ConcurrentHashMap<String, String>();
    /** 用户当前的科目（最近取已购课件的）：开通下载的请求不带课程，开通的是它 */
    static final Map<String, String> CURRENT_SUBJECT = new ConcurrentHashMap<String, String>();
    static final String PKEY_SECRET = "YOUR_PKEY_SECRET";
    static final String PERSONAL_KEY = "course_personal_key";
    static final String LECTURE_KEY = "SIGN_KEY_PLACEHOLDER";
    static final String LIVING_KEY = "YOUR_SECRET_KEY";
    /** 应用的 appkey（听课记录页的签名） */
    static final String APP_KEY = "kjydkt1";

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

    /** The uid of a session the sign-in gave ("sid-" + user name, registered accounts included), or null. */
    static String uid(String sid) throws Exception {
        String[] account = sid.startsWith("sid-") ? LoginEndpoints.account(sid.substring(4)) : null;
        return account == null ? null : account[2];
    }

    static boolean bought(String uid, String subjectId) throws Exception {
        String list = StubServer.data("course/users.properties").getProperty("subjects." + uid, "");
        // 选课开通的课程（ShopEndpoints）也算已购
        synchronized (ShopEndpoints.ACCOUNTS) {
            for (String id : ShopEndpoints.of(ShopEndpoints.BOUGHT, uid)) {
                if (subjectId.equals(String.valueOf(ShopEndpoints.course(id).get("eduSubjectID")))) {
                    return true;
                }
            }
        }
        return Arrays.asList(list.split(",")).contains(subjectId);
    }

    /** Whether the user bought any subject (users.properties or the shop). */
    static boolean hasSubject(String uid) throws Exception {
        synchronized (ShopEndpoints.ACCOUNTS) {
            if (!ShopEndpoints.of(ShopEndpoints.BOUGHT, uid).isEmpty()) {
                return true;
            }
        }
        return !StubServer.data("course/users.properties").getProperty("subjects." + uid, "").isEmpty();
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

    /** 已购课件：pkey = md5(sid + eduSubjectID + "7" + version + key + longtime + time)；答所请求的科目，播放进度来自听课记录，开通过下载的科目 downLoad 为 Y */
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
        CURRENT_SUBJECT.put(uid, subjectId);
        JSONArray videoList = new JSONArray();
        for (int i = 0; i < cwList.length(); i++) {
            if (DOWNLOAD_OPENED.containsKey(uid + "/" + subjectId)) {
                cwList.getJSONObject(i).put("downLoad", "Y");
            }
            String prefix = uid + "/" + cwList.getJSONObject(i).getString("cwareID") + "/";
            for (Map.Entry<String, JSONObject> h : HISTORY.entrySet()) {
                if (h.getKey().startsWith(prefix)) {
                    videoList.put(new JSONObject().put("cwid", cwList.getJSONObject(i).getString("cwID"))
                            .put("thisProgress", h.getValue().optDouble("nextBeginTime")));
                }
            }
        }
        return new JSONObject().put("code", "1").put("uid", uid).put("edusubjectID", subjectId).put("videoList", videoList)
                .put("cwList", cwList).toString();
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
     * 课程、辅导来自 users.properties（及选课开通的课程）和 majors.json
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

    static JSONObject object(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(StubServer.dataFile("course/" + name).toPath()),
                StandardCharsets.UTF_8));
    }

    /**
     * 保存听课记录（history 为 {"history":[{uid, cwareid, videoid, nextBegineTime, updateTime, cwareUrl}]}）。
     * 同步服务的签名：md5(history + "7" + version + time + longtime + key)；听课记录页的签名：
     * md5(history + ptime + PERSONAL_KEY)
     */
    static String saveHistory(StubServer.Call c) throws Exception {
        String history = c.param("history");
        if (!c.param("ptime").isEmpty()) {
            if (!signed(c, history + c.param("ptime") + PERSONAL_KEY)) {
                return answer("-2", "签名错误");
            }
        } else {
            String longTime = longTime(c);
            if (longTime == null) {
                return answer("-6", "token失效");
            }
            if (!signed(c, history + "7" + c.param("version") + c.param("time") + longTime + PRIVATE_KEY)) {
                return answer("-2", "签名错误");
            }
        }
        JSONArray list = new JSONObject(history).optJSONArray("history");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject h = list.getJSONObject(i);
            HISTORY.put(h.optString("uid") + "/" + h.optString("cwareid") + "/" + h.optString("videoid"), new JSONObject()
                    .put("nextBeginTime", h.optString("nextBegineTime")).put("updateTime", h.optString("updateTime"))
                    .put("cwareUrl", h.optString("cwareUrl")));
        }
        return new JSONObject().put("code", "1").put("count", list == null ? 0 : list.length()).toString();
    }

    /**
     * 取听课记录。同步服务：pkey = md5(userID + cwareID + "7" + version + time + longtime + key)，cwareID 为空时取全部；
     * 听课记录页：pkey = md5(userID + eduSubjectID + "7" + version + time + appkey + key)，取该科目的（为空时全部）
     */
    static String fetchHistory(StubServer.Call c) throws Exception {
        String longTime = longTime(c);
        if (longTime == null) {
            return answer("-6", "token失效");
        }
        String uid = c.param("userID");
        String cwareId = c.param("");
        String subjectId = c.param("eduSubjectID");
        if (!signed(c, uid + (c.params.containsKey("eduSubjectID") ? subjectId + "7" + c.param("version") + c.param("time")
                + APP_KEY : cwareId + "7" + c.param("version") + c.param("time") + longTime) + PRIVATE_KEY)) {
            return answer("-2", "签名错误");
        }
        JSONArray result = new JSONArray();
        for (Map.Entry<String, JSONObject> h : HISTORY.entrySet()) {
            String[] key = h.getKey().split("/", -1);
            String subject = subjectOf(cwIdOf(key[1]));
            if (key[0].equals(uid) && (cwareId.isEmpty() || key[1].equals(cwareId))
                    && (subjectId.isEmpty() || subjectId.equals(subject))) {
                result.put(new JSONObject().put("uid", key[0]).put("cwareid", key[1]).put("videoid", key[2])
                        .put("nextBeginTime", h.getValue().getString("nextBeginTime"))
                        .put("updateTime", h.getValue().getString("updateTime")).put("cwid", cwIdOf(key[1]))
                        .put("eduSubjectID", subject == null ? "" : subject));
            }
        }
        return new JSONObject().put("code", "1").put("history", result).toString();
    }

    /** cwares.json 里课件（cwareID）的 cwID */
    static String cwIdOf(String cwareId) throws Exception {
        JSONObject all = object("cwares.json");
        for (String subject : all.keySet()) {
            JSONArray list = all.getJSONArray(subject);
            for (int i = 0; i < list.length(); i++) {
                if (cwareId.equals(list.getJSONObject(i).optString("cwareID"))) {
                    return list.getJSONObject(i).getString("cwID");
                }
            }
        }
        return "";
    }

    /** 导入课件的购买校验：pkey = md5(uid + cwid列表 + "1" + version + time + longtime + key)；已购科目的课件 payFlag 1 */
    static String importVerify(StubServer.Call c) throws Exception {
        String longTime = longTime(c);
        if (longTime == null) {
            return answer("-6", "token失效");
        }
        String uid = c.param("uid");
        if (!signed(c, uid + c.param("cwid") + "1" + c.param("version") + c.param("time") + longTime + PRIVATE_KEY)) {
            return answer("-2", "签名错误");
        }
        JSONArray info = new JSONArray();
        for (String cwId : c.param("cwid").split(",")) {
            String subject = subjectOf(cwId);
            info.put(new JSONObject().put("cwid", cwId).put("payFlag", subject != null && bought(uid, subject) ? "1" : "0"));
        }
        return new JSONObject().put("code", "1").put("cwidInfo", info).toString();
    }

    /** 最新课件：pkey = md5(count + ptime + PKEY_SECRET)；课程（courseID）所属科目的课件，新学年在前 */
    static String newCourses(StubServer.Call c) throws Exception {
        if (!signed(c, c.param("count") + c.param("ptime") + PKEY_SECRET)) {
            return answer("-2", "签名错误");
        }
        String courseId = c.param("courseID");
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray majors = array("majors.json");
        for (int i = 0; i < majors.length(); i++) {
            JSONArray subjects = majors.getJSONObject(i).getJSONArray("subjectList");
            for (int j = 0; j < subjects.length(); j++) {
                if (courseId.equals(subjects.getJSONObject(j).getString("courseID"))) {
                    JSONArray cwares = cwareList(subjects.getJSONObject(j).getString("eduSubjectID"), false);
                    for (int k = 0; k < cwares.length(); k++) {
                        found.add(cwares.getJSONObject(k));
                    }
                }
            }
        }
        found.sort((a, b) -> b.optString("cYearName").compareTo(a.optString("cYearName")));
        JSONArray list = new JSONArray();
        for (int i = 0; i < found.size() && i < Integer.parseInt(c.param("count")); i++) {
            list.put(new JSONObject().put("InnerCwareID", found.get(i).getString("cwareID"))
                    .put("CwareTitle", found.get(i).getString("cwareName"))
                    .put("CONTENT", found.get(i).getString("cYearName") + " " + found.get(i).getString("cwareClassName"))
                    .put("ShowUpTime", found.get(i).getString("updateTime")));
        }
        return new JSONObject().put("code", "1").put("courseID", courseId).put("list", list).toString();
    }

    /** 开通下载：pkey = md5(userID + time + "1" + version + key + longtime)；用户当前的科目开通过的再开通为 0 */
    static String openDownload(StubServer.Call c) throws Exception {
        String longTime = longTime(c);
        if (longTime == null) {
            return answer("-6", "token失效");
        }
        String uid = c.param("userID");
        if (!signed(c, uid + c.param("time") + "1" + c.param("version") + PRIVATE_KEY + longTime)) {
            return answer("-2", "签名错误");
        }
        return DOWNLOAD_OPENED.putIfAbsent(uid + "/" + CURRENT_SUBJECT.get(uid), c.param("time")) == null ? answer("1", "开通成功")
                : answer("0", "已开通下载");
    }

    /**
     * 直播页（登录地址）：key = md5(userName + sid + domain + 密钥 + t) 的中间16位。列出用户已购科目的直播教室
     * （living.json），每项的脚本调用页面的 StartActivity.setUserInfo(教室, 用户名, uid, 昵称, 时间, key, sid)，
     * 其 key = md5(教室 + uid + 时间 + 用户名 + 密钥 + sid) 的中间16位
     */
    static String livePage(StubServer.Call c) throws Exception {
        c.contentType = "text/html; charset=utf-8";
        String name = c.param("userName");
        String sid = c.param("sid");
        String uid = uid(sid);
        if (uid == null || !StubServer.md5(name + sid + c.param("domain") + LIVING_KEY + c.param("t")).substring(8, 24)
                .equals(c.param("key"))) {
            return LoginEndpoints.page("直播课程", "<p>请先登录</p>");
        }
        StringBuilder list = new StringBuilder("<ul>");
        JSONObject rooms = object("living.json");
        String time = String.valueOf(System.currentTimeMillis());
        for (String subject : rooms.keySet()) {
            for (int i = 0; bought(uid, subject) && i < rooms.getJSONArray(subject).length(); i++) {
                JSONObject room = rooms.getJSONArray(subject).getJSONObject(i);
                String code = room.getString("courseCode");
                String key = StubServer.md5(code + uid + time + name + LIVING_KEY + sid).substring(8, 24);
                list.append("<li><a href=\"javascript:StartActivity.setUserInfo('")
                        .append(String.join("','", code, name, uid, name, time, key, sid)).append("')\">")
                        .append(room.getString("title")).append("</a></li>");
            }
        }
        return LoginEndpoints.page("直播课程", list.append("</ul>").toString());
    }

    /**
     * 笔记：取、加、删。pkey = md5(userID + cwareID + videoID [+ nodeID [+ nodeTitle + nodeContent]] + "7" + time
     * + version + key + longtime)
     */
    static String notes(StubServer.Call c, String action) throws Exception {
        String longTime = longTime(c);
        if (longTime == null) {
            return answer("-6", "token失效");
        }
        String uid = c.param("userID");
        String prefix = uid + "/" + c.param("cwareID") + "/" + c.param("videoID") + "/";
        String fields = action.equals("get") ? "" : action.equals("delete") ? c.param("nodeID")
                : c.param("nodeID") + c.param("nodeTitle") + c.param("nodeContent");
        if (!signed(c, uid + c.param("cwareID") + c.param("videoID") + fields + "7" + c.param("time")
                + c.param("version") + PRIVATE_KEY + longTime)) {
            return answer("-2", "签名错误");
        }
        if (action.equals("insert")) {
            NOTES.put(prefix + c.param("nodeID"), new JSONObject().put("cwareid", c.param("cwareID")).put("userid", uid)
                    .put("nodeid", c.param("nodeID")).put("nodetitle", c.param("nodeTitle"))
                    .put("nodecontent", c.param("nodeContent")).put("videoid", c.param("videoID")));
        } else if (action.equals("delete")) {
            if (NOTES.remove(prefix + c.param("nodeID")) == null) {
                return answer("0", "没有该笔记");
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONObject> note : NOTES.entrySet()) {
            if (note.getKey().startsWith(prefix)) {
                list.put(note.getValue());
            }
        }
        return new JSONObject().put("code", "1").put("cwareVideoList", list).toString();
    }

    /** 视频的知识点测试时间：pkey = md5(cwareID + videoID + "7" + version + time + key + longtime) */
    static String pointTests(StubServer.Call c) throws Exception {
        String longTime = longTime(c);
        if (longTime == null) {
            return answer("-6", "token失效");
        }
        if (!signed(c, c.param("cwareID") + c.param("videoID") + "7" + c.param("version") + c.param("time")
                + PRIVATE_KEY + longTime)) {
            return answer("-2", "签名错误");
        }
        JSONArray list = object("pointtests.json").optJSONArray(c.param("cwareID") + "/" + c.param("videoID"));
        return new JSONObject().put("code", 1).put("pointTestTimeList", list == null ? new JSONArray() : list).toString();
    }

    /**
     * 讲义（新接口）：key = md5(cwareID + id + keytime + 密钥)。有讲义时 code 1 及讲义和时间点，没有时 code 2
     * （客户端改请求旧讲义）
     */
    static String lecture(StubServer.Call c) throws Exception {
        c.contentType = "text/xml; charset=utf-8";
        String cwId = c.param("cwareID");
        String id = c.param("id");
        if (!StubServer.md5(cwId + id + c.param("keytime") + LECTURE_KEY).equals(c.param("key"))) {
            return "<kcjy><code>-2</code></kcjy>";
        }
        JSONObject lecture = object("lectures.json").optJSONObject(cwId + "/" + id);
        if (lecture == null) {
            return "<kcjy><code>2</code></kcjy>";
        }
        StringBuilder xml = new StringBuilder("<kcjy><code>1</code><paper><![CDATA[")
                .append(lecture.getString("paper")).append("]]></paper><timelist>");
        JSONArray times = lecture.getJSONArray("timelist");
        for (int i = 0; i < times.length(); i++) {
            JSONObject t = times.getJSONObject(i);
            xml.append("<timeNode><id>").append(t.getString("id")).append("</id><timestart>")
                    .append(t.getString("timestart")).append("</timestart><timeEnd>").append(t.getString("timeEnd"))
                    .append("</timeEnd></timeNode>");
        }
        return xml.append("</timelist></kcjy>").toString();
    }
}
