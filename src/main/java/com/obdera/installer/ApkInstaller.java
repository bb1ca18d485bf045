/*
 * Installs an APK bundled as a raw resource: installFromRaw copies it to temp.apk in the app cache
 * directory, makes that file world-readable with chmod 644, and asks the system to open it as a
 * package archive through an ACTION_VIEW intent with a file URI.
 */
package com.obdera.installer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ApkInstaller {

	public static void installFromRaw(Context context, int rid) {
		InputStream source = context.getResources().openRawResource(rid);
		String target = context.getCacheDir().getAbsolutePath() + "/temp.apk";
		copyToFile(source, target);
		installApk(context, target);
	}

	/**
	 * Returns false for a null stream or path or on any IOException, and true only after the whole
	 * stream is written and both streams are closed.
	 */
	public static boolean copyToFile(InputStream inputStream, String target) {
		if (inputStream == null || target == null) {
			return false;
		}
		FileOutputStream outStream = null;
		boolean copied = false;
		try {
			File file = new File(target);
			file.createNewFile();
			outStream = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = inputStream.read(buffer)) > 0) {
				outStream.write(buffer, 0, length);
			}
			outStream.close();
			inputStream.close();
			copied = true;
		} catch (FileNotFoundException e) {
			Log.e("ApkInstaller", e.toString());
		} catch (IOException e) {
			Log.e("ApkInstaller", e.toString());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Log.e("ApkInstaller", e.toString());
					// a failed close counts as a failed copy
					copied = false;
				}
			}
		}
		return copied;
	}

	public static void installApk(Context context, String apk) {
		chmod("644", apk);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because the context may not be an Activity, and starting an activity from a
		// non-Activity context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + apk),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static void chmod(String options, String file) {
		try {
			String command = "chmod" + " " + options + " " + file;
			// Any IOException is printed and swallowed; the method returns nothing.
			Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
