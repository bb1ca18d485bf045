/*
 * Uploads the app's error log file in two steps and reports the outcome to the caller's Handler.
 * uploadIfNeeded checks the static enabled and uploading flags, finds the log file on external
 * storage and posts it as multipart form data on a background thread. When the server answers code
 * 1 with a file address in result, upload sends that address with signed parameters in a Volley
 * POST. The Handler receives 104 only when that second reply has code 1, and 105 on the other
 * outcomes it reports.
 */
package com.obdera.startup.watchdog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.VersionUtil;
import com.obdera.startup.device.DeviceIdHelper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能： 日志上传助手
 */
public class LogUploader {
    /**
     * Captured once in the constructor; buildParams signs with deviceId and appKey.
     */
    private String deviceId, appKey, versionName;
    /**
     * Static, so shared by all instances; it is set before the upload thread starts and cleared on
     * that thread's failure paths.
     */
    public static boolean uploading = false;
    private Context context;
    private File logFile;
    private Handler handler;
    /**
     * Starts false, and uploadIfNeeded does nothing until it is set true.
     */
    public static boolean enabled = false;

    public LogUploader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        deviceId = DeviceIdHelper.getDeviceId(context);
        appKey = DeviceIdHelper.getAppKey(context);
        versionName = DeviceIdHelper.getVersionName(context);
    }
    /**
     * Returns the "result" string from the reply JSON, or "" for empty input, bad JSON or a
     * missing key.
     */
    private String parseResult(String jsonResult) {
        String fileUrl = "";
        if (!TextUtils.isEmpty(jsonResult)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResult);
                if (jsonObject.has("result")) {
                    fileUrl = jsonObject.getString("result");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return fileUrl;
    }

    public void upload(String fileurl) {
        // When offline it returns without sending any Handler message.
        if (!NetworkUtil.isConnected(context)) {
            return;
        }
        // The endpoint is the analysisapi property followed by the UPLOAD_LOG property; the signed
        // parameters are built into the URL by StringUtil.buildUrl, and the StringRequest itself
        // sends no form body.
        String logUrl = ConfigManager.getInstance().getProperties().getProperty("analysisapi")
                + ConfigManager.getInstance().getProperties().getProperty("UPLOAD_LOG");
        String url = StringUtil.buildUrl(logUrl, buildParams(fileurl));
        Logger.info("UploadLog", "上传文件地址的url = " + url);
        StringRequest request = new StringRequest(
                Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        handleResponse(s);
                    }

                    public void handleResponse(String response) {
                        // Only a numeric code equal to 1 sends 104: " 1 " trims to 1 and succeeds,
                        // while "0", a missing code or bad JSON sends 105.
                        try {
                            JSONObject json = new JSONObject(response);
                            String code = json.getString("code");
                            Logger.info("UploadLog", "上传文件地址返回的code = " + code);
                            // A code that is not numeric throws NumberFormatException, which is
                            // caught below.
                            switch (Integer.parseInt(code.trim())) {
                                case 1:
                                    handler.sendEmptyMessage(104);
                                    break;
                                default:
                                    handler.sendEmptyMessage(105);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(105);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(105);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        handler.sendEmptyMessage(105);
                    }
                });
        // Each call creates a new request queue.
        Volley.newRequestQueue(context).add(request);
    }


    public Map<String, String> buildParams(String fileurl) {
        // hh is the 12-hour clock hour with no AM/PM field, so 15:05:09 formats as 03:05:09; the
        // same string is hashed into pkey and sent as time.
        String time = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date());
        Map<String, String> params = new HashMap<String, String>();
        String secret = deviceId + appKey + time + "YOUR_SIGN_SALT";
        String pkey = HashUtil.hash(secret);
        params.put("pkey", pkey);
        params.put("deviceid", deviceId);
        // The version name is read fresh from VersionUtil here, not from the versionName field.
        params.put("versionname", VersionUtil.getPackageInfo(context).versionName);
        params.put("appkey", appKey);
        // The file address returned by the multipart upload is sent as content.
        params.put("content", fileurl);
        params.put("time", time);
        return params;
    }

    /**
     * Returns at once if an upload is running, uploading is disabled, or the log file is absent or
     * empty; otherwise it marks uploading and does the network work on a new thread.
     */
    public void uploadIfNeeded() {
        if (uploading)
            return;
        if (!enabled)
            return;
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        PackageInfo info = VersionUtil.getPackageInfo(context);
        String packageName = "";
        if (info != null) {
            packageName = info.packageName;
        }
        // The path joins the external storage root, a separator and the package name, then appends
        // ".errorLog.txt" directly, giving root/pkg.errorLog.txt; without package info it is
        // root/.errorLog.txt.
        String pt = dir + File.separator + packageName;
        logFile = new File(pt + ".errorLog.txt");
        if (!logFile.exists() || logFile.length() == 0) {
            return;
        }
        // Set before the thread starts, so a second call made meanwhile returns early.
        uploading = true;
        new Thread() {
            @Override
            public void run() {
                // The first request's URL carries a hash of the current time plus a fixed suffix
                // as pkey, with spaces in the time written as %20 for the query string.
                String time = DateUtil.now();
                String timeUrl = time.replace(" ", "%20");
                String vedioUrl = "http://manage.example/analysisApi/upload/getUploadFile.shtm?pkey=" + HashUtil.hash
                        (time + "YOUR_SIGN_SALT") + "&time=" + timeUrl;
                HttpClient httpclient = new DefaultHttpClient();
                ClientConnectionManager manager = httpclient.getConnectionManager();
                manager.closeIdleConnections(20, TimeUnit.SECONDS);
                HttpURLConnection con;
                try {
                    URL url = new URL(vedioUrl);
                    String end = "\r\n";
                    String twoHyphens = "--";
                    // Each part in the body opens with "--" plus this boundary, matching the
                    // Content-Type header, and the body ends with "--", the boundary and "--".
                    String boundary = "---------------------------239738083042818571953359096";
                    con = (HttpURLConnection) url.openConnection();
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setUseCaches(false);
                    // 设置连接主机超时（单位：毫秒）
                    con.setConnectTimeout(6000);
                    // 设置从主机读取数据超时（单位：毫秒）
                    con.setReadTimeout(25000);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Connection", "Keep-Alive");
                    con.setRequestProperty("Charset", "UTF-8");
                    con.setRequestProperty("Content-Type", "multipart/form-data" + ";" + " boundary=" + boundary);
                    StringBuilder sb = new StringBuilder();
                    Map<String, String> params = new HashMap<String, String>();
                    // 安全校验
                    String utc = DateUtil.format(new Date());
                    params.put("origin", "YOUR_ORIGIN_ID");
                    params.put("time", utc);
                    params.put("securecode", HashUtil.hashWithLength("YOUR_ORIGIN_KEY" + utc, 16));
                    params.put("random", String.valueOf(new Random().nextLong()));
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        sb.append(twoHyphens).append(boundary).append(end);
                        sb.append("Content-Disposition: form-data; name=\""
                                + entry.getKey() + "\"" + end + end);
                        sb.append(entry.getValue());
                        sb.append(end);
                    }
                    DataOutputStream outStream = new DataOutputStream(con.getOutputStream());
                    // String.getBytes encodes the text parts with the platform default charset.
                    outStream.write(sb.toString().getBytes());
                    // 文件
                    outStream.writeBytes(twoHyphens + boundary + end);
                    outStream
                            .writeBytes("Content-Disposition: form-data; name=\"hello\"; filename=\""
                                    + "a" + ".txt" + "\"" + end);
                    outStream.writeBytes("Content-Type: text/plain" + end + end);
                    // The log file is streamed in 1024-byte chunks into one part named hello, with
                    // filename a.txt and type text/plain.
                    FileInputStream fis = new FileInputStream(logFile.getAbsolutePath());
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = fis.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                    }
                    outStream.writeBytes(end);
                    outStream.writeBytes(twoHyphens + boundary + twoHyphens + end);
                    outStream.flush();
                    fis.close();
                    // Reading the input stream completes the request and waits for the reply,
                    // within the 6 s connect and 25 s read timeouts set above; only the reply's
                    // first line is parsed as JSON.
                    InputStream inputStream = con.getInputStream();
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream,
                            "utf-8");
                    BufferedReader reader = new BufferedReader(inputStreamReader);
                    final String jsonResult = reader.readLine();
                    JSONObject json = new JSONObject(jsonResult);
                    String code = json.optString("code");
                    String fileurl;
                    // Only code "1" after trimming, together with a non-empty result, goes on to
                    // upload; every other outcome sends 105 and clears uploading.
                    if (code == null || !"1".equals(code.trim())) {
                        handler.sendEmptyMessage(105);
                        uploading = false;
                    } else {
                        fileurl = parseResult(jsonResult);
                        Logger.info("UploadLog", "fileurl = " + fileurl);
                        if (StringUtil.isNotEmpty(fileurl)) {
                            // On this path uploading stays true; upload reports through the
                            // Handler but does not clear the flag.
                            upload(fileurl);
                        } else {
                            handler.sendEmptyMessage(105);
                            uploading = false;
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as an unreadable file, a timeout or bad JSON, sends 105
                    // and clears uploading.
                    e.printStackTrace();
                    handler.sendEmptyMessage(105);
                    uploading = false;
                }
            }
        }.start();
    }
}
