/*
 * Keeps one SQLiteDatabase for the app and opens it read-write from the app's private files
 * directory. When getDatabase finds no usable handle, it first moves any database file found under
 * the external-storage directory named by the dbpath property into the files directory. It then
 * opens the file there, seeding it from the bundled asset of the same name when the file is
 * absent. dbDirectory is shared scratch state: getDatabase, open2 and backupDatabase each
 * overwrite it, while openDatabase and the asset copy read it. setContext must run before
 * getDatabase, open2 or backupDatabase, since all of them resolve paths through the context.
 */
package com.obdera.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.FileUtil;
import com.obdera.framework.util.StorageUtil;
import com.obdera.framework.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * @Description 获取数据库实例，dbpath和dbname从配置属性中读取
 */
public class DatabaseManager {
	private static DatabaseManager instance;
	private static String TAG = "DBHelper";
	protected String dbPath; // 外部存储下的数据库目录，不包括前面盘符
	protected String dbName; // 数据库名称
	protected String dbDirectory; // 数据库所在目录的绝对路径
	protected Context context;
	protected SQLiteDatabase database = null; // 数据库实例

	/**
	 * Reads dbpath and dbname from the shared config; if there are no properties, only the name
	 * gets a fixed default and dbPath stays null.
	 */
	private DatabaseManager() {
		Properties properties = ConfigManager.getInstance().getProperties();
		if (properties != null) {
			this.dbPath = properties.getProperty("dbpath");
			this.dbName = properties.getProperty("dbname");
		} else {
			dbName = "chinaacc.db";
		}
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    /**
     * 设置上下文Context,应在外部进行一次赋值
     * 
     * @param context 上下文
     */
    public void setContext(Context context) {
        this.context = context;
    }

	/**
	 * 获取数据库连接
	 * 
	 * @return 数据库
	 */
	public SQLiteDatabase getDatabase() {
		if (database == null || !database.isOpen() || database.isReadOnly()) {

			// 从存储卡拷贝数据库
			try {
				if (StorageUtil.isSdCardAvailable()) {
	                // Example: with external storage at /storage/emulated/0 and dbpath app/db, the
	                // file looked for is /storage/emulated/0/app/db/ followed by dbName.
	                dbDirectory = Environment.getExternalStorageDirectory() + File.separator + dbPath;
	                // 如果不存在则创建dbDirectory指定的目录。
	                FileUtil.createDirectory(dbDirectory);
	                File file = new File(dbDirectory + File.separator + dbName);
	                if (file.exists()) {// 如果内存卡上存在数据库
	                    String data = context.getFilesDir().getAbsolutePath() + File.separator + dbName; //应用目录
	                    String sdDb = dbDirectory + File.separator + dbName;
	                    if (copyFile(sdDb, data)) {
	                        Logger.debug(TAG, "拷贝db从存储卡到私有目录成功");
	                        // The external copy is deleted only after a successful copy, so a
	                        // failed copy leaves the original in place for the next attempt.
	                        FileUtil.deleteFile(sdDb);// 成功移动后删除旧数据库
	                    } else {
	                        Logger.debug(TAG, "拷贝db从存储卡到私有目录失败");
	                    }
	                }
			    }
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Closing first drops a stale read-only handle; open2 then resets dbDirectory to
				// the files directory, so the external path set above is never used for opening.
				closeDatabase();
				open2();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (database == null || !database.isOpen()) {
				Logger.debug(TAG, "数据库实例为空或未打开");
			}
		}
				
        return database;
    }
	
	/**
	 * 从data/data/getPackageName()/files/ 目录下打开数据库
	 */
	public void open2() {
		dbDirectory = context.getFilesDir().getAbsolutePath();
		closeDatabase();
		// The file is opened only if it already exists there or was just copied from the asset;
		// otherwise database stays as closeDatabase left it.
		if (checkDatabaseFile()) {
			openDatabase();
		}
		if (database != null && database.isOpen()) {
			Logger.info(TAG, "已打开data数据库实例");
		}
	}

	/**
	 * 默认私有目录备份数据库到存储卡
	 */
	public void backupDatabase() {
		String data = context.getFilesDir().getAbsolutePath() + File.separator + dbName; // 应用目录
	    String sdDb = Environment.getExternalStorageDirectory() + File.separator + dbPath + File.separator + "copy.db";
	    
	    // The copy result is ignored; clearing dbDirectory and closing the handle forces the next
	    // getDatabase call through open2, which sets dbDirectory again.
	    copyFile(data, sdDb);
	    dbDirectory = "";
	    closeDatabase();
	}

	/**
	 * 关闭数据库
	 */
	private void closeDatabase() {
		try {
			// Only an open handle is closed and nulled; a handle that is already closed stays in
			// the field until openDatabase replaces it.
			if (database != null && database.isOpen()) {
				Logger.debug(TAG, "close db");
				database.close();
				database = null;
				Logger.info(TAG, "已关闭数据库!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug(TAG, e.toString());
		}
	}
	
    /**
     * 检查数据库是否存在，不存在则从assets拷贝
     * 
     * @return 数据库文件是否可用
     */
    private boolean checkDatabaseFile() {

        boolean isAssets = false;
        // An empty dbDirectory, as backupDatabase leaves it, makes this report false without
        // touching the disk.
        if (StringUtil.isNotEmpty(dbDirectory)) {
            String dbPath = dbDirectory + File.separator + dbName;
            File file = new File(dbPath);
            if (file.exists()) {
                isAssets = true;
            } else {
                isAssets = copyFromAssets();
            }

        }
        return isAssets;
    }

	/**
	 * 打开数据库
	 * 
	 */
    private boolean openDatabase() {
        boolean isOpen = false;
        if (StringUtil.isEmpty(dbDirectory)) {
            return false;
        }

        String path = dbDirectory + File.separator + dbName;

        // 如果数据库实例未存在或已关闭，则重新打开
        if (database == null || !database.isOpen() || database.isReadOnly()) {
            if (database != null) {
                closeDatabase();
            }
            Logger.debug(TAG, "open db");
            // Throws SQLiteException if the file cannot be opened; getDatabase catches it around
            // open2, but a direct caller of open2 receives it.
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
            Logger.info(TAG, "从私有目录以读写模式打开数据库实例" + path);
            isOpen = true;
        } else {
            isOpen = true;
        }

        return isOpen;
    }
	
	/**
	 * 从assets拷贝数据库
	 * 
	 * @return 数据库拷贝是否成功
	 */
	private boolean copyFromAssets() {
		boolean isCopy = false;
		Logger.error(TAG, "开始从assets拷贝数据库!");
		InputStream is = null;
		try {
			if (StringUtil.isNotEmpty(dbDirectory)) {
				String dbName_path = dbDirectory + File.separator + dbName;

				String dbName_data = context.getFilesDir().getAbsolutePath() + File.separator + dbName; // 应用目录

				// When dbDirectory is the files directory, as open2 sets it, the two paths are
				// equal and the source is always the asset; otherwise an existing files-directory
				// copy is preferred over the asset.
				if (!dbName_data.equals(dbName_path)) { // 不是从私有目录拷贝的
					File file = new File(dbName_data);
					if (file.exists()) {
						is = new FileInputStream(dbName_data);
					} else {
						is = context.getResources().getAssets().open(dbName); // 从assets中拷贝
					}
				} else {
					is = context.getResources().getAssets().open(dbName); // 从assets中拷贝
				}

				FileOutputStream fos = new FileOutputStream(dbName_path);
				byte[] buffer = new byte[7168];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				isCopy = true;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			Logger.error(TAG, "从assets拷贝数据库失败!");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isCopy;
	}
	
	/**
	 * 拷贝文件
	 * @param sourceDbFilePath 源文件路径
	 * @param destDbFilePath 目标文件路径
	 * @return 拷贝是否成功
	 */
	private boolean copyFile(String sourceDbFilePath,  String destDbFilePath) {
		boolean isCopy = false;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// Returns false without copying when the source path is empty, equals the destination,
			// or names no file; a null destination throws inside the try and also ends in false.
			if (StringUtil.isNotEmpty(sourceDbFilePath) 
					&& !destDbFilePath.equals(sourceDbFilePath)) { 
				
				File file = new File(sourceDbFilePath);
				if (file.exists()) {
					is = new FileInputStream(sourceDbFilePath);
				} else {
					return false;
				}
				fos = new FileOutputStream(destDbFilePath);
				byte[] buffer = new byte[7168];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				isCopy = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger.error(TAG, "备份数据库失败!");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isCopy;
	}

}
