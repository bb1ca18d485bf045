package com.obdera.stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base libraries' endpoints: the statistics API that startup/provider calls (register, use
 * time, token, feedback, system prompts; the log upload's two are shared with startup/watchdog)
 * and the account API of basemodule/login (sign-in, user name check, offline time: a plain
 * stand-in that checks data/base/users.txt).
 * Signatures are checked with the scheme the app's request builders use.
 */
class BaseEndpoints {

    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final String PKEY_SALT = "PKEY_SALT_PLACEHOLDER";

    /** uid -> member name, per run */
    private static final Map<String, String> registered = new HashMap<String, String>();
    /** device id -> total use time */
    private static final Map<String, Long> useTime = new HashMap<String, Long>();

    static void register() {
        // startup/provider/NoticeInfoLoader: system prompts of a platform
        StubServer.route("/analysisApi/getPrompt.shtm", call -> {
            String appkey = call.param("appkey"), time = call.param("time");
            String platform = call.param("platformSource"), version = call.param("version");
            if (!StubServer.md5(appkey + time + platform + version + PKEY_SALT).equals(call.param("pkey"))) {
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
            if (!StubServer.md5(uid + call.param("channelID") + call.param("appKey") + call.param("time") + SIGN_KEY)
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
            if (!StubServer.md5(call.param("time") + SIGN_KEY).equals(call.param("pkey"))) {
                return fail("-1", "校验失败");
            }
            if (call.param("userid").isEmpty()) {
                return fail("0", "用户为空");
            }
            return "{\"code\":\"1\",\"msg\":\"提交成功\",\"token\":" + quote(call.param("token")) + "}";
        });
        // startup/provider/UserTimeProvider: adds up the device's use time
        StubServer.route("/analysisApi/uploadUseTime.shtm", call -> {
            if (!StubServer.md5(call.param("time") + SIGN_KEY).equals(call.param("pkey"))) {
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
            if (!StubServer.md5(call.param("time") + SIGN_KEY).equals(call.param("pkey"))) {
                return fail("-1", "校验失败");
            }
            if (call.param("content").trim().isEmpty()) {
                return fail("0", "反馈内容为空");
            }
            return "{\"code\":\"1\",\"msg\":\"反馈成功\"}";
        });
        // basemodule/login: sign-in against data/base/users.txt
        StubServer.route("/base/login.shtm", call -> {
            String[] user = user(call.param("userName"));
            if (user == null || !user[1].equals(call.param("userPsw"))) {
                return fail("0", "用户名或密码错误");
            }
            return "{\"code\":\"1\",\"uid\":" + quote(user[2]) + ",\"userName\":" + quote(user[0])
                    + ",\"sid\":" + quote(StubServer.md5(user[0] + user[1] + System.currentTimeMillis())) + "}";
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
        for (String line : Files.readAllLines(StubServer.dataFile("base/" + file).toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    private static String fail(String code, String msg) {
        return "{\"code\":\"" + code + "\",\"msg\":" + quote(msg) + "}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
