package com.obdera.startup.upgrade;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.VersionUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Version更新检查
 */
public class UpgradeChecker {

	private final String UPGRADE_URL;

	public UpgradeChecker() {
		UPGRADE_URL = "http://api.upgrade.example/analysisApi/upgrade/constraintUpgradeNew.shtm";
	}

	/**
	 * 升级接口
	 * 
	 * @param uid 用户 id
	 * @param callback 升级检查结果回调
	 */
	public void checkUpgrade(String uid, final UpgradeCallback callback) {
		// 获取当前时间
		String time = DateUtil.formatDate(new Date());
		// 获取当前应用的版本号
		String versionCode = VersionUtil
				.getVersionCode(BaseVolleyApplication.applicationContext);
		// 获取key
		String pkey = HashUtil.encode(versionCode + time + "");
		// 当前项目的Appkey
		String appkey = VersionUtil.getAppKey(BaseVolleyApplication.applicationContext);
		// 设置参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", appkey);
		map.put("pkey", pkey);
		map.put("time", time);
		map.put("uid", uid);
		map.put("versioncode", versionCode);
		// 构建请求url
		String url = StringUtil.buildUrl(UPGRADE_URL, map);

		// 初始化一个Request请求对象
		StringRequest stringRequest = new StringRequest(
				Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						parseResponse(response);
					}
					/**
					 * 解析返回数据
					 * 
					 * @param response 接口返回的 json 字符串
					 */
					public void parseResponse(String response) {
						try {
							JSONObject jSONObject = new JSONObject(response);
							String code = jSONObject.optString("code");
							if (code.equals("1")) {
								UpgradeInfo upgrade = UpgradeParser.parse(jSONObject);
								callback.onSuccess(upgrade);
							} else {
								callback.onFailure();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callback.onFailure();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure();
					}
				});
		// 将此次请求 加入到RequestQueue中 ，就会自动执行网络请求
		BaseVolleyApplication.getInstance().addToRequestQueue(stringRequest);
	}
}
