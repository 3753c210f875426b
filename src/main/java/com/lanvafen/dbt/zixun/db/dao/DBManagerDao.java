/*
 * Keeps cache timestamps in the manager table. Each row is identified by table_name and, in the
 * group-aware methods, also by groupid, and it stores the update_cache, update_cache_begin and
 * update_cache_local values. Rows are created by the insert methods and then changed or read by
 * matching those keys. The update methods change nothing when no row matches, so a row must be
 * inserted first. Readers return an empty string when no row exists.
 */
package com.lanvafen.dbt.zixun.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBManagerDao {
	private SQLiteDatabase db;

	public DBManagerDao(Context mContext) {
		SQLHelper dbHelper = new SQLHelper(mContext);
		// One handle, opened here, serves every read and write of this object.
		db = dbHelper.getReadableDatabase();

	}

	// 插入table_name, update_cache, update_cache_begin, update_cache_local的值
	public void insertTimes2ManagerTable(String table_name_value, String update_cache_value,
			String update_cache_begin_value, String update_cache_local_value) {
		ContentValues cv = new ContentValues();
		cv.put("table_name", table_name_value);
		cv.put("update_cache", update_cache_value);
		cv.put("update_cache_begin", update_cache_begin_value);
		cv.put("update_cache_local", update_cache_local_value);

		// insertOrThrow raises SQLException when the insert fails, and this method does not catch
		// it; insertTime_insert uses insert instead, which only returns -1.
		db.insertOrThrow(DBCall.TABLE_MANAGER, null, cv);
	}
	
	/**
	 * Same as above, but it also records groupid, so the row can be reached by the methods that
	 * match on table name and group.
	 */
	public void insertTimes2ManagerTable(String table_name_value, String update_cache_value,
			String update_cache_begin_value, String update_cache_local_value, String groupId) {
		ContentValues cv = new ContentValues();
		cv.put("table_name", table_name_value);
		cv.put("update_cache", update_cache_value);
		cv.put("update_cache_begin", update_cache_begin_value);
		cv.put("update_cache_local", update_cache_local_value);
		cv.put("groupid", groupId);

		db.insertOrThrow(DBCall.TABLE_MANAGER, null, cv);
	}

	// 按照字段名称更新该字段的值
	public void updateTimes2ManagerTableByColumnname(String tableName, String value,
			String columnName) {
		// columnName is used as the ContentValues key and must name an existing manager column.
		// value is what is stored.
		ContentValues cv = new ContentValues();
		cv.put(columnName, value);
		// Matches on table_name only, so every group's row for that table receives the value.
		db.update(DBCall.TABLE_MANAGER, cv, "table_name=?",
				new String[] { tableName });
	}
	
	public void updateTimes2ManagerTableByColumnname(String tableName, String value,
													 String columnName, String groupId) {
		ContentValues cv = new ContentValues();
		cv.put(columnName, value);
		db.update(DBCall.TABLE_MANAGER, cv, "table_name=? and groupid=?",
				new String[] { tableName , groupId});
	}

	// 按照字段名称查询该字段的值
	public String getTimeFromManagerTableByColumnname(String tableName,
			String columnName) {
		// Empty when no row matches or the query fails; when several groups exist for the table,
		// the first row the cursor returns is used.
		String res = "";
		Cursor cursor = null;
		try {
			cursor = db.query(DBCall.TABLE_MANAGER, new String[] { columnName },
					"table_name=?", new String[] { tableName }, null, null, null);
			if (cursor.moveToNext()) {
				res = cursor.getString(0);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return res;
	}
	
	public String getTimeFromManagerTableByColumnname(String tableName,
													 String columnName, String groupId) {
		Cursor cursor = null;
		String value = "";
		try {
			cursor = db.query(DBCall.TABLE_MANAGER, new String[] { columnName },
					"table_name=? and groupid=?", new String[] { tableName, groupId }, null, null, null);
			if (cursor.moveToNext()) {
				value = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return value;
	}

	// 更新表的某一组缓存时间
	public void insertTimeCache(String table_name_row, String update_cache_time,String groupId) {
		// Writing table_name with its own value leaves the match unchanged, so only update_cache
		// changes; if no row exists for the table and group, nothing is created.
		ContentValues cv = new ContentValues();
		cv.put("table_name", table_name_row);
		cv.put("update_cache", update_cache_time);

		db.update(DBCall.TABLE_MANAGER, cv, "table_name=? and groupid=?",
				new String[] { table_name_row, groupId });
	}

	// 插入该组缓存的开始时间,完成时间和本地时间
	public void insertTime_insert(String table_name_row, String update_cache,
			String update_cache_begin, String update_cache_local,String groupId) {
		ContentValues cv = new ContentValues();
		cv.put("table_name", table_name_row);
		cv.put("update_cache", update_cache);
		cv.put("update_cache_begin", update_cache_begin);
		cv.put("update_cache_local", update_cache_local);
		cv.put("groupid", groupId);

		// A failed insert returns -1, and that result is not checked here.
		db.insert(DBCall.TABLE_MANAGER, null, cv);
	}

	// 更新该组缓存的开始时间
	public void insertTimeCacheBegin(String table_name_row,
			String update_cache_begin,String groupId) {
		ContentValues cv = new ContentValues();
		cv.put("update_cache_begin", update_cache_begin);
		cv.put("table_name", table_name_row);

		// Only rows already created for this table and group are affected; table_name is rewritten
		// with the value it already has.
		db.update(DBCall.TABLE_MANAGER, cv, "table_name=? and groupid=?",
				new String[] { table_name_row, groupId });
	}

	// 更新该组缓存的本地缓存时间
	public void insertTimeCacheLocal(String table_name_row,
			String update_cache_local,String groupId) {
		ContentValues cv = new ContentValues();
		cv.put("update_cache_local", update_cache_local);
		cv.put("table_name", table_name_row);

		// Like insertTimeCacheBegin, but this writes update_cache_local, and an unmatched table
		// and group leave the table unchanged.
		db.update(DBCall.TABLE_MANAGER, cv, "table_name=? and groupid=?",
				new String[] { table_name_row, groupId });
	}

	// 从表中取出updatecache的完成时间
	public String getTimeCache(String table_name_row,String groupId) {
		// Returns an empty string when no row exists yet for this table and group, or when the
		// query fails.
		String updatecache_time = "";
		Cursor cursor = null;
		try {
			cursor = db.query(DBCall.TABLE_MANAGER,
					new String[] { "update_cache" }, "table_name=? and groupid=? ",
					new String[] { table_name_row, groupId }, null, null, null);
			if (cursor.moveToNext()) {
				updatecache_time = cursor.getString(0);
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return updatecache_time;
	}

	// 从表中取出update_cache_begin的开始时间
	public String getTimeCacheBegin(String table_name_row,String groupId) {
		String updatecachebegin_time = "";
		Cursor cursor = null;
		try {
			// Reads the begin time written by insertTimeCacheBegin or insertTime_insert for the
			// same table and group.
			cursor = db.query(DBCall.TABLE_MANAGER,
					new String[] { "update_cache_begin" },
					"table_name=? and groupid=? ",
					new String[] { table_name_row, groupId }, null, null, null);
			if (cursor.moveToNext()) {
				updatecachebegin_time = cursor.getString(0);
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return updatecachebegin_time;
	}

}
