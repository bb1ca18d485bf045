/*
 * Saves a password string into the User table row keyed by _id and reads it back. Reading decrypts
 * the stored value with CryptUtil, using a key chosen from the current or a previous user id. Any
 * failure is printed and swallowed, so callers never see an exception.
 */
package com.obdera.chinaacc.pad.app.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.framework.crypto.CryptUtil;
import com.obdera.framework.database.DatabaseUtil;
import com.obdera.framework.util.StringUtil;

/**
 * 描述:读取数据库信息
 */
public class FileStore {
	
	/**
	 * 保存用户密码
	 * 
	 * @param userID
	 * @param psw
	 */
	public static void saveUserPassword(String userID, String psw) {
		try {
			String sql = "update User set UserPsw =? where _id = ?";
			DatabaseUtil.getInstance()
					.execSqlWithArgs(sql, new Object[] { psw, userID });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取用户密码
	 * 
	 * @param userID
	 * @param preUid
	 * @return
	 */
	public static String getUserPassword(String userID,String preUid) {
		String psw = "";
		Cursor cursor;
		if (!TextUtils.isEmpty(userID)) {
			try {
				cursor = DatabaseUtil
						.getInstance()
						.query("select UserPsw from User where _id = ?",
								new String[] { userID });
				if (cursor.moveToFirst()) {
					psw = cursor.getString(0);
					if(StringUtil.isNotEmpty(psw)){
						// The key is userID when AppConfig2 reports it for this user, otherwise
						// preUid when that is not empty; with neither, the stored text is returned
						// as is. If decryption throws, psw keeps the raw stored text.
						try {
							//是否存在用当前的uid保留密码
							if (AppConfig2.getInstance().isChangeEncryptPsw(userID)) {
								psw = CryptUtil.decrypt(userID, psw);
							}else if(StringUtil.isNotEmpty(preUid)){
								psw = CryptUtil.decrypt(preUid, psw);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return psw;
	}

}
