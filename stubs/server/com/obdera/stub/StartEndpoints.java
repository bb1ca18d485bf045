package com.obdera.stub;

import java.nio.file.Files;
import java.util.Properties;

import org.json.JSONObject;

/**
 * The endpoints that the start calls: the splash's ad page (a plain stand-in serving the ad of
 * data/start/advertise.properties) and the upgrade check (data/start/upgrade.properties).
 */
class StartEndpoints {

    static void register() {
        // 广告页：pkey = md5(appkey + platformSource + version + time + "PKEY_SECRET")
        StubServer.route("/analysisApi/getAdvertisePage.shtm", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Call call) throws Exception {
                String pkey = StubServer.md5(call.param("appkey") + call.param("platformSource")
                        + call.param("version") + call.param("time") + "PKEY_SECRET");
                JSONObject result = new JSONObject();
                if (!pkey.equals(call.param("pkey"))) {
                    return result.put("code", "-1").put("msg", "pkey error").toString();
                }
                Properties ads = StubServer.data("start/advertise.properties");
                String prefix = "ad." + call.param("platformSource") + ".";
                result.put("code", "1");
                if (ads.getProperty(prefix + "image") == null) {
                    return result.put("advertisePageInfo", JSONObject.NULL).toString();
                }
                JSONObject info = new JSONObject();
                info.put("url", "http://127.0.0.1:" + StubServer.PORT + "/ad/" + ads.getProperty(prefix + "image"));
                info.put("stayTime", ads.getProperty(prefix + "stayTime"));
                return result.put("advertisePageInfo", info).toString();
            }
        });
        StubServer.route("/ad/splash.png", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Call call) throws Exception {
                call.contentType = "image/png";
                call.bytes = Files.readAllBytes(StubServer.dataFile("start/splash.png").toPath());
                return "";
            }
        });
        // 升级：pkey = md5(versioncode + time)；低于 forceBelow 的版本强制升级
        StubServer.route("/analysisApi/upgrade/constraintUpgradeNew.shtm", new StubServer.Endpoint() {
            @Override
            public String answer(StubServer.Call call) throws Exception {
                JSONObject result = new JSONObject();
                String versionCode = call.param("versioncode");
                if (!StubServer.md5(versionCode + call.param("time")).equals(call.param("pkey"))) {
                    return result.put("code", "-1").put("msg", "pkey error").toString();
                }
                Properties upgrade = StubServer.data("start/upgrade.properties");
                String prefix = call.param("appkey") + ".";
                String latest = upgrade.getProperty(prefix + "vercode");
                if (latest == null || Integer.parseInt(versionCode) >= Integer.parseInt(latest)) {
                    return result.put("code", "0").put("msg", "已是最新版本").toString();
                }
                boolean force = Integer.parseInt(versionCode) < Integer.parseInt(upgrade.getProperty(prefix + "forceBelow"));
                result.put("code", "1");
                result.put("vercode", latest);
                result.put("vername", upgrade.getProperty(prefix + "vername"));
                result.put("info", upgrade.getProperty(prefix + "info"));
                result.put("Downloadpath", upgrade.getProperty(prefix + "Downloadpath"));
                result.put("ignoreday", upgrade.getProperty(prefix + "ignoreday"));
                result.put("update", force ? "1" : "0");
                return result.toString();
            }
        });
    }
}
