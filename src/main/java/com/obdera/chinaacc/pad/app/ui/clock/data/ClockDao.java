/*
 * Maps ClockItem objects to rows of the personal_clock table through the ClockDatabase singleton,
 * using the time string as the key for delete, update and lookup. Writes go through execSQL with
 * bound arguments. Reads build new ClockItem objects from cursor columns in the fixed select
 * order, and every failure is printed and swallowed rather than thrown.
 */
package com.obdera.chinaacc.pad.app.ui.clock.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.framework.util.StringUtil;

import java.util.ArrayList;

public class ClockDao {

	/**
	 * 插入一条闹钟数据
	 * 
	 * @param clockItem
	 */
	public static void insert(ClockItem clockItem) {
		// The tag column is written here but no query reads it back; queryAll filters on it, so
		// only rows saved with tag "1" are listed.
		ContentValues values = new ContentValues();
		values.put("clockTag", clockItem.getTag());
		values.put("clockName", clockItem.getName());
		values.put("clockTime", clockItem.getTime());
		values.put("isOpen", clockItem.getOpen());
		values.put("clockRepeat", clockItem.getRepeat());
		values.put("isVisble", clockItem.getVisible());
		ClockDatabase.getInstance().insert("personal_clock", null, values);
	}

	public static void deleteByTime(String time) {
		// Only a time that StringUtil judges non-empty reaches the delete, and every row with that
		// time is removed.
		if(StringUtil.isNotEmpty(time)){
			try {
				String[] whereValues = { time };
				String sql = "delete from personal_clock where clockTime = ?";
				ClockDatabase.getInstance().execSQL(sql, whereValues);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void updateItem(ClockItem clockItem, String oldTime) {
		// Bind order must match the placeholders: the four new values come first, then oldTime for
		// the where clause, and the visible flag is left unchanged.
		String[] whereValues = { 
				clockItem.getName(),
				clockItem.getTime(),
				clockItem.getOpen(), 
				clockItem.getRepeat(),
				oldTime};
		try {
			String sql = "update personal_clock set clockName = ?,clockTime = ? ,isOpen = ?,clockRepeat = ? where clockTime = ?";
			ClockDatabase.getInstance().execSQL(sql, whereValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updateOpenState(String isOpen, String oldTime) {
		String[] whereValues = { isOpen, oldTime, };
		try {
			String sql = "update personal_clock set isOpen = ? where clockTime = ?";
			ClockDatabase.getInstance().execSQL(sql, whereValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ArrayList<ClockItem> queryAll() {
		ArrayList<ClockItem> clockItems = new ArrayList<ClockItem>();
		String[] selectionArgs = new String[] { "1" };
		try {
			String sql = "select clockName,clockTime,isOpen,clockRepeat,isVisble from personal_clock where clockTag = ?";
			Cursor cursor = ClockDatabase.getInstance().rawQuery(sql,
					selectionArgs);

			// With no matching rows, the empty list created above is returned.
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					clockItems = new ArrayList<ClockItem>();
					do {
						ClockItem clockItem = new ClockItem();
						// Column indexes follow the select list: 0 is name, 1 time, 2 open, 3
						// repeat and 4 visible.
						clockItem.setName(cursor.getString(0));
						clockItem.setTime(cursor.getString(1));
						clockItem.setOpen(cursor.getString(2));
						clockItem.setRepeat(cursor.getString(3));
						clockItem.setVisible(cursor.getString(4));
						clockItems.add(clockItem);
					} while (cursor.moveToNext());
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return clockItems;
	}

	public static ClockItem queryByTime(String time) {
		String[] selectionArgs = new String[] { time };
		// With no match, the result is a fresh ClockItem with every field null, not a null
		// reference.
		ClockItem clockItem = new ClockItem();
		try {
			String sql = "select clockName,clockTime,isOpen,clockRepeat,isVisble from personal_clock where clockTime = ?";
			Cursor cursor = ClockDatabase.getInstance().rawQuery(sql,
					selectionArgs);
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					clockItem.setName(cursor.getString(0));
					clockItem.setTime(cursor.getString(1));
					clockItem.setOpen(cursor.getString(2));
					clockItem.setRepeat(cursor.getString(3));
					clockItem.setVisible(cursor.getString(4));
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return clockItem;
	}
}
