/*
 * Resolves a device id that stays stable across calls by keeping a preference value and a "device"
 * file on external storage in step. A cached preference id wins. The file's first line only seeds
 * an empty preference, and an empty or missing file is refilled from the cache. With no cached id,
 * the sources are tried in order: the telephony id (if isValidId accepts it), then getSecondaryId,
 * then getFallbackId. The first usable id is saved to both the preference and the file. "1" is
 * used only when every source fails.
 */
package com.obdera.classroom.cdelplayer.util;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.obdera.framework.prefs.BasePreferences;
import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.VersionUtil;
import com.obdera.startup.common.AppPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DeviceIdHelper extends VersionUtil {

	public static String getDeviceId2(Context context) {
		String dataPath = "";
		BasePreferences pre = AppPreferences.getInstance();
		String deviceIDCache = pre.getDeviceId();
		boolean hasPermission = android.Manifest.permission.READ_EXTERNAL_STORAGE != null
				&& android.Manifest.permission.WRITE_EXTERNAL_STORAGE != null;
		
		if (hasPermission) {
			dataPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/device";
			File deviceFile = new File(dataPath);
			if (deviceFile.exists()) {
				InputStream instream = null;
				try {
					instream = new FileInputStream(deviceFile);
					if (instream != null) {
						InputStreamReader inputreader = new InputStreamReader(
								instream);
						BufferedReader buffreader = new BufferedReader(
								inputreader);
						String line = "";
						try {
							line = buffreader.readLine();
							buffreader.close();
							instream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// An empty first line is repaired from the cache; if the cache is empty
						// too, control falls through to the id sources below.
						if (StringUtil.isEmpty(line)) {
							if (!StringUtil.isEmpty(deviceIDCache)) {
								FileUtil.writeFile(dataPath, deviceIDCache, "");
								return deviceIDCache;
							}
						} else {
							// Example: with preference "A" and file "B", the method returns "A"
							// and leaves the file as "B"; with an empty preference, it returns "B"
							// and stores it.
							if (StringUtil.isEmpty(deviceIDCache)) {
								pre.setDeviceId(line);
								deviceIDCache = line;
							}
							return deviceIDCache;
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					if (!StringUtil.isEmpty(deviceIDCache)) {
						return deviceIDCache;
					}
				}
			} else {
				try {
					// If the file cannot be created, dataPath is cleared, so later writes receive
					// an empty path.
					if (!FileUtil.createFile(dataPath)) {
						throw new IOException(dataPath);
					}
				} catch (IOException e) {
					e.printStackTrace();
					dataPath = "";
				} finally {
					// This return inside finally runs whether creation succeeded or not; with no
					// cached id, control continues to the id sources.
					if (StringUtil.isEmpty(deviceIDCache)) {
					} else {
						FileUtil.writeFile(dataPath, deviceIDCache, "");
						return deviceIDCache;
					}
				}
			}
		} else if (!StringUtil.isEmpty(deviceIDCache)) {
			return deviceIDCache;
		}

		// Reached only when no cached or file id was returned above.
		String deviceid = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceid = tm.getDeviceId();
			// Any exception from the telephony service, or an id rejected by isValidId, moves on
			// to the next source.
			if (isValidId(deviceid)) {
				pre.setDeviceId(deviceid);
				if (hasPermission) {
					FileUtil.writeFile(dataPath, deviceid, "");
				}
				return deviceid;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			deviceid = getSecondaryId(context);
			if (StringUtil.isNotEmpty(deviceid)) {
				pre.setDeviceId(deviceid);
				if (hasPermission) {
					FileUtil.writeFile(dataPath, deviceid, "");
				}
				return deviceid;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If getFallbackId throws, deviceid still holds what an earlier step left, such as a
		// telephony id rejected by isValidId when getSecondaryId also threw. Only when that value
		// is empty is "1" stored.
		try {
			deviceid = getFallbackId(context);
			pre.setDeviceId(deviceid);
			if (hasPermission) {
				FileUtil.writeFile(dataPath, deviceid, "");
			}
		} catch (Exception e2) {
			e2.printStackTrace();

			if (StringUtil.isNotEmpty(deviceid)) {
				pre.setDeviceId(deviceid);
				if (hasPermission) {
					FileUtil.writeFile(dataPath, deviceid, "");
				}
			} else {
				deviceid = "1";
				pre.setDeviceId(deviceid);
				if (hasPermission) {
					FileUtil.writeFile(dataPath, deviceid, "");
				}
			}
		}
		return deviceid;
	}

}
