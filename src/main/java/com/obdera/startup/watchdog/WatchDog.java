/*
 * Runs a background thread that periodically checks whether the signed-in session is still valid
 * and whether the server has a warning for the user, and turns each answer into an app-wide
 * broadcast. setPeriod arms a Handler timer whose task puts an XmlCodeRequest into a private
 * blocking queue, plus a WarningRequest once setUserId or setConfig has been called. The run loop
 * takes each request and passes it to the application's Volley queue when the network is up;
 * otherwise it charges one period against the stored offline allowance. Volley parses the
 * responses and delivers them to handlers that send kick or warning broadcasts, and stopWatch ends
 * both the timer and the loop.
 */
package com.obdera.startup.watchdog;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Process;
import android.util.Log;
import android.util.Xml;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.VersionUtil;
import com.obdera.startup.prefs.AppPrefs;
import com.obdera.startup.common.AppPreferences;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * @ClassName: WatchDog 
 * @Description: 监控先关操作
 */
public class WatchDog extends Thread {

	/**
	 * Delay between timer ticks, replaced by setPeriod. It is also what checkOfflineTime charges
	 * in whole minutes whenever a request cannot be sent, so the default charges 2.
	 */
	private long intervalMillis = 2 * 60 *1000; // 2分钟
	/**
	 * When true, a request that was dispatched successfully also charges offline time; this class
	 * never sets it to true.
	 */
	private boolean repeat = false; // 不重复
	/**
	 * Static, so every instance's loadConfig overwrites it; buildWarningUrl appends its parameters
	 * to this base.
	 */
	private static String apiUrl;
	private Properties properties;
	private static String warningPath = "/mapi/versionm/classroom/member/getUsserWaring";

	public static String warningUrl = "http://member.exam-site.example/mobilewap/wap/moniexam/login/logWarning.shtm";
	private static final String USER_WARNING_URL = "USER_WARNING_URL";

	private static long lastWarningTime = 0;
	/**
	 * Set only by setUserId; gates whether each timer tick also enqueues a WarningRequest.
	 */
	private boolean uidSet = false;
	/**
	 * 保存请求参数
	 */
	private Map<String, String> params;

	public WatchDog() {
		properties = ConfigManager.getInstance().getProperties();
		// Must come after properties is read, because loadConfig dereferences it.
		loadConfig();
	}

	/**
	 * Prefixes both warning endpoints with the courseapi property. If USER_WARNING_URL is empty or
	 * absent, the logWarning path is used instead. buildWarningUrl calls this again, so property
	 * changes take effect on the next tick.
	 */
	private void loadConfig() {
		apiUrl = properties.getProperty("courseapi") + warningPath;
		String tempWarningUrl = properties.getProperty(USER_WARNING_URL);
		if (StringUtil.isNotEmpty(tempWarningUrl)) {
			warningUrl = properties.getProperty("courseapi") + tempWarningUrl;
		} else {
			warningUrl = properties.getProperty("courseapi")
					+ "/mobilewap/wap/moniexam/login/logWarning.shtm";
		}

	}

	/**
	 * 开启警告检查，并把传入的串作为签名串
	 * 
	 * @param uid
	 */
	public void setUserId(String uid){
		uidSet=true;
		// signSalt feeds only the warning pkey in buildWarningParams; the login check in
		// buildCheckUrl hashes its own literal salt.
		this.signSalt = uid;
	}

	/**
	 * 按配置（登录用户的签名串）开启警告检查
	 */
	public void setConfig(String config) {
		setUserId(config);
	}
	/**
	 * 保存倒计时任务
	 */
	private Runnable watchTask = new Runnable() {

		@Override
		public void run() {

			// Enqueues only after run has taken everything from the previous tick, so a slow
			// worker or a long offline spell cannot pile up requests.
			if (requestQueue != null && requestQueue.isEmpty()) {
				Log.i("WatchDog", "WatchDog addInterval");
				requestQueue.add(new com.obdera.startup.watchdog.WatchDog.XmlCodeRequest(buildCheckUrl()));
				if(uidSet){
					requestQueue.add(new  com.obdera.startup.watchdog.WatchDog.WarningRequest(buildWarningUrl()));
				}
				
			}
			if (handler != null) {
				// Re-posting itself keeps the timer going every intervalMillis; stopWatch removes
				// the pending post to break this chain.
				handler.postDelayed(this, intervalMillis);
			}

		}
	};

