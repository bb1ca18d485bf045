package com.obdera.stub;


import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The endpoints the shipped libraries call: the data token, study data upload (single and
 * batch), the watchdog's warning check and warning page, log upload, push message list and
 * detail, and the analytics agent's record upload. Keys, warned users and messages come from stubs/server/data/library; tokens,
 * saved records and uploaded logs are kept in memory while the server runs.
 */
public class LibraryEndpoints {

    static final String DATA = StubServer.DATA_DIR + "/library/";
    static final Properties KEYS = load("keys.properties");
    static final Properties WARNINGS = load("warnings.properties");

    /** token -> [issued millis, longtime] */
    static final Map<String, String[]> TOKENS = new ConcurrentHashMap<String, String[]>();
    /** guid -> saved study data */
    public static final Map<String, String> SAVED = new ConcurrentHashMap<String, String>();
    /** stored log files by id, and log entries by type */
    static final Map<String, String> LOG_FILES = new ConcurrentHashMap<String, String>();
    public static final Map<String, String> LOGS = new ConcurrentHashMap<String, String>();
    /** analytics records received, as JSON objects */
    public static final JSONArray AGENT_RECORDS = new JSONArray();
    static final AtomicInteger COUNTER = new AtomicInteger();

    static void register() {
        StubServer.route("/mapi/classroom/versionm/token/getToken", LibraryEndpoints::token);
        StubServer.route("/mapi/classroom/versionm/record/saveBatchMessage", call -> saveRecords(call, false));
        StubServer.route("/mapi/classroom/versionm/record/saveBatchMessageB", call -> saveRecords(call, true));
        StubServer.route("/mapi/versionm/classroom/member/getUsserWaring", LibraryEndpoints::warning);
        StubServer.route("/mobilewap/wap/moniexam/login/logWarning.shtm", LibraryEndpoints::warningPage);
        StubServer.route("/analysisApi/log/insertLog.shtm", LibraryEndpoints::insertLog);
        StubServer.route("/analysisApi/upload/getUploadFile.shtm", LibraryEndpoints::uploadFile);
        StubServer.route("/analysisApi/log/uploadLog.shtm", LibraryEndpoints::uploadLog);
        StubServer.route("/mapi/jpush/message/getMessageList", LibraryEndpoints::messageList);
        StubServer.route("/mapi/jpush/message/getMessageDetail", LibraryEndpoints::messageDetail);
        StubServer.route("/analysisApi/agent/uploadRecords.shtm", LibraryEndpoints::agentRecords);
    }

