package com.obdera.stub;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Random;

/**
 * The settings screens' endpoints: the about pages that AboutActivity's web views open (config
 * keys protocol, flow, feedBackUrl), each made from data/settings/about.properties; a user's profile
 * (UserData); the SMS
 * verification code that RegisterCodeManager asks for (VERIFICATION_CODE); the avatar address that
 * ImageUploadTask saves (User_Load).
 * The SMS itself is a stand-in: the code "sent" to a phone is kept in the system property
 * stub.sms.<phone>, where a test reads it as the user would read the message.
 */
class SettingsEndpoints {

    /** Must equal USER_NOTIFY_KEY in the app's config.properties. */
    private static final String USER_NOTIFY_KEY = "user_notify_key";

    /** uid -> avatar address, per run */
    private static final java.util.Map<String, String> avatars = new java.util.HashMap<String, String>();

    static void register() {
        // UserDataManager / ProfileStore: a user's profile from data/settings/users.properties
        // (uid=name|nickName|mobile|email|sign)
        StubServer.route("/mapi/versionm/user/getUserData", call -> {
            String row = StubServer.data("settings/users.properties").getProperty(call.param("uid"));
            if (row == null) {
                return "{\"code\":\"0\"}";
            }
            String[] f = row.split("\\|", -1);
            return new org.json.JSONObject().put("code", "1").put("userInfo", new org.json.JSONObject()
                    .put("name", f[0]).put("nickName", f[1]).put("mobile", f[2]).put("email", f[3])
                    .put("sign", f[4])).toString();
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
