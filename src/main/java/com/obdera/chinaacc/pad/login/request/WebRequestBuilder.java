/*
 * Builds the URL for the register or password-recovery page named by a WebPageType. The base URL
 * is courseapi plus a per-page property, and buildParams supplies the signed query.
 */
package com.obdera.chinaacc.pad.login.request;

import android.content.Context;

import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.net.request.BaseRequestBuilder;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.VersionUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WebRequestBuilder extends BaseRequestBuilder {

	private Context context;

	public WebRequestBuilder(Context context) {
		this.context = context;
	}

	public String buildUrl(RequestType requetType) {
		WebPageType webPage = (WebPageType) requetType;
		String url = "";
		switch (webPage) {
		case REBACKPSW:
			url = properties.getProperty("courseapi")
					+ properties.getProperty("USER_FINDPASSWORD_INDEX");
			break;
		case REGIESTER_WEB:
			url = properties.getProperty("courseapi")
					+ properties.getProperty("USER_REGISTER");
			break;
		default:
			break;
		}

		return StringUtil.buildUrl(url, buildParams(requetType));
	}

	public Map<String, String> buildParams(RequestType requetType) {
		WebPageType webPage = (WebPageType) requetType;
		// The version level is used only for register, as level and in its pkey. Recovery uses the
		// version name instead.
		String version = VersionUtil.getVersionLevel(context);
		String appkey = VersionUtil.getAppKey(context);
		String mid = VersionUtil.getDeviceId(context);
		String time = DateUtil.format(new Date());

		Map<String, String> paramMap = new HashMap<String, String>();
		String pkey = "";
		switch (webPage) {
		case REGIESTER_WEB:
			// The register pkey hashes "7", "1", "android", device id, member key, version level,
			// app key and PERSONAL_KEY3, in that order. The leading "7" and "1" match the
			// platformSource and flag parameters.
			pkey = "7" + "1" + "android" + mid + "YOUR_MEMBER_KEY" + version
					+ appkey + properties.getProperty("PERSONAL_KEY3");
			pkey = HashUtil.hash(pkey);
			paramMap.put("pkey", pkey);
			paramMap.put("memberlevel", "android");
			paramMap.put("memberkey", "YOUR_MEMBER_KEY");
			paramMap.put("level", version);
			paramMap.put("appKey", appkey);
			paramMap.put("platformSource", "7");
			paramMap.put("flag", "1");
			paramMap.put("mid", mid);
			paramMap.put("mobileFlag", "1");
			break;
		case REBACKPSW:
			// The recovery pkey hashes "7", version name, time and PERSONAL_KEY3; the same time
			// string is sent as the time parameter.
			pkey = "7" + VersionUtil.getVersionName(context)
					+ time + properties.getProperty("PERSONAL_KEY3");
			pkey = HashUtil.hash(pkey);
			paramMap.put("pkey", pkey);
			paramMap.put("platformSource", "7");
			paramMap.put("time", time);
			paramMap.put("version", VersionUtil.getVersionName(context));
			break;
		default:
			break;
		}

		return paramMap;
	}
}
