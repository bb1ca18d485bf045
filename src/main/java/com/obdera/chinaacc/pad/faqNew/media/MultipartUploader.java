/*
 * Builds multipart/form-data POST bodies by hand over HttpURLConnection and returns the first line
 * of the server's reply. Both methods first write one text part per entry of params. They then
 * stream the file parts in 1 KB chunks and end with the closing boundary. Any exception is caught
 * inside, and result then keeps its initial empty string, which is also what is logged and
 * returned. The calls block on the network, so on Android they must run off the main thread.
 */
package com.obdera.chinaacc.pad.faqNew.media;

import com.obdera.framework.log.Logger;
import com.obdera.framework.util.VersionUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * @describe 多文件上传。
 */
public class MultipartUploader {

    /**
     * Every path in files becomes a part named "hello" with filename "a.jpg" and type image/jpeg,
     * whatever the real file is. An empty list sends only the text parts and the closing boundary.
     */
    public static String uploadImages(String path, Map<String, String> params, List<String> files) {

        HttpURLConnection conn = null;
        // The Content-Type header carries the bare boundary. Each delimiter line in the body
        // prefixes it with "--", so the boundary text must never occur inside a part's content.
        String BOUNDARY = "---------------------------239738083042818571953359096";
        String TWO_HYPHENS = "--";
        String LINE_END = "\r\n";
        String result = "";
        try {
            URL url = new URL(path);
            // 打开一个内容的连接对象
            conn = (HttpURLConnection) url.openConnection();
            // 给打开的连接对象设置属性
            conn.setDoInput(true);
            // 使用post方式必须设置为true
            conn.setDoOutput(true);
            // 设置不能USE CACHE
            conn.setUseCaches(false);
            // Allows 6 seconds to connect and 25 seconds for each read.
            conn.setConnectTimeout(6000);
            // 设置读取超时的毫秒数
            conn.setReadTimeout(25 * 1000);
            // 设置请求的方式为post
            conn.setRequestMethod("POST");
            // 设置保持连接
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");

            conn.addRequestProperty("authorization", VersionUtil.getAuthorization());
            conn.setRequestProperty("Content-Type", "multipart/form-data" + "; boundary=" + BOUNDARY);

            // Each entry becomes "--BOUNDARY", CRLF, the disposition line, a blank line, the value
            // and a CRLF. For params {uid=7}, the text written is
            // "--BOUNDARY\r\nContent-Disposition: form-data; name=\"uid\"\r\n\r\n7\r\n".
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(TWO_HYPHENS);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                        + LINE_END);
                sb.append(entry.getValue());
                sb.append(LINE_END);
            }


            // DataOutputStream，用来处理要传送的数据
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            // getBytes() uses the platform default charset, which on Android is UTF-8. This keeps
            // non-ASCII values intact, unlike writeBytes.
            dos.write(sb.toString().getBytes());

            int i = 0;
            while (i < files.size()) {
                // writeBytes keeps only the low byte of each char, so these header lines must stay
                // ASCII.
                dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
                dos.writeBytes("Content-Disposition: form-data; name=\"hello\"" + "; filename=" + "\"" + "a.jpg" + "\""
                        + "\r\n");

                dos.writeBytes("Content-Type: image/jpeg" + "\r\n");
                dos.writeBytes("\r\n");
                FileInputStream fStream = new FileInputStream(files.get(i));
                int bytesRead;
                byte[] buffer = new byte[1024];
                // Copies the file in 1 KB reads until read() returns -1. The last chunk writes
                // only bytesRead bytes, not the whole buffer.
                while ((bytesRead = fStream.read(buffer)) != -1) {
                    dos.write(buffer, 0, bytesRead);

                }

                // The CRLF ends the file data, so the next "--BOUNDARY" starts on its own line.
                dos.writeBytes("\r\n");

                dos.flush();
                fStream.close();
                i++;
            }
            // 数据结束的分隔线（分界符）
            dos.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + LINE_END);
            dos.flush();
            // getInputStream sends the request and waits for the reply. HttpURLConnection throws
            // IOException for error statuses (400 and above), which leaves result empty.
            InputStream is = conn.getInputStream();
            // 根据编码保存成字符串
            InputStreamReader inputStreamReader = new InputStreamReader(is, "utf-8");
            // Only the first line of the body is read, so any later lines of a multi-line reply
            // are dropped.
            result = (new BufferedReader(inputStreamReader)).readLine();
        } catch (Exception e) {

        }
        Logger.error("imgUpload", result);
        return result;
    }

    /**
     * Sends one file, the path in files, as a part named "media" with filename "a.amr" and type
     * audio/amr, after the same text parts as uploadImages.
     */
    public static String uploadAudio(String path, Map<String, String> params, String files) {

        HttpURLConnection conn = null;
        String BOUNDARY = "---------------------------239738083042818571953359096";
        String TWO_HYPHENS = "--";
        String LINE_END = "\r\n";
        String result = "";
        try {
            URL url = new URL(path);
            // 打开一个内容的连接对象
            conn = (HttpURLConnection) url.openConnection();
            // 给打开的连接对象设置属性
            conn.setDoInput(true);
            // 使用post方式必须设置为true
            conn.setDoOutput(true);
            // 设置不能USE CACHE
            conn.setUseCaches(false);
            conn.setConnectTimeout(6000);
            // 设置读取超时的毫秒数
            conn.setReadTimeout(25 * 1000);
            // 设置请求的方式为post
            conn.setRequestMethod("POST");
            // 设置保持连接
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");

            conn.addRequestProperty("authorization", VersionUtil.getAuthorization());
            conn.setRequestProperty("Content-Type", "multipart/form-data" + "; boundary=" + BOUNDARY);

            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(TWO_HYPHENS);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                        + LINE_END);
                sb.append(entry.getValue());
                sb.append(LINE_END);
            }


            // DataOutputStream，用来处理要传送的数据
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            dos.write(sb.toString().getBytes());

            dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
            dos.writeBytes("Content-Disposition: form-data; name=\"media\"" + "; filename=" + "\"" + "a.amr" + "\""
                    + "\r\n");

            dos.writeBytes("Content-Type: audio/amr" + "\r\n");
            dos.writeBytes("\r\n");
            FileInputStream fStream = new FileInputStream(files);
            int bytesRead;
            byte[] buffer = new byte[1024];
            while ((bytesRead = fStream.read(buffer)) != -1) {
                dos.write(buffer, 0, bytesRead);
            }
            // 数据结束的分隔线（分界符）

            dos.writeBytes("\r\n");
            dos.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + LINE_END);

            dos.flush();
            // The file stream is closed only after all of its bytes are in the request body.
            fStream.close();
            InputStream is = conn.getInputStream();
            // 根据编码保存成字符串
            InputStreamReader inputStreamReader = new InputStreamReader(is, "utf-8");
            result = (new BufferedReader(inputStreamReader)).readLine();
        } catch (Exception e) {

        }
        Logger.info("armUpload", result);
        return result;
    }

}
