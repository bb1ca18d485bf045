/*
 * Uploads one local file as multipart/form-data over HttpURLConnection, sending every remaining
 * map entry as a text field before the file part. The target URL is taken out of the params map,
 * so the caller's map loses that key and it is not sent as a field. Progress goes to the listener
 * after each 1024-byte chunk. The response body goes to onLoaded, and any exception goes to
 * onEmpty. The call blocks on network I/O.
 */
package com.obdera.chinaacc.pad.faqNew.request2;

import com.obdera.chinaacc.pad.faqNew.callback.ResponseCallback;
import com.obdera.chinaacc.pad.faqNew.callback.SelectionListener;
import com.obdera.framework.log.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/***
 * 问答图片上传
 */

public class FileUploader {

	public static void uploadFile(String srcPath, Map<String, String> params,
			SelectionListener<Long> progress,
			ResponseCallback<String> callback) {
		String end = "\r\n";
		String boundary = "---------------------------239738083042818571953359096";
		String twoHyphens = "--";

		try {

			// A missing fileServerUrl makes the URL constructor throw, which ends in onEmpty.
			URL url = new URL(params.get("fileServerUrl"));
			params.remove("fileServerUrl");
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setConnectTimeout(6000);
			con.setReadTimeout(25000);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			// The same boundary must appear between parts below. Each part starts with "--" plus
			// the boundary, and the body ends with the boundary followed by "--".
			con.setRequestProperty("Content-Type", "multipart/form-data"
					+ "; boundary=" + boundary);

			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {// 构建表单字段内容
				sb.append(twoHyphens);
				sb.append(boundary);
				sb.append(end);
				sb.append("Content-Disposition: form-data; name=\""
						+ entry.getKey() + "\"" + end + end);
				sb.append(entry.getValue());
				sb.append(end);
			}
			// posting请求参数数据
			DataOutputStream outputStream = new DataOutputStream(
					con.getOutputStream());
			outputStream.write(sb.toString().getBytes());
			outputStream.writeBytes(twoHyphens + boundary + end);
			// The file part always uses field name "hello", file name "a.jpg" and type image/jpeg,
			// whatever srcPath points to.
			outputStream
					.writeBytes("Content-Disposition: form-data; name=\"hello\"; filename=\""
							+ "a.jpg"
							+ "\""
							+ end
							+ "Content-Type: image/jpeg"
							+ end
							+ end);
			// 读取文件
			File file = new File(srcPath);
			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			int len = 0;
			long progressInt = 0;// 长传进度
			// With a 2048-byte file, the listener sees 50 then 100. Its second argument is always
			// 0.
			long filesize = is.available();// 文件字节数
			while ((len = is.read(bytes)) != -1) {
				progressInt += len;
				outputStream.write(bytes, 0, len);
				progress.onSelect((long) (((float) progressInt / filesize) * 100),0);
			}
			is.close();
			// 写入结束分隔符
			outputStream.writeBytes(end);
			outputStream.writeBytes(twoHyphens + boundary + twoHyphens + end);
			outputStream.flush();
			// getResponseCode sends the request and waits for the status, so the timings logged
			// below start only after the server has replied.
			con.getResponseCode();
			long start = System.currentTimeMillis() / 1000;
			Logger.info("checkBill", "ResposneCode=" + con.getResponseCode());
			Logger.info("checkBill", "响应时间1：" + (System.currentTimeMillis() / 1000 - start) + "秒");
			InputStream reStream = null;
			if (con.getResponseCode() == 200) {
				reStream = con.getInputStream();
				long start1 = System.currentTimeMillis() / 1000;
				Logger.info("checkBill", "响应时间2：" + (start1 - start) + "秒");
			} else { // 产生错误
				long start2 = System.currentTimeMillis() / 1000;
				Logger.info("checkBill", "响应时间3(异常)" + (start2 - start) + "秒");
				// For non-200 statuses the body comes from the error stream and still reaches
				// onLoaded, so error text arrives through the same path as success.
				reStream = con.getErrorStream();
			}
			String resultstr = null;
			InputStreamReader tempReader = new InputStreamReader(reStream,
					"utf-8");
			BufferedReader reader = new BufferedReader(tempReader);
			StringBuffer sbuffer = new StringBuffer();
			String line;
			// readLine strips line breaks, so a multi-line reply arrives joined without
			// separators.
			while ((line = reader.readLine()) != null) { // 循环从流中读取
				sbuffer.append(line);
			}
			resultstr = sbuffer.toString();
			reStream.close();
			tempReader.close();
			reader.close();
			con.disconnect();

			Logger.info("checkBill", resultstr);
			callback.onLoaded(resultstr);
		} catch (Exception e) {
			Logger.error("upload", "上传图片异常" + e.getMessage());
			callback.onEmpty();
			e.printStackTrace();
		}
	}

}