	/**
	 * Volatile because stopWatch writes it on the caller's thread while run reads it on this
	 * thread after an interrupt.
	 */
	private volatile boolean stopped = false;
	/**
	 * Unbounded handoff between the Handler timer, which adds requests, and run, which takes them.
	 */
	private final BlockingQueue<Request<?>> requestQueue = new LinkedBlockingQueue<Request<?>>();
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs WatchDog. That
	 * thread therefore needs a Looper, and watchTask runs on it.
	 */
	private Handler handler = new Handler();
	
	 /**
     * 停止所有定时器
     */
    public void stopWatch() {

        try {
            // Set before interrupt so that the InterruptedException raised in run already sees it
            // as true and the loop returns.
            stopped = true;
            if (handler != null) {
                handler.removeCallbacks(watchTask);
            }
            interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
	
	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		while (true) {
			Request<?> request;
			try {
				// Blocks until the timer adds a request; an interrupt from stopWatch wakes it.
				request = requestQueue.take();
			} catch (InterruptedException e) {
				request=null;
				// Only an interrupt that follows stopWatch ends the loop; other interrupts let the
				// loop continue.
				if (stopped) {
					return;
				}
			} 
			Log.i("WatchDog", "WatchDog take");
			try {
				// With a network, the request goes to the app's shared Volley queue, which calls
				// the parse and deliver methods below. Without one, nothing is sent and one period
				// is charged against the offline allowance.
				if (NetworkUtil.isNetworkAvailable(BaseVolleyApplication.applicationContext)) {
					Log.i("WatchDog", "WatchDog run");
					BaseVolleyApplication.getInstance().addToRequestQueue(request);
					if (repeat) {
						checkOfflineTime(intervalMillis);
					}
				} else {
					checkOfflineTime(intervalMillis);
				}
			} catch (Exception e) {
				// Catching here keeps one failing request from ending the thread.
				e.printStackTrace();
				Log.i("WatchDog", "WatchDog exception");
			}
			

		}
	}

	/**
	 * 设置监控的间隔周期 .1分钟---milliseconds=60*1000
	 * 
	 * @param milliseconds
	 */
	public void setPeriod(long milliseconds) {
		
		// Non-positive periods are ignored: the previous interval stays and no timer is armed.
		if(milliseconds<=0){
			Log.i("WatchDog", "WatchDog period<=0 return ");
			return;
		}
		this.intervalMillis = milliseconds;
		try {
			if (handler != null) {
				// The first tick fires 30 seconds after this call whatever the period; later ticks
				// are spaced by intervalMillis.
				handler.postDelayed(watchTask, 30000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Login-check request. A GET whose XML body carries a code element that decides whether this
	 * device has been signed out.
	 */
	class XmlCodeRequest extends Request<String> {
		public XmlCodeRequest(String url) {
			super(Method.GET, url, null);
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			String result;
			try {
				// Volley calls this on a worker thread and then calls deliverResponse on the main
				// thread; a parse failure surfaces as a ParseError.
				result = parseCode(new ByteArrayInputStream(response.data));
			} catch (Exception e) {
				e.printStackTrace();
				return Response.error(new ParseError());
			}
			return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
		}

		@Override
		protected void deliverResponse(String response) {
			handleCode(response);
		}

		protected void handleCode(String response) {
			// Only "-7" acts, with a kick broadcast whose message says the account has signed in
			// on another device. Any other code, including "", is ignored.
			if ("-7".equals(response)) {
				Log.i("WatchDog", "WatchDog sendBroadcast");
				sendBroadcast("android.intent.action.BRAOADCAST_ACTION_KICK", "您的账号已在其它终端登录，当前终端即将下线。");
				
			}
		}

		/**
		 * Returns the text of the last code element, with the tag matched case-insensitively. A
		 * parse error stops the scan and keeps what was read so far, or "" if nothing was; for
		 * example <r><code>-7</code></r> yields "-7".
		 */
		private String parseCode(InputStream data) {
			String code = "";
			try {
				XmlPullParser parser = Xml.newPullParser();// 实例化一个XmlPullParser对象
				parser.setInput(data, "UTF-8");
				int event = parser.getEventType();// 产生第一个事件
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_TAG:
						if (parser.getName().equalsIgnoreCase("code")) {
							// nextText leaves the parser on the END_TAG, so the next() below moves
							// on past the element.
							code = parser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event = parser.next();
				}
			} catch (Exception e) {

				e.printStackTrace();

			}
			Log.i("WatchDog", "code=" + code);
			return code;

		}


	}

	/**
	 * 按照周期检查离线时间
	 * 
	 * @param milliseconds
	 */
	private void checkOfflineTime(long milliseconds) {
		try {
			// Whole minutes, truncated: 90000 ms gives 1, and anything under 60000 gives 0, which
			// charges nothing.
			long minites = milliseconds / 1000 / 60;
			long temp = AppPreferences.getInstance().getLong(
					"offline_use_time", 0L);
			// With a 2-minute period, a stored value of 2 or less is reset to 0 and triggers a
			// kick broadcast saying the offline time is used up.
			if (temp <= minites) {
				AppPreferences.getInstance().putLong(
						"offline_use_time", 0L);
				sendBroadcast(
						"android.intent.action.BRAOADCAST_ACTION_KICK",
						"您的离线时长已用完，请联网后重新认证");
				return;
			} else if (temp - minites <= 0) {
				AppPreferences.getInstance().putLong(
						"offline_use_time", 0L);
			} else {
				// Otherwise the remaining minutes drop by one period, so 10 becomes 8 with a
				// 2-minute period.
				AppPreferences.getInstance().putLong(
						"offline_use_time", temp - minites);
			}

		} catch (Exception e) {
			Logger.error("WatchDog", e.toString());
		}
		return;
	}

	/**
	 * Broadcast shape shared with WarningRequest: the action, the message under WatchDog_message,
	 * and this app's package name under pakagename so receivers can filter.
	 */
	private void sendBroadcast(String action, String str) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("WatchDog_message", str);
		intent.putExtra("pakagename",
				BaseVolleyApplication.applicationContext.getPackageName());
		BaseVolleyApplication.applicationContext.sendBroadcast(intent);
	};

	/**
	 * Login-check query: pkey hashes salt, timestamp, command, sid and uid in that order, so any
	 * change to the order changes the signature.
	 */
	private String buildCheckUrl() {
		Map<String, String> params = new HashMap<String, String>();
		String sid = AppPreferences.getInstance().getString("sid",
				"");
		final String uid = AppPrefs.getInstance().getUid();
		String timestamp = DateUtil.format(new Date());
		String pkey = HashUtil.hash("YOUR_SIGN_SALT" + timestamp
				+ "ucChkUserLogin" + sid + uid);
		final String cmd = "ucChkUserLogin";
		// 在params中添加参数
		params.put("sid", sid);
		params.put("cmd", cmd);
		params.put("ssouid", uid);
		params.put("selfsid", "0");
		params.put("time", timestamp);
		params.put("pkey", pkey);
		params.put("mid", VersionUtil
				.getDeviceId(BaseVolleyApplication.applicationContext));
		String checkUrl = "http://portal.learning-portal.example/api/index.php";
		// The full URL carries sid and pkey, so only the base address is logged.
		String url = StringUtil.buildUrl(checkUrl, params);
		// 参数中含有sid和签名，日志只记录接口地址
		Log.i("WatchDog", "url=" + checkUrl);
		return url;
	}

	/**
	 * 
	 * @Description: 监控消息监听
	 * @return String
	 */
	public String buildWarningUrl() {

		// Reloads config so that apiUrl reflects the current properties.
		loadConfig();
		final String token = AppPreferences.getInstance().getToken();
		// With no saved token, a token is requested and params is rebuilt in onTokenSaved; the URL
		// below uses params as they stand when this line runs.
		if (token.equals("")) {
			new TokenRequester() {
				@Override
				public void onTokenSaved() { // 有了token，再带着token参数去请求
					params = buildWarningParams(token);
				}
			}.requestToken(BaseVolleyApplication.applicationContext,
					"1");

		}else{
			params = buildWarningParams(token);	
		}

		String url = StringUtil.buildUrl(apiUrl, params);
		// 参数中含有token和签名，日志只记录接口地址
		Log.i("WatchDog", "url=" + apiUrl);
		return url;
	}

	/**
	 * 
	 * @Description: 返回带签名的请求参数
	 * @return Map<String,String>
	 */
	private Map<String, String> buildWarningParams(String token) {
		// This local map shadows the params field; the caller assigns the result to that field.
		Map<String, String> params = new HashMap<String, String>();
		String userID = AppPrefs.getInstance().getUid();

		String timestamp = DateUtil.format(new Date());
		String platformSource = "1";
		try{
			// platformSource is the last character of appKey, so "ab3" gives "3". A null or empty
			// appKey makes substring throw, and the default "1" stays.
			platformSource= BaseVolleyApplication.appKey.substring(BaseVolleyApplication.appKey
					.length() - 1);
		}catch(Exception e){
			Logger.error("WatchDog", e.toString());
		}
		

		String version = VersionUtil
				.getVersionName(BaseVolleyApplication.applicationContext);
		// pkey hashes userID, platformSource, version, timestamp, signSalt and the token key, in
		// that order.
		String pkey = HashUtil.hash(userID + platformSource + version
				+ timestamp + signSalt + AppPreferences.getInstance().getTokenKey());
		// 在params中添加参数
		params.put("ltime", token);
		params.put("userID", userID);
		params.put("platformSource", platformSource);
		params.put("version", version);
		params.put("time", timestamp);
		params.put("pkey", pkey);

		return params;

	}

	/**
	 * 
	 * @Description: 警告用户的异步请求
	 */
	class WarningRequest extends Request<ContentValues> {

		/**
		 * Warning-check request: a GET whose JSON answer is reduced to a ContentValues of code,
		 * msg and flag.
		 */
		public WarningRequest(String url) {
			super(Method.GET, url, null);
		}

		@Override
		protected Response<ContentValues> parseNetworkResponse(NetworkResponse response) {

			ContentValues values = null;
			try {
				// The body is decoded with the charset given in the response headers before it is
				// parsed as JSON.
				String dataStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
				if (dataStr != null) {
					Logger.info("WatchDog", "UsserWaringRequest" + dataStr);
				}
				values = parseJson(dataStr);

			} catch (Exception e) {
				e.printStackTrace();
				return Response.error(new ParseError());
			}

			return Response.success(values, HttpHeaderParser.parseCacheHeaders(response));
		}

		@Override
		protected void deliverResponse(ContentValues response) {
			handleValues(response);
		}

		/**
		 * 
		 * @Description: 处理返回的值
		 * @return void
		 */
		protected void handleValues(ContentValues response) {
			// Code "2" sends a warning with an empty message. Code "1" with flag "1" sends a
			// warning with message "flag", and any other flag kicks with the server's msg. Code
			// "101" fetches a token and retries; any other or missing code does nothing.
			if (response != null) {
				try {
					String sCode = response.getAsString("code");
					if ("2".equalsIgnoreCase(sCode)) {
						sendBroadcast(
								"android.intent.action.BRAOADCAST_ACTION_WARNING",
								"");
					} else if ("1".equalsIgnoreCase(sCode)) {
						String flag = response.getAsString("flag");
						String msg = response.getAsString("msg");
						if (flag != null && flag.equalsIgnoreCase("1")) {
							sendBroadcast(
									"android.intent.action.BRAOADCAST_ACTION_WARNING",
									"flag");

						} else {
							sendBroadcast(
									"android.intent.action.BRAOADCAST_ACTION_KICK",
									msg);
						}
					} else if ("101"
							.equals(sCode)) {
						new TokenRequester() {
							@Override
							public void onTokenSaved() {
								// The retry goes into WatchDog's own queue, so run sends it, and
								// buildWarningUrl then reads the newly saved token.
								requestQueue
										.add(new WarningRequest(
												buildWarningUrl()));
							}
						}.requestToken(
								BaseVolleyApplication.applicationContext,
								"1");
					}

				} catch (Exception e) {
					Logger.error("WatchDog", e.toString());
				}
			}
		}

		/**
		 * Copies only code, msg and flag as strings. Invalid JSON yields an empty ContentValues,
		 * which handleValues ignores because code is null.
		 */
		private ContentValues parseJson(String json) {
			ContentValues item = new ContentValues();
			String code = "";
			try {
				JSONObject myjObject = new JSONObject(json);
				if (myjObject.has("code")) {
					item.put("code", myjObject.getString("code"));
				}
				if (myjObject.has("msg")) {
					item.put("msg", myjObject.getString("msg"));
				}
				if (myjObject.has("flag")) {
					item.put("flag", myjObject.getString("flag"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("WatchDog", "code=" + code);
			return item;
		}

		private void sendBroadcast(String action, String str) {
			Intent intent = new Intent();
			intent.setAction(action);
			intent.putExtra("WatchDog_message", str);
			intent.putExtra("pakagename",
					BaseVolleyApplication.applicationContext.getPackageName());
			BaseVolleyApplication.applicationContext.sendBroadcast(intent);
		};
	}

	/**
	 * Salt for the warning signature, replaced by whatever setUserId receives.
	 */
	public String signSalt = "YOUR_SIGN_SALT";

	@Override
	public synchronized void start() {
		try {
			// Thread.start throws IllegalThreadStateException on a thread that has already run.
			// The isAlive check skips a live thread and the catch absorbs the finished case, so a
			// stopped WatchDog stays stopped.
			if (!isAlive()) {
				super.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
