/*
 * Holds one lazily created BaseDatabase whose openDatabase takes a writable handle from the
 * ClockDbHelper singleton, built on the application context.
 */
package com.obdera.chinaacc.pad.app.ui.clock.data;

import com.obdera.chinaacc.pad.app.ui.ModelApplication;

public class ClockDatabase extends BaseDatabase {

	private static ClockDatabase instance;

	public static ClockDatabase getInstance() {
		if (null == instance) {
			instance = new ClockDatabase();
		}
		return instance;
	}

	@Override
	public void openDatabase() {
		database = ClockDbHelper.getInstance(ModelApplication.appContext).getWritableDatabase();
	}

}
