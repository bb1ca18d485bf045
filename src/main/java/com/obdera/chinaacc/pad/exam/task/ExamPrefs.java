/*
 * Stores string values in the app-private SharedPreferences file named exam; saveString writes
 * with commit, which blocks until the value is persisted.
 */
package com.obdera.chinaacc.pad.exam.task;

import android.content.Context;
import android.content.SharedPreferences;

public class ExamPrefs {

	private SharedPreferences prefs;

	public ExamPrefs(Context context) {
		prefs = context.getSharedPreferences("exam", Context.MODE_PRIVATE);
	}

	public void saveString(String name, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(name, value);
		editor.commit();
	}

}
