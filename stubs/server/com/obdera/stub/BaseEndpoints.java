package com.obdera.stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base libraries' endpoints: the statistics API that startup/provider calls (register, use
 * time, token, feedback, log upload, system prompts) and the account API of basemodule/login
 * (sign-in, user name check, offline time: a plain stand-in that checks data/base/users.txt).
 * Signatures are checked with the scheme the app's request builders use.
 */
class BaseEndpoints {

    private static final String DATA = StubServer.DATA_DIR + "/base/";
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final String PKEY_SALT = "PKEY_SALT_PLACEHOLDER";
    private static final String SECURE_KEY = "SECURE_KEY_PLACEHOLDER";
    private static final String LOG_SALT = "YOUR_SIGN_SALT";

    /** uid -> member name, per run */
    private static final Map<String, String> registered = new HashMap<String, String>();
    /** device id -> total use time */
    private static final Map<String, Long> useTime = new HashMap<String, Long>();
    /** uploaded log files: stored name -> content */
    private static final Map<String, String> logFiles = new HashMap<String, String>();

    static void register() {
        // startup/provider/NoticeInfoLoader: system prompts of a platform
        StubServer.route("/analysisApi/getPrompt.shtm", call -> {
            String appkey = call.param("appkey"), time = call.param("time");
            String platform = call.param("platformSource"), version = call.param("version");
            if (!md5(appkey + time + platform + version + PKEY_SALT).equals(call.param("pkey"))) {
                return fail("-1", "校验失败");
            }
            StringBuilder list = new StringBuilder();
            for (String[] row : rows("prompts.txt")) {
                if (row[0].equals(platform)) {
                    list.append(list.length() == 0 ? "" : ",").append("{\"promptCode\":").append(quote(row[1]))
                            .append(",\"promptContext\":").append(quote(row[2])).append('}');
                }
            }
            if (list.length() == 0) {
                return fail("0", "暂无提示信息");
            }
            return "{\"code\":\"1\",\"msg\":\"获取成功\",\"listPrompt\":[" + list + "]}";
        });
        // startup/provider/UserRegisterProvider (POST)
        StubServer.route("/analysisApi/user/insertUser.shtm", call -> {
            String uid = call.param("uid");
            if (!md5(uid + call.param("channelID") + call.param("appKey") + call.param("time") + SIGN_KEY)
                    .equals(call.param("pkey"))) {
                return fail("-1", "校验失败");
            }
            synchronized (registered) {
                if (registered.containsKey(uid)) {
                    return fail("0", "用户已注册");
                }
                registered.put(uid, call.param("memberid"));
            }
            return "{\"code\":\"1\",\"msg\":\"注册成功\",\"uid\":" + quote(uid) + "}";
        });
        // startup/provider/TokenRequestProvider
        StubServer.route("/analysisApi/uploadToken.shtm", call -> {
            if (!md5(call.param("time") + SIGN_KEY).equals(call.param("pkey"))) {
                return fail("-1", "校验失败");
            }
            if (call.param("userid").isEmpty()) {
                return fail("0", "用户为空");
            }
            return "{\"code\":\"1\",\"msg\":\"提交成功\",\"token\":" + quote(call.param("token")) + "}";
        });
        // startup/provider/UserTimeProvider: adds up the device's use time
        StubServer.route("/analysisApi/uploadUseTime.shtm", call -> {
            if (!md5(call.param("time") + SIGN_KEY).equals(call.param("pkey"))) {
                return fail("-1", "校验失败");
            }
            long add;
            try {
                add = Long.parseLong(call.param("totaltime"));
            } catch (NumberFormatException e) {
                return fail("0", "时间格式错误");
            }
            long total;
            synchronized (useTime) {
                Long old = useTime.get(call.param("deviceid"));
                total = (old == null ? 0 : old) + add;
                useTime.put(call.param("deviceid"), total);
            }
            return "{\"code\":\"1\",\"msg\":\"提交成功\",\"result\":" + total + "}";
        });
        // startup/provider/FeedbackSubmitter
        StubServer.route("/analysisApi/uploadFeedback.shtm", call -> {
            if (!md5(call.param("time") + SIGN_KEY).equals(call.param("pkey"))) {
                return fail("-1", "校验失败");
            }
            if (call.param("content").trim().isEmpty()) {
                return fail("0", "反馈内容为空");
            }
            return "{\"code\":\"1\",\"msg\":\"反馈成功\"}";
        });
        // startup/provider/LogUploader: multipart upload of a log file; answers the stored name
        StubServer.route("/analysisApi/upload/getUploadFile.shtm", call -> {
            Map<String, String> parts = multipart(call.body);
            String time = call.param("time");
            if (!md5(time + PKEY_SALT).equals(call.param("pkey"))
                    || !md5(SECURE_KEY + parts.get("origin") + parts.get("time")).substring(8, 24)
                    .equals(parts.get("securecode"))) {
                return fail("-1", "校验失败");
            }
            String content = parts.get("file");
            if (content == null || content.isEmpty()) {
                return fail("0", "文件为空");
            }
            String name = "log/" + md5(content) + ".txt";
            synchronized (logFiles) {
                logFiles.put(name, content);
            }
            return "{\"code\":\"1\",\"result\":" + quote(name) + "}";
        });
        // startup/watchdog/LogRequest: a log entry naming an uploaded file
        StubServer.route("/analysisApi/log/insertLog.shtm", call -> {
            if (!md5(call.param("deviceid") + call.param("appkey") + call.param("type") + call.param("time") + LOG_SALT)
                    .equals(call.param("pkey"))) {
                return fail("-1", "校验失败");
            }
            synchronized (logFiles) {
                if (!logFiles.containsKey(call.param("content"))) {
                    return fail("0", "日志文件不存在");
                }
            }
            return "{\"code\":\"1\",\"msg\":\"保存成功\"}";
        });

        // basemodule/login: sign-in against data/base/users.txt
        StubServer.route("/base/login.shtm", call -> {
            String[] user = user(call.param("userName"));
            if (user == null || !user[1].equals(call.param("userPsw"))) {
                return fail("0", "用户名或密码错误");
            }
            return "{\"code\":\"1\",\"uid\":" + quote(user[2]) + ",\"userName\":" + quote(user[0])
                    + ",\"sid\":" + quote(md5(user[0] + user[1] + System.currentTimeMillis())) + "}";
        });
        StubServer.route("/base/checkUserName.shtm", call -> {
            String[] user = user(call.param("userName"));
            return user == null ? fail("0", "用户不存在") : "{\"code\":\"1\",\"userName\":" + quote(user[0]) + "}";
        });
        StubServer.route("/base/offlineTime.shtm", call -> {
            for (String[] row : rows("users.txt")) {
                if (row[2].equals(call.param("uid"))) {
                    return "{\"code\":\"1\",\"result\":" + row[3] + "}";
                }
            }
            return fail("0", "用户不存在");
        });
    }

    private static String[] user(String name) throws IOException {
        for (String[] row : rows("users.txt")) {
            if (row[0].equals(name)) {
                return row;
            }
        }
        return null;
    }

    private static List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(Paths.get(DATA + file), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    /** form fields of a multipart body by name; the file part is stored under "file" */
    private static Map<String, String> multipart(byte[] body) {
        Map<String, String> parts = new HashMap<String, String>();
        String text = new String(body, StandardCharsets.UTF_8);
        int eol = text.indexOf("\r\n");
        if (eol < 0) {
            return parts;
        }
        String boundary = text.substring(0, eol);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String key = part.substring(0, head).contains("filename=\"") ? "file"
                    : part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4);
            parts.put(key, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return parts;
    }

    private static String fail(String code, String msg) {
        return "{\"code\":\"" + code + "\",\"msg\":" + quote(msg) + "}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
        }
        return sb.toString();
    }
}
