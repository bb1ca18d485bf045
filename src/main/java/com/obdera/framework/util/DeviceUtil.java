package com.obdera.framework.util;

import android.content.Context;

import com.obdera.framework.prefs.BasePreferences;

/**
 * 设备号：已保存的设备号，没有时取Android ID或生成一个并保存
 */
public class DeviceUtil {

	public static String getDeviceId(Context context) {
		BasePreferences prefs = BasePreferences.getInstance();
		String id = prefs.getDeviceId();
		if (StringUtil.isEmpty(id)) {
			id = VersionUtil.getSecondaryId(context);
			if (StringUtil.isEmpty(id)) {
				id = VersionUtil.getFallbackId(context);
			}
			prefs.setDeviceId(id);
		}
		return id;
	}
}
