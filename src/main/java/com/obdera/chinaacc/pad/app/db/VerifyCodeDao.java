/*
 * Inserts, deletes and lists verification-code rows in the user_verfycode table of ClockDatabase,
 * keyed by phone number. Saving does not remove earlier rows for the same number. queryVerifyCodes
 * returns every matching row, and deleteVerifyCode removes every matching row.
 */
package com.obdera.chinaacc.pad.app.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.chinaacc.pad.app.entity.VerifyCode;
import com.obdera.chinaacc.pad.app.ui.clock.data.ClockDatabase;
import com.obdera.framework.util.StringUtil;

import java.util.ArrayList;

/**
 * 验证码存储
 */

public class VerifyCodeDao {
	



	/**
	 * 保存验证码数据
	 */
	public static void saveVerifyCode(VerifyCode verifyCode) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("phoneNumber", verifyCode.getPhoneNumber());
		contentValues.put("verfyCode", verifyCode.getVerfyCode());
		contentValues.put("ptime", verifyCode.getPtime());
		ClockDatabase.getInstance().insert("user_verfycode",null,contentValues);
	}

	/**
	 * 删除验证码
	 * 
	 * @param phoneNumber
	 */
	public static void deleteVerifyCode(String phoneNumber) {
		// A null or empty number does nothing. SQL errors are printed and swallowed.
		if (StringUtil.isNotEmpty(phoneNumber)) {
			try {
				String sql = "delete from user_verfycode where phoneNumber = ?";
				ClockDatabase.getInstance().execSQL(sql, new String[] { phoneNumber });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 获取验证码
	 * 
	 */
	public static ArrayList<VerifyCode> queryVerifyCodes(String phoneNumber) {
		// Stays null when no row matches, so callers get null rather than an empty list.
		ArrayList<VerifyCode> list = null;
		String sql = "select verfyCode,phoneNumber,ptime from user_verfycode where phoneNumber = ?";
		Cursor cursor = ClockDatabase.getInstance().rawQuery(sql,new String[] { phoneNumber });
		int count = cursor.getCount();

		if (count > 0 && cursor.moveToFirst()) {
			list = new ArrayList<VerifyCode>();
			do {
				VerifyCode verifyCode = new VerifyCode();
				// Column indexes follow the select list: 0 is verfyCode, 1 is phoneNumber and 2 is
				// ptime.
				verifyCode.setVerfyCode(cursor.getString(0));
				verifyCode.setPhoneNumber(cursor.getString(1));
				verifyCode.setPtime(cursor.getString(2));
				list.add(verifyCode);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

}
