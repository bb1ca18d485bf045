/*
 * Asks a remote upgrade endpoint whether a newer version exists for the current user and, when one
 * does, shows an update dialog and reports the outcome to a Handler. The parameterised
 * checkUpgrade builds a GET request, queues it with Volley and maps the JSON reply onto
 * UpgradeCallback: code "1" calls onUpdate with the parsed info, while any other code, malformed
 * JSON or a network error calls onDismiss. The no-argument checkUpgrade supplies the stored uid
 * and a callback that reads the context, handler and source label, so it needs an instance built
 * with the three-argument constructor.
 */
package com.obdera.startup.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.VersionUtil;
import com.obdera.startup.prefs.AppPrefs;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Version更新检查
 */
public class UpgradeChecker {

	/**
	 * Assigned in the no-argument constructor, which the three-argument constructor chains to, so
	 * every instance has it.
	 */
	private final String UPGRADE_URL;
	/** 强制升级：升级框不可关闭，闪屏页停止后续流程 */
	public static final int MSG_FORCE_UPGRADE = 7;
	/** 非强制升级：继续后续流程 */
	public static final int MSG_UPGRADE = 8;

	/**
	 * Context, handler and from stay null with the no-argument constructor, and the dialog
	 * callback dereferences context and handler.
	 */
	private Context context;
	private Handler handler;
	private String from;

	public UpgradeChecker() {
		UPGRADE_URL = "http://api.upgrade.example/analysisApi/upgrade/constraintUpgradeNew.shtm";
	}

	/**
	 * @param context 显示升级框的界面
	 * @param handler 接收升级结果：MSG_FORCE_UPGRADE 或 MSG_UPGRADE
	 * @param from 检查来源，如 "SPLASH"
	 */
	public UpgradeChecker(Context context, Handler handler, String from) {
		this();
		this.context = context;
		this.handler = handler;
		this.from = from;
	}

	/**
	 * 检查当前用户的升级信息，有新版本时显示升级框；update为"1"时强制升级
	 */
	public void checkUpgrade() {
		checkUpgrade(AppPrefs.getInstance().getUid(), new UpgradeCallback() {
			@Override
			public void onUpdate(final UpgradeInfo info) {
				// Only the exact flag "1" forces the upgrade; "1".equals also tolerates a null
				// flag.
				boolean force = "1".equals(info.getUpdateFlag());
				Logger.info("UpgradeChecker", "%s检查到新版本%s，强制：%s", from, info.getVersionName(), force);
				final UpdateDialog dialog = new UpdateDialog(context);
				dialog.show();
				dialog.setDismissable(!force);
				// A forced dialog can be neither dismissed nor closed, leaving only the download
				// button.
				if (force) {
					dialog.hideCloseButton();
				}
				UpdateDialog.UpdateViewHolder holder = dialog.getHolder();
				holder.versionView.setText(info.getVersionName());
				holder.messageView.setText(info.getInfo());
				holder.closeView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				holder.confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 下载新版本安装包
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getDownloadPath())));
					}
				});
				// Sent right after the dialog appears rather than after the user acts, with 7 for
				// forced and 8 otherwise.
				handler.sendEmptyMessage(force ? MSG_FORCE_UPGRADE : MSG_UPGRADE);
			}

			@Override
			public void onDismiss() {
				// No Handler message is sent in this case, so a caller waiting for 7 or 8 gets
				// none.
				Logger.info("UpgradeChecker", "%s无需升级", from);
			}
		});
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
		// pkey is a hash of versionCode followed by time, and both inputs are also sent in plain
		// form; for example, versionCode "12" and time T hash the string "12" followed by T.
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
							// optString gives an empty string for a missing code, so equals cannot
							// throw and such replies count as "no upgrade".
							String code = jSONObject.optString("code");
							if (code.equals("1")) {
								UpgradeInfo upgrade = UpgradeParser.parseUpdateInfo(jSONObject);
								callback.onUpdate(upgrade);
							} else {
								callback.onDismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed body is treated the same as "no upgrade".
							callback.onDismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and HTTP failures also end in onDismiss, so the Handler is not
						// notified.
						callback.onDismiss();
					}
				});
		// 将此次请求 加入到RequestQueue中 ，就会自动执行网络请求
		BaseVolleyApplication.getInstance().addToRequestQueue(stringRequest);
	}
}
