/*
 * Lazily created singleton. Its openDatabase fills the inherited database field with a writable
 * database from the DataManagerOpenHelper singleton, opened with the application context.
 */
package com.obdera.datamanager.database;

import com.obdera.framework.BaseVolleyApplication;

/**
 * 用于数据分析模块的数据库操作
 */
public class DataManagerDatabase extends BaseDatabaseHelper {

	private static DataManagerDatabase instance;

	/**
	 * 单例
	 * 
	 * @return 实例
	 */
	public static DataManagerDatabase getInstance() {
		if (instance == null) {
			instance = new DataManagerDatabase();
		}
		return instance;
	}

	/**
	 * 在父类中调用，用于打开数据库
	 */
	@Override
	public void openDatabase() {
		database = DataManagerOpenHelper.getInstance(BaseVolleyApplication.applicationContext)
				.getWritableDatabase();

	}
}
