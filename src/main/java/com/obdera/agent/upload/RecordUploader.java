package com.obdera.agent.upload;

import android.content.Context;

import com.google.gson.Gson;
import com.obdera.agent.config.AgentConfig;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

/**
 * 把采集记录以 JSON 数组（data 参数）提交到采集服务器，在调用线程中同步执行
 */
public class RecordUploader {

    /**
     * @return 服务器返回 code 为 1 时为 true
     */
    public static boolean upload(List records, Context context) {
        try {
            String body = "data=" + StringUtil.encode(new Gson().toJson(records));
            HttpURLConnection con = (HttpURLConnection) new URL(AgentConfig.uploadUrl).openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(20000);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = con.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            InputStream in = con.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
            in.close();
            String code = new JSONObject(result.toString("UTF-8")).optString("code");
            Logger.info("PritarenAgent", "上传%d条记录，返回code=%s", records.size(), code);
            return "1".equals(code);
        } catch (Exception e) {
            Logger.error("PritarenAgent", "上传记录失败：%s", e.toString());
            return false;
        }
    }
}
