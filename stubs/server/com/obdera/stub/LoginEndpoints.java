package com.obdera.stub;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the app's sign-in service (pad/login): USER_LOGIN in the format of the app's
 * LoginRequestBuilder and LoginResponseParser, the user name check (ucChkExist, the fixed portal
 * host reached through the proxy setting), and plain pages for register (its script hands
 * registerFinished the new account), find password and reset device (clearDeviceSucess).
 * Accounts come from data/base/users.txt and those registered here; device bindings from
 * data/login/devices.properties.
 */
class LoginEndpoints {

    static final String PERSONAL_KEY1 = "login_personal_key1";
    /** 注册的账号：用户名 -> {密码, uid} */
    static final Map<String, String[]> REGISTERED = new ConcurrentHashMap<String, String[]>();
    /** 已绑定的设备：用户名 -> 设备号 */
    static final Map<String, Set<String>> BOUND = new ConcurrentHashMap<String, Set<String>>();
    /** 已更换设备（清除绑定和注销状态）的用户 */
    static final Set<String> RESET = ConcurrentHashMap.newKeySet();

    static void register() {
        StubServer.route("/mapi/versionm/member/login", LoginEndpoints::login);
        StubServer.route("/api/index.php", LoginEndpoints::checkUserName);
        StubServer.route("/mapi/versionm/member/register", LoginEndpoints::registerPage);
        StubServer.route("/mapi/versionm/member/register/submit", LoginEndpoints::registerSubmit);
        StubServer.route("/mapi/versionm/member/findPassword", c -> page("找回密码",
                "<p>请联系客服找回密码</p>"));
        StubServer.route("/mapi/versionm/member/resetDevice", LoginEndpoints::resetPage);
        StubServer.route("/mapi/versionm/member/resetDevice/confirm", LoginEndpoints::resetConfirm);
    }

