package com.obdera.encode;

import android.content.Context;

import com.obdera.framework.log.Logger;
import com.obdera.framework.util.StringUtil;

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
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 本地解密代理：播放器打开StringUtil.getProxyUrl/getLocalProxyUrl给出的本机地址，
 * 代理只读出播放器经setSource给过的原文件（或网络地址），经临时文件分块交出，已加密的用密钥（本机设备号或课件的文件密钥）解密后交给播放器，
 * 文件本身保持加密。Encode.isRun()为1时代理已在运行。
 */
public class EncodeSession {
	private static final String TAG = "EncodeSession";
	private static volatile ServerSocket running;

	private final Context context;
	private boolean encrypted;
	private String fileKey;
	private String deviceKey;
	/** 本应用的播放器交给代理的文件或网络地址；代理不交出别的 */
	private static final Set<String> sources = Collections.synchronizedSet(new HashSet<String>());
	/** 本会话启动的代理 */
	private volatile ServerSocket own;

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

	/**
	 * 播放器要经代理打开的文件（或网络地址）
	 */
	public void setSource(String source) {
		sources.add(source);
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
		final ServerSocket server;
		try {
			// 端口在这里就占上：别的播放器的代理先关掉，本会话的stop总能关掉自己启动的这一个
			ServerSocket held = running;
			if (held != null) {
				held.close();
			}
			server = new ServerSocket(StringUtil.PROXY_PORT, 8, InetAddress.getByName("127.0.0.1"));
			server.setReuseAddress(true);
		} catch (Exception e) {
			Logger.info(TAG, "proxy not started " + e.toString());
			return;
		}
		running = server;
		own = server;
		new Thread(new Runnable() {
			public void run() {
				try {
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

	/**
	 * 关掉本会话启动的代理；之后别的播放器启动的代理不动
	 */
	public synchronized void stop() {
		ServerSocket server = own;
		own = null;
		if (server != null) {
			if (running == server) {
				running = null;
			}
			try {
				server.close();
			} catch (Exception e) {
				Logger.error(TAG, e.toString());
			}
		}
	}

	private void serve(Socket socket, String key) {
		File data = null;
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
			data = sources.contains(source) ? decode(source, key) : null;
			OutputStream out = socket.getOutputStream();
			String head = data == null ? "HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n"
					: "HTTP/1.0 200 OK\r\nContent-Type: video/mp4\r\nContent-Length: " + data.length() + "\r\n\r\n";
			out.write(head.getBytes("UTF-8"));
			if (data != null && !"HEAD".equals(line[0])) {
				read(data.getPath(), out);
			}
			out.flush();
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		} finally {
			if (data != null) {
				data.delete();
			}
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 把文件或网络地址的内容分块写入out；找不到时返回false
	 */
	private static boolean read(String source, OutputStream out) throws Exception {
		InputStream in;
		if (source.startsWith("http://") || source.startsWith("https://")) {
			HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
			if (connection.getResponseCode() != 200) {
				return false;
			}
			in = connection.getInputStream();
		} else if (new File(source).isFile()) {
			in = new FileInputStream(source);
		} else {
			return false;
		}
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return true;
	}

	/**
	 * 内容复制到临时文件，已加密的在那里用Encode解密，原文件不动；交出临时文件，用完由调用者删除
	 */
	private File decode(String source, String key) throws Exception {
		File temp = File.createTempFile("proxy", ".mp4", context.getCacheDir());
		FileOutputStream out = new FileOutputStream(temp);
		boolean found;
		try {
			found = read(source, out);
		} finally {
			out.close();
		}
		if (!found) {
			temp.delete();
			return null;
		}
		if (Encode.isEncode(temp.getPath()) == 1 && Encode.Decodefile(temp.getPath(), key) != 0) {
			Logger.error(TAG, "decode failed");
			temp.delete();
			return null;
		}
		return temp;
	}
}
