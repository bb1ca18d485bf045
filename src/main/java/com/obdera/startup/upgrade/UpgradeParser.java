/*
 * Turns a server JSON object into an UpgradeInfo.
 */
package com.obdera.startup.upgrade;

import org.json.JSONObject;

/**
 * 版本更新相关数据解析器
 */
public class UpgradeParser {

    /**
     * optString yields an empty string for absent keys, so no field ends up null. Keys are
     * case-sensitive, e.g. "Downloadpath".
     */
    public static UpgradeInfo parseUpdateInfo(JSONObject jo) {
        UpgradeInfo info = new UpgradeInfo();
        info.setDownloadPath(jo.optString("Downloadpath"));
        info.setUpdateFlag(jo.optString("update"));
        info.setInfo(jo.optString("info"));
        info.setVersionCode(jo.optString("vercode"));
        info.setVersionName(jo.optString("vername"));
        info.setIgnoreDay(jo.optString("ignoreday"));
        return info;
    }

}
