/*
 * Supplies the URL and query parameters for two login requests, chosen by request type. USER_LOGIN
 * goes to the courseapi + USER_LOGIN endpoint from the properties. USERNAME_CHECK goes to a fixed
 * portal endpoint and asks whether a user name exists. Each URL is the base with buildParams
 * output appended, and each parameter set carries a pkey hash over its key fields. buildPostUrl
 * returns null, so these requests are only built as GET URLs.
 */
package com.obdera.chinaacc.pad.login.request;

import android.content.Context;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.basemodule.login.request.BaseLoginRequestBuilder;
import com.obdera.basemodule.login.request.LoginRequestType;
import com.obdera.framework.FramePreferences;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.VersionUtil;
import com.obdera.startup.common.AppPreferences;
import com.obdera.startup.device.DeviceIdHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 登录网络（网络请求）
 */
public class LoginRequestBuilder extends BaseLoginRequestBuilder {

	private Context context;

	public LoginRequestBuilder(Context context) {
		this.context = context;
	}

	@Override
	public String buildUrl(RequestType type) {
		String url = "";
		// Any type that is not a LoginRequestType throws ClassCastException here.
		LoginRequestType webPage = (LoginRequestType) type;

		switch (webPage) {
		case USER_LOGIN:

			String urlBase = properties.getProperty("courseapi");
			String faceUrl = properties.getProperty("USER_LOGIN");
			url = StringUtil.buildUrl(urlBase + faceUrl, buildParams(type));
			break;

		case USERNAME_CHECK:
			url = "http://portal.site-api.example/api/index.php";
			url = StringUtil.buildUrl(url, buildParams(type));
			break;

		// Other login types get an empty URL.
		default:
			break;
		}

		return url;
	}

	@Override
	public String buildPostUrl(RequestType type) {
		return null;
	}

	@Override
	public Map<String, String> buildParams(RequestType type) {

		LoginRequestType webPage = (LoginRequestType) type;

		// Both values come from stored preferences: the login key enters the USER_LOGIN pkey, and
		// the login time is sent as ltime.
		String loginKey = AppPreferences.getInstance().getLoginKey();
		String loginTime = AppPreferences.getInstance().getLoginTime();
		String tId = DateUtil.format(new Date());// 时间
		Map<String, String> paramMap = new HashMap<String, String>();
		
		switch (webPage) {
		case USER_LOGIN:
			String user_name = webPage.getParams().get("userName");
			String user_psw = webPage.getParams().get("userPsw");
			// pkey（用户名、域、密码、平台编号、个人密钥1、登录密钥）
			String pKey = HashUtil.hash(user_name + properties.getProperty("domain")
					+ HashUtil.encode(user_psw)
					+ "android" + properties.getProperty("PERSONAL_KEY1")
					+ loginKey);
			paramMap.put("ltime", loginTime);
			paramMap.put("appname", BaseApplication.appName);
			paramMap.put("domain", properties.getProperty("domain"));
			paramMap.put("memberlevel", "android");
			paramMap.put("memberkey", "YOUR_MEMBER_KEY");
			paramMap.put("mid", VersionUtil.getDeviceId(context));//设备ID
			paramMap.put("mname", VersionUtil.getDeviceModel(context));
			paramMap.put("midtype", FramePreferences.getInstance().getMidType());
			paramMap.put("newVersion","1");
			// The password is sent in the same HashUtil.encode form that goes into pkey.
			paramMap.put("passwd", HashUtil.encode(user_psw));
			paramMap.put("pkey", pKey);
			paramMap.put("username", user_name);
			paramMap.put("version", DeviceIdHelper.getAppVersion(context));
			paramMap.put("appkey", VersionUtil.getAppKey(context));
			// A fresh random long on each call makes every login URL differ.
			paramMap.put("random", String.valueOf(new Random().nextLong()));
			 
			break;

		case USERNAME_CHECK:
			String userName = webPage.getParams().get("userName");
			// Trimming turns " u1 " into "u1", so the hash and the username parameter match. A
			// missing userName param throws NullPointerException here.
			userName = userName.trim();
			// The timestamp tId appears both in the hash and as the time parameter.
			String pkey = HashUtil.hash(properties.getProperty("PERSONAL_KEY3") + tId + "ucChkExist" + userName);
			paramMap.put("cmd", "ucChkExist");
			paramMap.put("username", userName);
			paramMap.put("pkey", pkey);
			paramMap.put("time", tId);
			
			break;

		default:
			break;
		}

		return paramMap;
	}
}
