/*
 * Asks the course API, with a signed GET request, which of a zip's cwids the user has paid for.
 * buildParams makes the query parameters, the constructor joins them onto the configured URL, and
 * parseNetworkResponse reduces the JSON reply to one cwid string, empty when none is paid.
 */
package com.obdera.chinaacc.pad.course.activate;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.request.BaseRequest;
import com.obdera.classroom.cwarepackage.CwareInfo;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.VersionUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckBuyRequest extends BaseRequest<String> {

    public CheckBuyRequest(Map<String, String> params, Response.ErrorListener errorListener,
                           Response.Listener<String> listener) {
        // Method 0 is Volley's GET; the URL is the courseapi base plus the IMOPRT_CWARE_VERIFY
        // path, with params appended by StringUtil.buildUrl.
        super(
                0, // GET
                StringUtil.buildUrl(
                        ConfigManager.getInstance().getProperties().getProperty("courseapi")
                                + ConfigManager.getInstance().getProperties().getProperty("IMOPRT_CWARE_VERIFY"), params),
                errorListener, listener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String data = null;
            // The body is decoded with the charset from the response headers, and a null result
            // becomes "" so listeners never get null; any exception becomes a ParseError, which
            // Volley hands to the error listener.
            if (response != null)
                data = parseCheckBuyJson(new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers)));
            return Response.success(data == null ? "" : data,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    private String parseCheckBuyJson(String response) {
        Logger.info("CheckBuyReq", response);
        String cwid = "";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            String code = jsonObject.optString("code");
            // Only a reply with code "1" is searched, and the first cwidInfo entry with payFlag
            // "1" gives the answer.
            if ("1".equals(code)) {
                JSONArray jsonArray = jsonObject.optJSONArray("cwidInfo");
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.optJSONObject(i);
                    if ("1".equals(jsonObject.optString("payFlag"))) {
                        return jsonObject.optString("cwid");
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and yields the empty string, which the caller reads as not
            // bought.
            e.printStackTrace();
        }

        return cwid;
    }

    /**
     * 构建校验购买的请求参数
     */
    public static Map<String, String> buildParams(Context context, List<CwareInfo> cwareInfos, String uid) {
        Map<String, String> params = new HashMap<String, String>();
        // 多个cwid逗号隔开
        StringBuilder cwids = new StringBuilder();
        int size = cwareInfos.size();
        // Ids are joined with commas and no trailing comma, e.g. A, B, C gives "A,B,C"; an empty
        // list gives "".
        for (int i = 0; i < size; i++) {
            CwareInfo cwareInfo = cwareInfos.get(i);
            if (i < size - 1) {
                cwids.append(cwareInfo.getCwId() + ",");
            } else {
                cwids.append(cwareInfo.getCwId());
            }
        }
        String cwid = cwids.toString();
        String vdlevel = "1";
        String time = DateUtil.formatDate(new Date());
        String version = VersionUtil.getVersionName(context);
        // pkey hashes uid, cwid, vdlevel, version and time with the token key and the
        // PERSONAL_KEY3 property, in that order; time, cwid, uid and version are also sent as
        // plain params, but vdlevel is not.
        String pkey = HashUtil.hash(uid + cwid + vdlevel + version + time
                + AppConfig2.getInstance().getTokenKey()
                + ConfigManager.getInstance().getProperties().getProperty("PERSONAL_KEY3"));
        params.put("pkey", pkey);
        params.put("time", time);
        params.put("cwid", cwid);
        params.put("uid", uid);
        params.put("version", version);
        params.put("ltime", AppConfig2.getInstance().getLtime());
        params.put("platformSource", "1");
        // A random long is added to each request.
        params.put("random", String.valueOf(new Random().nextLong()));
        return params;
    }
}