    /** 账号：{用户名, 密码, uid}，没有时为 null */
    static String[] account(String name) throws Exception {
        for (String line : Files.readAllLines(StubServer.dataFile("base/users.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] row = line.split("\t");
            if (!line.startsWith("#") && row[0].equals(name)) {
                return row;
            }
        }
        String[] registered = REGISTERED.get(name);
        return registered == null ? null : new String[] { name, registered[0], registered[1] };
    }

    static String answer(String code) throws Exception {
        return new JSONObject().put("code", code).toString();
    }

    /** 登录：pkey = md5(username + domain + md5(密码) + "android" + PERSONAL_KEY1 + loginKey)，loginKey 为空 */
    static String login(StubServer.Call c) throws Exception {
        String name = c.param("username");
        if (!StubServer.md5(name + c.param("domain") + c.param("passwd") + "android" + PERSONAL_KEY1).equals(c.param("pkey"))) {
            return answer("-2");
        }
        String[] user = account(name);
        if (user == null) {
            return answer("-5");
        }
        if (!StubServer.md5(user[1]).equals(c.param("passwd"))) {
            return answer("-1");
        }
        Properties devices = StubServer.data("login/devices.properties");
        if (!RESET.contains(name)) {
            if ("true".equals(devices.getProperty("cancelled." + name))) {
                return answer("-18");
            }
            Set<String> bound = BOUND.computeIfAbsent(name, n -> new LinkedHashSet<String>(
                    Arrays.asList(devices.getProperty("bound." + n, "").split(","))));
            bound.remove("");
            String limit = devices.getProperty("limit." + name);
            if (limit != null && !bound.contains(c.param("mid")) && bound.size() >= Integer.parseInt(limit)) {
                return new JSONObject().put("code", "-12").put("ssouid", user[2]).put("username", name).toString();
            }
        }
        BOUND.computeIfAbsent(name, n -> new LinkedHashSet<String>()).add(c.param("mid"));
        return new JSONObject().put("code", "0").put("ssouid", user[2]).put("username", name)
                .put("sid", "sid-" + name).put("fullname", name).put("schoolID", "").put("iconUrl", "").toString();
    }

    /** 用户名检查（cmd=ucChkExist）：pkey = md5(PERSONAL_KEY3 + time + cmd + username)，XML 的 code 1 存在、-5 不存在 */
    static String checkUserName(StubServer.Call c) throws Exception {
        c.contentType = "text/xml; charset=utf-8";
        if (!"ucChkExist".equals(c.param("cmd"))) {
            c.status = 404;
            return "";
        }
        String name = c.param("username");
        if (!StubServer.md5(CourseEndpoints.PRIVATE_KEY + c.param("time") + "ucChkExist" + name).equals(c.param("pkey"))) {
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?><result><code>-2</code><msg>签名错误</msg></result>";
        }
        boolean exists = account(name) != null;
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><result><code>" + (exists ? "1" : "-5") + "</code><msg></msg><count>"
                + (exists ? 1 : 0) + "</count><domainlist></domainlist></result>";
    }

    static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    static String html(StubServer.Call c, String title, String body) {
        c.contentType = "text/html; charset=utf-8";
        return page(title, body);
    }

    /** 注册页：pkey = md5("7" + "1" + "android" + mid + memberkey + level + appKey + PERSONAL_KEY3) */
    static String registerPage(StubServer.Call c) throws Exception {
        if (!StubServer.md5("71android" + c.param("mid") + c.param("memberkey") + c.param("level") + c.param("appKey")
                + CourseEndpoints.PRIVATE_KEY).equals(c.param("pkey"))) {
            return html(c, "注册", "<p>签名错误</p>");
        }
        return html(c, "注册", "<form action=\"/mapi/versionm/member/register/submit\">用户名<input name=\"userName\"/>"
                + "密码<input name=\"pwd\" type=\"password\"/>手机<input name=\"mobile\"/><input type=\"submit\" value=\"注册\"/></form>");
    }

    /** 注册提交：建账号，页面脚本把 {code,userName,pwd,mobile,ssouid}（pwd、mobile 为 Base64）交给 registerFinished */
    static String registerSubmit(StubServer.Call c) throws Exception {
        String name = c.param("userName");
        JSONObject result = new JSONObject();
        if (name.isEmpty() || c.param("pwd").isEmpty() || account(name) != null) {
            result.put("code", "-1");
        } else {
            String uid = String.valueOf(20000 + REGISTERED.size() + 1);
            REGISTERED.put(name, new String[] { c.param("pwd"), uid });
            Base64.Encoder base64 = Base64.getEncoder();
            result.put("code", "0").put("userName", name).put("ssouid", uid)
                    .put("pwd", base64.encodeToString(c.param("pwd").getBytes(StandardCharsets.UTF_8)))
                    .put("mobile", base64.encodeToString(c.param("mobile").getBytes(StandardCharsets.UTF_8)));
        }
        return html(c, "注册", "<script>JavaScriptInterface.registerFinished('" + result + "');</script>");
    }

    /** 更换设备页：pkey = md5(username + "7" + version + time + PERSONAL_KEY3) */
    static String resetPage(StubServer.Call c) throws Exception {
        String name = c.param("username");
        if (!StubServer.md5(name + "7" + c.param("version") + c.param("time") + CourseEndpoints.PRIVATE_KEY).equals(c.param("pkey"))) {
            return html(c, "更换设备", "<p>签名错误</p>");
        }
        return html(c, "更换设备", "<form action=\"/mapi/versionm/member/resetDevice/confirm\"><input type=\"hidden\" name=\"username\" value=\""
                + name + "\"/><input type=\"submit\" value=\"更换为当前设备\"/></form>");
    }

    /** 确认更换：清除该账号的设备绑定和注销状态，页面脚本调用 clearDeviceSucess */
    static String resetConfirm(StubServer.Call c) throws Exception {
        String name = c.param("username");
        if (account(name) == null) {
            return html(c, "更换设备", "<p>用户不存在</p>");
        }
        RESET.add(name);
        BOUND.remove(name);
        return html(c, "更换设备", "<script>JavaScriptInterface.clearDeviceSucess();</script>");
    }
}
