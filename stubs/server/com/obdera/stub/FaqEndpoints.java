package com.obdera.stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The FAQ (答疑) API of pad/faqNew: boards, categories and chapters of a course, a user's questions,
 * the questions on one exam question, the exam question itself, the free-ask count, answer hours,
 * voice support, the picture upload ticket with its multipart upload, the voice and avatar upload and the
 * three kinds of asking. Answers come from data/faq and from what was asked in this run; a question
 * that is asked is then listed. Each request is signed as request/FaqUrlBuilder and
 * FaqUploadBuilder sign it, over PERSONAL_KEY3 and the token's longtime.
 */
class FaqEndpoints {

    static final String BASE = "/mfaq";
    static final Properties KEYS = new Properties();

    static {
        try {
            KEYS.putAll(StubServer.data("faq/keys.properties"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** questions asked in this run: the same columns as questions.txt */
    static final List<String[]> ASKED = new CopyOnWriteArrayList<String[]>();
    /** uploaded pictures and voices by id */
    static final Map<String, byte[]> FILES = new ConcurrentHashMap<String, byte[]>();
    static final AtomicInteger IDS = new AtomicInteger(5000);

    static void register() {
        StubServer.route(BASE + "/getBoardList", FaqEndpoints::boards);
        StubServer.route(BASE + "/getUserQuestionList", FaqEndpoints::userQuestions);
        StubServer.route(BASE + "/getCategoryList", FaqEndpoints::categories);
        StubServer.route(BASE + "/getCategoryChapter", FaqEndpoints::chapters);
        StubServer.route(BASE + "/getQuestionDetail", FaqEndpoints::examQuestion);
        StubServer.route(BASE + "/getQuestionFaqList", FaqEndpoints::questionFaqs);
        StubServer.route(BASE + "/getFreeCount", FaqEndpoints::freeCount);
        StubServer.route(BASE + "/getAnswerHour", FaqEndpoints::answerHour);
        StubServer.route(BASE + "/isSupportVoice", FaqEndpoints::voiceSupport);
        StubServer.route(BASE + "/uploadMedia", FaqEndpoints::uploadVoice);
        StubServer.route("/analysisApi/getPicParam.shtm", FaqEndpoints::pictureTicket);
        StubServer.route(BASE + "/picUpload", FaqEndpoints::uploadPicture);
        StubServer.route(BASE + "/file", c -> {
            // 上传的文件，或 data/faq/files 下的图片
            File given = StubServer.dataFile("faq/files/" + new File(c.param("id")).getName());
            c.bytes = FILES.containsKey(c.param("id")) ? FILES.get(c.param("id"))
                    : given.isFile() ? Files.readAllBytes(given.toPath()) : null;
            c.status = c.bytes == null ? 404 : 200;
            c.contentType = "application/octet-stream";
            return "";
        });
        StubServer.route(BASE + "/saveFaq", c -> save(c, 0));
        StubServer.route(BASE + "/saveQuestionFaq", c -> save(c, 3));
        StubServer.route(BASE + "/saveFaqLecture", c -> save(c, 2));
    }

    /** The signature: md5 of the named parameters' values and the given literals, "@key" and "@private" as the keys. */
    static boolean signed(StubServer.Call c, String... parts) {
        String privateKey = LibraryEndpoints.longTime(c.param("ltime"));
        if (privateKey == null) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            sb.append(p.equals("@key") ? KEYS.getProperty("PERSONAL_KEY3") : p.equals("@private") ? privateKey
                    : p.startsWith("=") ? p.substring(1) : c.param(p));
        }
        return StubServer.md5(sb.toString()).equals(c.param("pkey"));
    }

    static String fail(String code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).toString();
    }

    static String refused() throws Exception {
        return fail("-2", "签名错误");
    }

    static List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(StubServer.dataFile("faq/" + file).toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    static String[] board(int column, String value) throws IOException {
        for (String[] b : rows("boards.txt")) {
            if (b[column].equals(value)) {
                return b;
            }
        }
        return null;
    }

    /** questions.txt and the questions asked in this run, newest (highest faqID) first */
    static List<String[]> questions() throws IOException {
        List<String[]> all = new ArrayList<String[]>(ASKED);
        all.addAll(rows("questions.txt"));
        all.sort((a, b) -> Integer.parseInt(b[0]) - Integer.parseInt(a[0]));
        return all;
    }

    /** One question as the list parsers read it. */
    static JSONObject question(String[] q) throws Exception {
        String[] b = board(1, q[2]);
        boolean answered = !q[15].isEmpty();
        return new JSONObject().put("isAnswer", answered ? "1" : "0").put("faqID", q[0]).put("uid", q[1])
                .put("boardID", q[2]).put("boardName", b == null ? "" : b[2]).put("categoryID", q[3])
                .put("majorID", q[4]).put("questionID", q[6]).put("topicID", q[7]).put("title", q[8])
                .put("content", q[9]).put("questionContext", q[9]).put("createTime", q[10]).put("essential", q[11])
                .put("answererName", answered ? q[12] : "null").put("source", answered ? q[13] : "null")
                .put("answerTime", q[14]).put("answer", q[15]).put("questionFlag", answered ? "1" : "0");
    }

    /** Rows older than updateFaqID (all when empty), at most count of them. */
    static JSONArray page(List<String[]> rows, StubServer.Call c) throws Exception {
        JSONArray list = new JSONArray();
        int count = c.param("count").isEmpty() ? 30 : Integer.parseInt(c.param("count"));
        for (String[] q : rows) {
            if (list.length() < count && (c.param("updateFaqID").isEmpty()
                    || Integer.parseInt(q[0]) < Integer.parseInt(c.param("updateFaqID")))) {
                list.put(question(q));
            }
        }
        return list;
    }

    static String boards(StubServer.Call c) throws Exception {
        if (!signed(c, "uid", "subjectID", "platformSource", "version", "time", "@private", "@key")) {
            return refused();
        }
        JSONArray list = new JSONArray();
        for (String[] b : rows("boards.txt")) {
            // 科目ID为空时列出全部版块
            if (c.param("subjectID").isEmpty() || b[0].equals(c.param("subjectID"))) {
                list.put(new JSONObject().put("boardID", b[1]).put("boardName", b[2]));
            }
        }
        return new JSONObject().put("result", list).toString();
    }

    static String userQuestions(StubServer.Call c) throws Exception {
        if (!signed(c, "uid", "boardID", "platformSource", "version", "time", "@private", "@key")) {
            return refused();
        }
        List<String[]> mine = new ArrayList<String[]>();
        for (String[] q : questions()) {
            if (q[1].equals(c.param("uid")) && (c.param("boardID").isEmpty() || q[2].equals(c.param("boardID")))) {
                mine.add(q);
            }
        }
        return new JSONObject().put("myQueList", page(mine, c)).toString();
    }

    static String categories(StubServer.Call c) throws Exception {
        if (!signed(c, "boardID", "platformSource", "version", "time", "@private", "@key")) {
            return refused();
        }
        JSONArray list = new JSONArray();
        for (String[] r : rows("categories.txt")) {
            if (r[0].equals(c.param("boardID"))) {
                list.put(new JSONObject().put("boardID", r[0]).put("listID", r[1]).put("categoryID", r[2])
                        .put("categoryName", r[3]));
            }
        }
        return new JSONObject().put("myQueList", list).toString();
    }

    static String chapters(StubServer.Call c) throws Exception {
        if (!signed(c, "listID", "categoryID", "platformSource", "version", "time", "@private", "@key")) {
            return refused();
        }
        String name = null;
        for (String[] r : rows("categories.txt")) {
            if (r[1].equals(c.param("listID")) && r[2].equals(c.param("categoryID"))) {
                name = r[3];
            }
        }
        if (name == null) {
            return fail("0", "类别不存在");
        }
        JSONArray modes = new JSONArray();
        for (String[] m : rows("modes.txt")) {
            if (m[0].equals(c.param("categoryID"))) {
                modes.put(new JSONObject().put("categoryID", m[0]).put("categoryName", name).put("modeID", m[1])
                        .put("modeName", m[2]).put("modeDesc", m[3]).put("modeView", m[4]));
            }
        }
        JSONArray chapters = new JSONArray();
        for (String[] r : rows("chapters.txt")) {
            if (r[0].equals(c.param("listID"))) {
                chapters.put(new JSONObject().put("chapterListID", r[0]).put("chapterID", r[1]).put("chapterName", r[2]));
            }
        }
        return new JSONObject().put("code", "1").put("faqInfoList", modes).put("chapterInfoList", chapters).toString();
    }

    static String examQuestion(StubServer.Call c) throws Exception {
        if (!signed(c, "questionID", "platformSource", "version", "time", "@key", "@private")) {
            return refused();
        }
        for (String[] q : rows("exam_questions.txt")) {
            if (q[0].equals(c.param("questionID"))) {
                JSONArray options = new JSONArray();
                String[] items = q[5].split("\\|");
                for (int i = 0; i < items.length; i++) {
                    String[] o = items[i].split(":", 2);
                    options.put(new JSONObject().put("quesOption", o[0]).put("quesValue", o[1])
                            .put("questionID", q[0]).put("sequence", i + 1));
                }
                JSONObject detail = new JSONObject().put("questionID", q[0]).put("quesTypeID", q[1]).put("content", q[2])
                        .put("answer", q[3]).put("analysis", q[4]).put("parentId", "0");
                return new JSONObject().put("code", "1").put("biQuestionContent", "").put("questionDetail", detail)
                        .put("qzOptionList", options).toString();
            }
        }
        return fail("0", "试题不存在");
    }

    static String questionFaqs(StubServer.Call c) throws Exception {
        if (!signed(c, "siteCourseID", "QNo", "platformSource", "version", "time", "@private", "@key")) {
            return refused();
        }
        List<String[]> found = new ArrayList<String[]>();
        for (String[] q : questions()) {
            if (q[5].equals(c.param("siteCourseID")) && q[6].equals(c.param("QNo"))) {
                found.add(q);
            }
        }
        return new JSONObject().put("queList", page(found, c)).toString();
    }

    static int freeCount(String uid) throws IOException {
        int count = 0;
        for (String[] r : rows("free_counts.txt")) {
            if (r[0].equals(uid)) {
                count = Integer.parseInt(r[1]);
            }
        }
        for (String[] q : ASKED) {
            count -= q[1].equals(uid) ? 1 : 0;
        }
        return Math.max(count, 0);
    }

    static String freeCount(StubServer.Call c) throws Exception {
        if (!signed(c, "uid", "time", "platformSource", "version", "@key", "@private")) {
            return refused();
        }
        return new JSONObject().put("code", "1").put("faqCnt", freeCount(c.param("uid"))).toString();
    }

    static String answerHour(StubServer.Call c) throws Exception {
        if (!signed(c, "userID", "boardID", "time", "platformSource", "version", "@key", "@private")) {
            return refused();
        }
        String[] b = board(1, c.param("boardID"));
        if (b == null) {
            return fail("0", "版块不存在");
        }
        JSONObject hour = new JSONObject().put("answerTime", b[5]).put("classType", b[6]);
        return new JSONObject().put("code", "1").put("answerHour", hour).toString();
    }

    static String voiceSupport(StubServer.Call c) throws Exception {
        if (!signed(c, "boardID", "platformSource", "version", "time", "@key", "@private")) {
            return refused();
        }
        String[] b = board(1, c.param("boardID"));
        if (b == null) {
            return fail("0", "版块不存在");
        }
        return new JSONObject().put("code", "1").put("resultValue", new JSONObject().put("isVoice", b[4])).toString();
    }

    static String secureCode(String origin, String time) {
        return StubServer.md5(KEYS.getProperty("APP_ID") + origin + time).substring(8, 24);
    }

    /** The picture upload ticket: signed over PKEY_SALT, no token. */
    static String pictureTicket(StubServer.Call c) throws Exception {
        String sign = "7" + c.param("version") + c.param("time") + KEYS.getProperty("PKEY_SALT");
        if (!StubServer.md5(sign).equals(c.param("pkey"))) {
            return refused();
        }
        String time = String.valueOf(System.currentTimeMillis());
        JSONObject ticket = new JSONObject().put("time", time).put("origin", "FAQ")
                .put("securecode", secureCode("FAQ", time))
                .put("fileServerUrl", "http://127.0.0.1:" + StubServer.PORT + BASE + "/picUpload");
        return new JSONObject().put("code", "1").put("picParam", ticket).toString();
    }

    /** A multipart body: its text fields, and its file part under "file". */
    static Map<String, Object> multipart(byte[] body, String filePart) {
        Map<String, Object> parts = new HashMap<String, Object>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = text.substring(0, text.indexOf("\r\n"));
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4, part.length() - 2);
            if (key.equals(filePart)) {
                parts.put("file", value.getBytes(StandardCharsets.ISO_8859_1));
                java.util.regex.Matcher ext = java.util.regex.Pattern.compile("filename=\"[^\"]*(\\.\\w+)\"").matcher(part);
                parts.put("ext", ext.find() ? ext.group(1) : "");
            } else {
                parts.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return parts;
    }

    /** Keeps an uploaded file; its address, ending in the file's own extension. */
    static String keep(Map<String, Object> parts) {
        String id = IDS.incrementAndGet() + String.valueOf(parts.get("ext"));
        FILES.put(id, (byte[]) parts.get("file"));
        return "http://127.0.0.1:" + StubServer.PORT + BASE + "/file?id=" + id;
    }

    static String uploadPicture(StubServer.Call c) throws Exception {
        Map<String, Object> parts = multipart(c.body, "hello");
        if (parts.get("file") == null || !secureCode(String.valueOf(parts.get("origin")), String.valueOf(parts.get("time")))
                .equals(parts.get("securecode"))) {
            return fail("0", "上传失败");
        }
        return new JSONArray().put(new JSONObject().put("url", keep(parts))).toString();
    }

    static String uploadVoice(StubServer.Call c) throws Exception {
        if (!signed(c, "time", "platformSource", "version", "@key", "@private")) {
            return refused();
        }
        // 头像（ImageUploadTask）：图片在 "hello"，securecode 只取日期
        boolean avatar = new String(c.body, StandardCharsets.ISO_8859_1).contains("name=\"hello\"");
        Map<String, Object> parts = multipart(c.body, avatar ? "hello" : "media");
        String code = avatar ? StubServer.md5(String.valueOf(parts.get("time"))).substring(8, 24)
                : secureCode(String.valueOf(parts.get("origin")), String.valueOf(parts.get("time")));
        if (parts.get("file") == null || !code.equals(parts.get("securecode"))) {
            return fail("0", "上传失败");
        }
        return new JSONObject().put("result", keep(parts)).toString();
    }

    /** Asking: 0 on a board, 3 on an exam question, 2 from the player's lecture. */
    static String save(StubServer.Call c, int kind) throws Exception {
        String[] b;
        boolean ok;
        if (kind == 0) {
            b = board(1, c.param("boardID"));
            // 追问和重发的草稿不带版块：取所追问问题的版块，或提问类别的版块
            for (String[] q : questions()) {
                b = b == null && q[0].equals(c.param("topicID")) ? board(1, q[2]) : b;
            }
            for (String[] r : rows("categories.txt")) {
                b = b == null && r[2].equals(c.param("categoryID")) ? board(1, r[0]) : b;
            }
            ok = signed(c, "uid", "=7", "version", "time", "@key", "@private");
        } else {
            b = board(3, c.param("siteCourseID"));
            ok = signed(c, "uid", kind == 3 ? "=" + (b == null ? "" : b[1]) : "siteCourseID", "QNo", "=7", "version",
                    "time", "@key", "@private");
        }
        if (!ok) {
            return refused();
        }
        if (b == null) {
            return fail("0", "版块不存在");
        }
        if (c.param("content").trim().isEmpty() || c.param("title").trim().isEmpty()) {
            return fail("-1", "标题和内容不能为空");
        }
        // 没有课程的用户只在免费次数内提问
        if (!CourseEndpoints.hasSubject(c.param("uid")) && freeCount(c.param("uid")) == 0) {
            return fail("-3", "您的免费提问次数已用完");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String id = String.valueOf(Integer.parseInt(questions().get(0)[0]) + 1);
        ASKED.add(0, new String[] { id, c.param("uid"), b[1], c.param("categoryID"), c.param("majorID"), b[3],
                c.param("QNo"), c.param("topicID").isEmpty() ? "0" : c.param("topicID"), c.param("title"),
                c.param("content"), now, "0", "", "", "", "" });
        // answerHours 是小时数（应用在其后接“小时内”），取自版块的回复时间
        return new JSONObject().put("code", "1").put("answerHours", b[5].replaceAll("\\D", "")).toString();
    }
}
