package com.obdera.stub;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Random;

/**
 * The settings screens' endpoints: the about pages that AboutActivity's web views open (config
 * keys protocol, flow, feedBackUrl), each made from data/settings/about.properties; a user's profile
 * (UserData) and its changes (ModifyUserInfo); the area list (Get_AreaInfo); the SMS
 * verification code that RegisterCodeManager asks for (VERIFICATION_CODE); the avatar address that
 * ImageUploadTask saves (User_Load).
 * The SMS itself is a stand-in: the code "sent" to a phone is kept in the system property
 * stub.sms.<phone>, where a test reads it as the user would read the message.
 */
class SettingsEndpoints {

    /** Must equal USER_NOTIFY_KEY in the app's config.properties. */
    private static final String USER_NOTIFY_KEY = "user_notify_key";

    /** uid -> profile fields, per run */
    private static final java.util.Map<String, String[]> profiles = new java.util.HashMap<String, String[]>();
    /** uid -> changed password, per run */
    private static final java.util.Map<String, String> passwords = new java.util.HashMap<String, String>();

    static String[] profile(String uid) throws java.io.IOException {
        synchronized (profiles) {
            if (!profiles.containsKey(uid)) {
                String row = StubServer.data("settings/users.properties").getProperty(uid);
                if (row == null) {
                    return null;
                }
                profiles.put(uid, row.split("\\|", -1));
            }
            return profiles.get(uid);
        }
    }

    /** The password of data/base/users.txt (name, password, uid per line), the sign-in stand-in's users. */
    static String basePassword(String uid) throws java.io.IOException {
        for (String line : Files.readAllLines(StubServer.dataFile("base/users.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] row = line.trim().split("\\s+");
            if (row.length >= 3 && row[2].equals(uid)) {
                return row[1];
            }
        }
        return null;
    }

    /** uid -> avatar address, per run */
    private static final java.util.Map<String, String> avatars = new java.util.HashMap<String, String>();

    static void register() {
        // AreaInfoRequest / AreaInfoParser: provinces with their cities, from data/settings/areas.properties
        StubServer.route("/mapi/versionm/user/getAreaInfo", call -> {
            Properties areas = StubServer.data("settings/areas.properties");
            java.util.TreeSet<String> ids = new java.util.TreeSet<String>(areas.stringPropertyNames());
            org.json.JSONArray list = new org.json.JSONArray();
            for (String id : ids) {
                String[] province = areas.getProperty(id).split("\\|", 2);
                org.json.JSONArray cities = new org.json.JSONArray();
                for (String city : province[1].split(",")) {
                    String[] c = city.split(":", 2);
                    cities.put(new org.json.JSONObject().put("cityID", c[0]).put("cityName", c[1]));
                }
                list.put(new org.json.JSONObject().put("provinceID", id).put("provinceName", province[0])
                        .put("cityList", cities));
            }
            return new org.json.JSONObject().put("code", "1").put("areaList", list).toString();
        });
        // UserDataManager / ProfileStore: a user's profile, from data/settings/users.properties
        // (uid=name|nickName|mobile|email|sign) with this run's changes
        StubServer.route("/mapi/versionm/user/getUserData", call -> {
            String[] f = profile(call.param("uid"));
            if (f == null) {
                return "{\"code\":\"0\"}";
            }
            return new org.json.JSONObject().put("code", "1").put("userInfo", new org.json.JSONObject()
                    .put("name", f[0]).put("nickName", f[1]).put("mobile", f[2]).put("email", f[3])
                    .put("sign", f[4])).toString();
        });
        // ApiClient.modify: type 13 name, 14 nickName, 15 mobile, 12 email, 16 sign, 17 password
        // (value = old, value2 = new; the old one must match this run's, which starts as data/base/users.txt's)
        StubServer.route("/mapi/versionm/user/modifyUserInfo", call -> {
            String uid = call.param("uid");
            String value = call.param("value");
            synchronized (profiles) {
                String[] f = profile(uid);
                if (f == null) {
                    return "{\"code\":\"0\",\"msg\":\"用户不存在\"}";
                }
                int field;
                switch (call.param("type")) {
                case "13": field = 0; break;
                case "14": field = 1; break;
                case "15": field = 2; break;
                case "12": field = 3; break;
                case "16": field = 4; break;
                case "17":
                    String old = passwords.containsKey(uid) ? passwords.get(uid) : basePassword(uid);
                    if (old == null || !old.equals(value)) {
                        return "{\"code\":\"0\",\"msg\":\"原密码错误\"}";
                    }
                    passwords.put(uid, call.param("value2"));
                    return new org.json.JSONObject().put("code", "1").put("key", "password")
                            .put("values", new org.json.JSONArray().put(call.param("value2"))).toString();
                default:
                    return "{\"code\":\"0\",\"msg\":\"不能修改\"}";
                }
                if (value.trim().isEmpty()) {
                    return "{\"code\":\"0\",\"msg\":\"内容为空\"}";
                }
                f[field] = value;
                return new org.json.JSONObject().put("code", "1")
                        .put("key", new String[] { "name", "nickName", "mobile", "email", "sign" }[field])
                        .put("values", new org.json.JSONArray().put(value)).toString();
            }
        });
        // ImageUploadTask: the uploaded picture's address saved as the user's avatar
        StubServer.route("/mapi/versionm/user/setUserImage", call -> {
            if (call.param("uid").isEmpty() || !call.param("uploadUrl").startsWith("http")) {
                return "{\"code\":\"0\"}";
            }
            synchronized (avatars) {
                avatars.put(call.param("uid"), call.param("uploadUrl"));
            }
            return "{\"code\":\"1\"}";
        });
        // RegisterCodeManager: code 1 with codeVerify = md5(code + USER_NOTIFY_KEY); -2 for a phone
        // already bound (data/settings/bound_phones.txt); 2 when asked again within 60 seconds
        StubServer.route("/mapi/versionm/user/getVerifyCode", call -> {
            String phone = call.param("phone");
            for (String bound : Files.readAllLines(StubServer.dataFile("settings/bound_phones.txt").toPath(),
                    StandardCharsets.UTF_8)) {
                if (bound.trim().equals(phone)) {
                    return "{\"code\":\"-2\"}";
                }
            }
            String last = System.getProperty("stub.sms.time." + phone);
            if (last != null && System.currentTimeMillis() - Long.parseLong(last) < 60 * 1000) {
                return "{\"code\":\"2\"}";
            }
            String code = String.format("%06d", new Random().nextInt(1000000));
            System.setProperty("stub.sms." + phone, code);
            System.setProperty("stub.sms.time." + phone, String.valueOf(System.currentTimeMillis()));
            return "{\"code\":\"1\",\"codeVerify\":\"" + StubServer.md5(code + USER_NOTIFY_KEY) + "\"}";
        });
        for (final String page : new String[] { "protocol", "flow", "feedback" }) {
            StubServer.route("/about/" + page + ".html", call -> {
                Properties about = StubServer.data("settings/about.properties");
                String[] parts = about.getProperty(page).split("\\|", 2);
                call.contentType = "text/html; charset=utf-8";
                return "<html><head><meta charset=\"utf-8\"><title>" + parts[0] + "</title></head><body><h3>"
                        + parts[0] + "</h3><p>" + parts[1] + "</p></body></html>";
            });
        }
    }
}
