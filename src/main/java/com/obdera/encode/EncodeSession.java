package com.obdera.encode;

import android.content.Context;

import com.obdera.framework.log.Logger;
import com.obdera.framework.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;

/**
 * 本地解密代理：播放器打开StringUtil.getProxyUrl/getLocalProxyUrl给出的本机地址，
 * 代理读出原文件（或网络地址）的内容，已加密的用密钥（本机设备号或课件的文件密钥）解密后交给播放器，
 * 文件本身保持加密。Encode.isRun()为1时代理已在运行。
 */
public class EncodeSession {
	private static final String TAG = "EncodeSession";
	private static volatile ServerSocket running;

	private final Context context;
	private boolean encrypted;
	private String fileKey;
	private String deviceKey;

	public EncodeSession(Context context) {
		this.context = context;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public void setFileKey(String fileKey) {
		this.fileKey = fileKey;
	}

	public void setDeviceKey(String deviceKey) {
		this.deviceKey = deviceKey;
	}

	static boolean isRunning() {
		return running != null;
	}

	/**
	 * 启动代理；已在运行的代理换用本次的密钥
	 */
	public synchronized void start() {
		stop();
		final String key = encrypted ? fileKey : deviceKey;
		new Thread(new Runnable() {
			public void run() {
				ServerSocket server = null;
				try {
					server = new ServerSocket(StringUtil.PROXY_PORT, 8, InetAddress.getByName("127.0.0.1"));
					server.setReuseAddress(true);
					running = server;
					while (running == server) {
						Socket socket = server.accept();
						serve(socket, key);
					}
				} catch (Exception e) {
					Logger.info(TAG, "proxy stopped " + e.toString());
				} finally {
					if (running == server) {
						running = null;
					}
				}
			}
		}).start();
	}

	public synchronized void stop() {
		ServerSocket server = running;
		running = null;
		if (server != null) {
			try {
				server.close();
			} catch (Exception e) {
				Logger.error(TAG, e.toString());
			}
		}
	}

	private void serve(Socket socket, String key) {
		try {
			InputStream in = socket.getInputStream();
			StringBuilder request = new StringBuilder();
			int c;
			while ((c = in.read()) != -1) {
				request.append((char) c);
				if (request.length() >= 4 && request.substring(request.length() - 4).equals("\r\n\r\n")) {
					break;
				}
			}
			String[] line = request.toString().split("\r\n")[0].split(" ");
			String source = URLDecoder.decode(line[1].substring(1), "UTF-8");
			byte[] data = decode(read(source), key);
			OutputStream out = socket.getOutputStream();
			String head = data == null ? "HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n"
					: "HTTP/1.0 200 OK\r\nContent-Type: video/mp4\r\nContent-Length: " + data.length + "\r\n\r\n";
			out.write(head.getBytes("UTF-8"));
			if (data != null && !"HEAD".equals(line[0])) {
				out.write(data);
			}
			out.flush();
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}

	private static byte[] read(String source) throws Exception {
		InputStream in;
		if (source.startsWith("http://") || source.startsWith("https://")) {
			HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
			if (connection.getResponseCode() != 200) {
				return null;
			}
			in = connection.getInputStream();
		} else if (new File(source).isFile()) {
			in = new FileInputStream(source);
		} else {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * 已加密的内容在临时文件里用Encode解密，原文件不动
	 */
	private byte[] decode(byte[] data, String key) throws Exception {
		if (data == null) {
			return null;
		}
		File temp = File.createTempFile("proxy", ".mp4", context.getCacheDir());
		try {
			FileOutputStream out = new FileOutputStream(temp);
			out.write(data);
			out.close();
			if (Encode.isEncode(temp.getPath()) == 1 && Encode.Decodefile(temp.getPath(), key) != 0) {
				Logger.error(TAG, "decode failed");
				return null;
			}
			return read(temp.getPath());
		} finally {
			temp.delete();
		}
	}
}