    static Properties load(String name) {
        try {
            return StubServer.data("library/" + name);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String answer(String code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).toString();
    }

    /** The token's longtime while the token is valid, else null. */
    static String longTime(String token) {
        String[] t = TOKENS.get(token);
        long timeout = Long.parseLong(KEYS.getProperty("TOKEN_TIMEOUT")) * 1000;
        return t == null || System.currentTimeMillis() - Long.parseLong(t[0]) > timeout ? null : t[1];
    }

    static String token(StubServer.Call c) throws Exception {
        String sign = c.param("platformSource") + c.param("version") + c.param("time")
                + KEYS.getProperty("SSO_PRIVATE_KEY") + c.param("appkey");
        if (!StubServer.md5(sign).equals(c.param("pkey"))) {
            return answer("-1", "签名错误");
        }
        String token = StubServer.md5(c.param("appkey") + c.param("platformSource") + System.nanoTime()
                + COUNTER.incrementAndGet());
        String longTime = String.valueOf(System.currentTimeMillis());
        TOKENS.put(token, new String[] { longTime, longTime });
        JSONObject value = new JSONObject().put("token", token).put("longtime", longTime)
                .put("timeout", KEYS.getProperty("TOKEN_TIMEOUT"));
        String encoded = Base64.getEncoder().encodeToString(value.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject().put("code", "1").put("paramValue", encoded).toString();
    }

    /** Study data: -6 asks for a new token, -3 means the guid is saved already. */
    static String saveRecords(StubServer.Call c, boolean batch) throws Exception {
        String longTime = longTime(c.param("ltime"));
        if (longTime == null) {
            return answer("-6", "token失效");
        }
        String sign = c.param("uid") + c.param("platformSource") + c.param("version") + c.param("time")
                + c.param("type") + (batch ? "" : c.param("guid")) + KEYS.getProperty("DOMAIN_KEY") + longTime;
        if (!StubServer.md5(sign).equals(c.param("pkey"))) {
            return answer("-2", "签名错误");
        }
        // finalList: the server's ids of the exam scores saved
        JSONArray finalList = new JSONArray();
        if (!batch) {
            String data = c.param("paperScores") + c.param("studyKcjyTime") + c.param("studyVideoJson");
            if (SAVED.putIfAbsent(c.param("guid"), data) != null) {
                return answer("-3", "已保存");
            }
            finalList.put(ExamEndpoints.keepScoreIds(c.param("guid"), data));
            return new JSONObject(answer("1", "保存成功")).put("finalList", finalList).toString();
        }
        JSONArray list = new JSONArray(c.param("guidList"));
        for (int i = 0; i < list.length(); i++) {
            SAVED.put(list.getJSONObject(i).getString("guid"), list.getJSONObject(i).optString("data"));
            finalList.put(ExamEndpoints.keepScoreIds(list.getJSONObject(i).getString("guid"), list.getJSONObject(i).optString("data")));
        }
        return new JSONObject().put("code", "1").put("count", list.length()).put("finalList", finalList).toString();
    }

    /** Warning check: 101 asks for a new token; the user's entry in warnings.properties decides. */
    static String warning(StubServer.Call c) throws Exception {
        String longTime = longTime(c.param("ltime"));
        if (longTime == null) {
            return answer("101", "token失效");
        }
        String uid = c.param("userID");
        String sign = uid + c.param("platformSource") + c.param("version") + c.param("time") + uid + longTime;
        if (!StubServer.md5(sign).equals(c.param("pkey"))) {
            return answer("-2", "签名错误");
        }
        String entry = WARNINGS.getProperty(uid, "");
        if (entry.startsWith("warn")) {
            return answer("2", "");
        } else if (entry.startsWith("flag")) {
            return new JSONObject().put("code", "1").put("flag", "1").toString();
        } else if (entry.startsWith("kick:")) {
            return new JSONObject().put("code", "1").put("flag", "0").put("msg", entry.substring(5)).toString();
        }
        return answer("0", "无警告");
    }

    /** The warning page (WatchDog.warningUrl): the text of the named user's entry. */
    static String warningPage(StubServer.Call c) throws Exception {
        String entry = WARNINGS.getProperty(c.param("uid"), "");
        c.contentType = "text/html; charset=utf-8";
        return LoginEndpoints.page("账号警告", "<p>" + c.param("username") + "："
                + (entry.contains(":") ? entry.substring(entry.indexOf(':') + 1) : "您的账号没有警告") + "</p>");
    }

    static boolean logSigned(StubServer.Call c, String signed) {
        return StubServer.md5(signed + KEYS.getProperty("LOG_SALT")).equals(c.param("pkey"));
    }

    static String insertLog(StubServer.Call c) throws Exception {
        if (!logSigned(c, c.param("deviceid") + c.param("appkey") + c.param("type") + c.param("time"))) {
            return answer("-2", "签名错误");
        }
        LOGS.merge(c.param("type"), c.param("content"), (a, b) -> a + "\n" + b);
        return answer("1", "");
    }

    /** Multipart upload of a log file; answers the stored file's address on one line. */
    static String uploadFile(StubServer.Call c) throws Exception {
        // startup/watchdog/LogUploader signs with LOG_SALT, startup/provider/LogUploader with UPLOAD_SALT
        if (!logSigned(c, c.param("time"))
                && !StubServer.md5(c.param("time") + KEYS.getProperty("UPLOAD_SALT")).equals(c.param("pkey"))) {
            return answer("-2", "签名错误");
        }
        String body = new String(c.body, StandardCharsets.ISO_8859_1);
        int start = body.indexOf("\r\n\r\n", body.indexOf("filename=")) + 4;
        int end = body.indexOf("\r\n--", start);
        if (start < 4 || end < 0) {
            return answer("0", "没有文件");
        }
        String id = StubServer.md5(body.substring(start, end));
        LOG_FILES.put(id, new String(body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1),
                StandardCharsets.UTF_8));
        String url = "http://127.0.0.1:" + StubServer.PORT + "/analysisApi/upload/file/" + id + ".txt";
        return new JSONObject().put("code", "1").put("result", url).toString();
    }

    static String uploadLog(StubServer.Call c) throws Exception {
        if (!logSigned(c, c.param("deviceid") + c.param("appkey") + c.param("time"))) {
            return answer("-2", "签名错误");
        }
        String content = c.param("content");
        String id = content.substring(content.lastIndexOf('/') + 1).replace(".txt", "");
        if (!LOG_FILES.containsKey(id)) {
            return answer("0", "文件不存在");
        }
        LOGS.merge("file", LOG_FILES.get(id), (a, b) -> a + "\n" + b);
        return answer("1", "");
    }

    static JSONArray messages() throws Exception {
        return new JSONArray(new String(Files.readAllBytes(Paths.get(DATA + "messages.json")), StandardCharsets.UTF_8));
    }

    static boolean pushSigned(StubServer.Call c, String signed) {
        return StubServer.md5(signed + c.param("version") + c.param("time") + KEYS.getProperty("PUSH_SALT"))
                .equals(c.param("pkey"));
    }

    /** Messages newer than pushID (all when it is empty), rows fromRow (inclusive) to toRow (exclusive). */
    static String messageList(StubServer.Call c) throws Exception {
        if (!pushSigned(c, c.param("userID") + c.param("appKey") + c.param("platformSource"))) {
            return answer("-2", "签名错误");
        }
        JSONArray all = messages();
        JSONArray list = new JSONArray();
        int from = Integer.parseInt(c.param("fromRow"));
        int to = Integer.parseInt(c.param("toRow"));
        for (int i = 0, row = 0; i < all.length(); i++) {
            JSONObject msg = all.getJSONObject(i);
            if (!c.param("pushID").isEmpty() && msg.getInt("pushID") <= Integer.parseInt(c.param("pushID"))) {
                continue;
            }
            if (row >= from && row < to) {
                list.put(new JSONObject(msg.toString()).put("uid", c.param("userID")));
            }
            row++;
        }
        return new JSONObject().put("code", 1).put("pushMsgList", list).toString();
    }

    static String messageDetail(StubServer.Call c) throws Exception {
        if (!pushSigned(c, c.param("pushID") + c.param("platformSource"))) {
            return answer("-2", "签名错误");
        }
        JSONArray all = messages();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("pushID").equals(c.param("pushID"))) {
                return new JSONObject().put("code", 1).put("msgDetail", all.getJSONObject(i)).toString();
            }
        }
        return answer("0", "消息不存在");
    }

    /** Analytics records: a JSON array of records or sessions, each carrying a device id. */
    static String agentRecords(StubServer.Call c) throws Exception {
        JSONArray records = new JSONArray(c.param("data"));
        for (int i = 0; i < records.length(); i++) {
            if (records.getJSONObject(i).optString("deviceId").isEmpty()) {
                return answer("0", "缺少设备号");
            }
        }
        synchronized (AGENT_RECORDS) {
            for (int i = 0; i < records.length(); i++) {
                AGENT_RECORDS.put(records.getJSONObject(i));
            }
        }
        return answer("1", "");
    }
}
