/*
 * Resolves a device id by trying, in order, a one-line file named device at the external storage
 * root, the id saved in app preferences, the telephony device id, the MAC address and a fallback
 * id, and returns at the first usable one. Preferences and the file are kept in step: a value
 * found in one is copied to the other when the other is empty, and each newly obtained id is saved
 * to both. When both already hold an id, the preference value is returned and the file is left as
 * it is.
 */
package com.obdera.startup.device;

import android.Manifest;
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

/**
 * 获取设备 DeviceId
 */
public class DeviceIdHelper extends VersionUtil {
	/**
	 * 获取规则：
	 * 
	 * 1. 存储卡文件中有 DeviceId：返回本地存储的 DeviceId（本地没有时保存并返回文件中的值）
	 * 2. 存储卡文件中没有 DeviceId 而本地存储有：写入存储卡文件并返回
	 * 3. 取手机自带的 DeviceId
	 * 4. 无有效 DeviceId：用 macAddress 作为 DeviceId
	 * 5. 无有效 macAddress：用备用 id 作为 DeviceId
	 * 6. 以上都行不通，保存默认值并返回空串
	 * 
	 * @param context 上下文
	 * @return 设备 id
	 */
	public static String loadDeviceId(Context context) {
		// Appended directly to the external storage root path, so the leading slash is what
		// separates the file name from the directory.
		final String DEVICEID_FILEPATH = "/device";
		// Stored in preferences and the file when every source fails, while the caller receives an
		// empty string for that call.
		final String DEFAULT_DEVICEID = "1";
		String sdDeviceId = "";
		
		// 获取此项目 shared preference 中保存的设备 id
		BasePreferences appPreferences = AppPreferences.getInstance();
		// Whether this preference value is empty decides most of the early returns below.
		String deviceId = appPreferences.getDeviceId();

		/***************************************** 获取外部存储卡的DeviceId的值 *******************************************/
		String address = "";
		// 取出外部存储卡中的设备 ID
		if (Manifest.permission.READ_EXTERNAL_STORAGE != null
				&& Manifest.permission.WRITE_EXTERNAL_STORAGE != null) {
			// 外部存储路径
			address = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ DEVICEID_FILEPATH;
			// 存储卡上的 deviceId 文件
			File f = new File(address);
			if (f.exists()) {
				// 读取外部存储卡中的 deviceId
				InputStream inputStream;
				try {
					// Opening can still throw FileNotFoundException for an existing path that
					// cannot be read, which is handled in the catch below.
					inputStream = new FileInputStream(f);
					if (inputStream != null) {
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(inputStream));
						// Only the first line is read, and readLine returns null for an empty
						// file, so sdDeviceId can be null when tested below.
						try {
							// 取出外部存储卡中的 deviceID
							sdDeviceId = reader.readLine();
							// 关闭流
							reader.close();
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// 外部存储卡有 DeviceId
						if (!StringUtil.isEmpty(sdDeviceId)) {
							// 本地存储没有
							if (StringUtil.isEmpty(deviceId)) {
								// Example: the file holds "abc" and preferences are empty, so
								// "abc" is saved and returned; if preferences held "xyz", "xyz"
								// would be returned and the file left unchanged.
								appPreferences.setDeviceId(sdDeviceId);
								deviceId = sdDeviceId;
							}
							// 存储卡上有 DeviceId , 直接返回
							return deviceId;
						}
						// 外部存储卡无 DeviceId
						else {
							// 本地存储有
							if (!StringUtil.isEmpty(deviceId)) {
								// 将本地存储的值写到存储卡里面
								FileUtil.writeFile(address, deviceId, "");
								// 存储卡上未取到 DeviceId , 直接返回
								return deviceId;
							}
						}
					}

				} catch (FileNotFoundException e) {
					// If the file cannot be opened, a stored preference id is still returned;
					// otherwise resolution falls through to the telephony step.
					e.printStackTrace();
					// 本地存储有
					if (!StringUtil.isEmpty(deviceId)) {
						// 存储卡上未取到 DeviceId , 直接返回
						return deviceId;
					}
				}
			} else {
				try {
					// Creating the empty file lets the later steps write the resolved id into it.
					FileUtil.createFile(address);
				} catch (IOException e) {
					// Clearing address means every later writeFile call in this method receives an
					// empty path.
					e.printStackTrace();
					// 文件创建失败，不再使用存储卡路径
					address = "";
				} finally {
					// 本地存储有
					if (!StringUtil.isEmpty(deviceId)) {
						// Runs whether or not creation succeeded, so a stored preference id is
						// written out and returned in both cases.
						FileUtil.writeFile(address, deviceId, "");
						// 存储卡上未取到 DeviceId , 直接返回
						return deviceId;
					}
				}
			}
		} else {
			// 本地存储有，直接返回
			if (!StringUtil.isEmpty(deviceId)) {
				// In this branch address stays empty, so later writes also receive an empty path.
				return deviceId;
			}
		}

		
		/***************************************** 获取手机自带的DeviceId的值 *******************************************/
		
		try {
			// Any exception here, such as a SecurityException when the phone-state permission is
			// missing, is caught below and sends resolution on to the MAC step.
			TelephonyManager tm= (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
			deviceId = tm .getDeviceId();

			// 判断 id 有效性
			if (isValidId(deviceId)) {
				// Saved to preferences and the file so the next call returns at one of the earlier
				// steps.
				appPreferences.setDeviceId(deviceId);

				// 存取外部存储卡id
				if (Manifest.permission.READ_EXTERNAL_STORAGE != null
						&& Manifest.permission.WRITE_EXTERNAL_STORAGE != null) {
					FileUtil.writeFile(address, deviceId, "");
				}
				// 返回 id
				return deviceId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}



		/***************************************** 获取接口地址的DeviceId的值 *******************************************/
		
		try {
			// Reached only when the telephony id was invalid or its lookup threw.
			deviceId = getMacAddress(context);
			// mac 有效
			if (StringUtil.isValid(deviceId)) {
				appPreferences.setDeviceId(deviceId);
				// 存取外部存储卡id
				if (Manifest.permission.READ_EXTERNAL_STORAGE != null
						&& Manifest.permission.WRITE_EXTERNAL_STORAGE != null) {
					FileUtil.writeFile(address, deviceId, "");
				}
				// 返回 id
				return deviceId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}



		/***************************************** 获取备用的DeviceId *******************************************/

		try {
			// 获取unique id
			deviceId = getFallbackId(context);
			// The fallback result is saved without a validity check when nothing throws.
			appPreferences.setDeviceId(deviceId);
			// 存储外部存储卡id
			if (Manifest.permission.READ_EXTERNAL_STORAGE != null
					&& Manifest.permission.WRITE_EXTERNAL_STORAGE != null) {
				FileUtil.writeFile(address, deviceId, "");
			}
		} catch (Exception e) {
			// If getFallbackId itself threw, deviceId still holds the value rejected by the MAC
			// step, which normally leads to the default branch.
			e.printStackTrace();
			// deviceId 有效
			if (StringUtil.isValid(deviceId)) {
				appPreferences.setDeviceId(deviceId);
				// 存储外部存储卡id
				if (Manifest.permission.READ_EXTERNAL_STORAGE != null
						&& Manifest.permission.WRITE_EXTERNAL_STORAGE != null) {
					FileUtil.writeFile(address, deviceId, "");
				}
			}
			// 默认 id
			else {
				appPreferences.setDeviceId(DEFAULT_DEVICEID);
				// 存储外部存储卡id
				if (Manifest.permission.READ_EXTERNAL_STORAGE != null
						&& Manifest.permission.WRITE_EXTERNAL_STORAGE != null) {
					FileUtil.writeFile(address, DEFAULT_DEVICEID, "");
				}
				// Example: all sources fail, so "1" is stored and "" returned; the next call then
				// finds "1" in preferences and returns it early.
				deviceId = "";
			}
		}

		return deviceId;
	}
}
