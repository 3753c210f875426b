/*
 * Caches news channels in SQLite. The channel table holds every channel's id and name, and
 * channel_relative records which channels the user picked and in what order. A channel appears in
 * getUserChannel only when both tables have its id and its selected value is 1. It appears in
 * getOtherChannel only when channel_relative has no row for it. Every method opens a database from
 * the shared helper and closes it before returning, so no handle is kept between calls.
 */
package com.lanvafen.dbt.zixun.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvafen.dbt.zixun.bean.ChannelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目dao
 */
public class ChannelDao implements ChannelDaoInface {
	/**
	 * Each method gets its own database handle from this helper and closes it before
	 * returning.
	 */
	private SQLHelper helper = null;

	public ChannelDao(Context context) {
		helper = new SQLHelper(context);
	}

	@Override
	public boolean addCache(ChannelItem channel) {
		// Stays false unless insert returns a row id; SQLiteDatabase.insert reports failure as -1,
		// and any exception also leaves false.
		boolean res = false;
		SQLiteDatabase mSQLiteDatabase = null;
		try {
			mSQLiteDatabase = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("name", channel.getName());
			values.put("id", channel.getId());
			long result = 0;

			result = mSQLiteDatabase.insert(DBCall.TABLE_CHANNEL, null, values);

			if (result != -1) {// 执行成功
				res = true;
			} else
				res = false;
			return res;
		} catch (Exception e) {
		} finally {
			if (mSQLiteDatabase != null)
				mSQLiteDatabase.close();
		}
		return res;
	}
	
	/**
	 * 清空栏目关系表
	 */
	public void deleteCacheRelative(){
		// Removes every user selection, so afterwards getOtherChannel lists all channels and
		// getUserChannel lists none.
		String deleteSql = "DELETE FROM " + DBCall.TABLE_CHANNEL_RELATIVE
				+ ";";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(deleteSql);
		db.close();
	}
	
	/**
	 * 添加栏目关系表的记录（已存在时更新，此时返回false）
	 * @param channel
	 * @return
	 */
	public boolean addCacheRelative(ChannelItem channel) {
		boolean res = false;
		SQLiteDatabase mSQLiteDatabase = null;
		try {
			long result = -1;
			mSQLiteDatabase = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("id", channel.getId());
			values.put("orderId", channel.getOrderId());
			// Every row written here is marked selected, which getUserChannel requires before it
			// lists a channel.
			values.put("selected", 1);
			// -1 means no existing row for this channel id and selects the insert branch; a found
			// _id turns the call into an update of that row.
			int _id = -1;
			Cursor cursor = null;
			try {
				cursor = mSQLiteDatabase.query(
						DBCall.TABLE_CHANNEL_RELATIVE, new String[]{"_id"}, "id=?",
						new String[] { channel.getId() + "" },null,null,null);
				if (cursor.moveToNext()) {
					_id = cursor.getInt(0);
				}
				if(_id >=0){
					mSQLiteDatabase.update(DBCall.TABLE_CHANNEL_RELATIVE, values, "_id=?",
							new String[]{String.valueOf(_id)});
				}else{
					result=mSQLiteDatabase.insert(DBCall.TABLE_CHANNEL_RELATIVE, null, values);
				}
			} catch (Exception e) {

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			if (result != -1) {// 执行成功
				res = true;
			} else
				res = false;
			return res;
		} catch (Exception e) {
		} finally {
			if (mSQLiteDatabase != null)
				mSQLiteDatabase.close();
		}
		return res;
	}

	/**
	 * 获取用户自定义栏目
	 * 
	 * @return
	 */
	public List<ChannelItem> getUserChannel() {
		List<ChannelItem> categoryList = new ArrayList<ChannelItem>();
		SQLiteDatabase mSQLiteDatabase = null;
		Cursor cursor = null;
		try {
			mSQLiteDatabase = helper.getWritableDatabase();
			// Inner join: a channel_relative row whose id is missing from channel is skipped, and
			// so is any row whose selected value is not 1.
			cursor = mSQLiteDatabase
					.rawQuery(
							"select a.id,a.name, b.orderId,b.selected from channel a,channel_relative b where  a.id=b.id and b.selected=1 order by b.orderId",
							null);
			while (cursor.moveToNext()) {
				ChannelItem category = new ChannelItem();
				category.setId(cursor.getInt(0));
				category.setName(cursor.getString(1));
				category.setOrderId(cursor.getInt(2));
				category.setSelected(cursor.getInt(3));
				categoryList.add(category);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (mSQLiteDatabase != null) {
				mSQLiteDatabase.close();
			}
		}
		return categoryList;
	}

	/**
	 * 获取其他栏目
	 * 
	 * @return
	 */
	public List<ChannelItem> getOtherChannel() {
		List<ChannelItem> categoryList = new ArrayList<ChannelItem>();
		SQLiteDatabase mSQLiteDatabase = null;
		Cursor cursor = null;
		try {
			mSQLiteDatabase = helper.getWritableDatabase();
			// Selection state is ignored here, because any channel_relative row for an id hides
			// that channel, whatever its selected value.
			cursor = mSQLiteDatabase
					.rawQuery(
							"select id,name  from channel where  id not in(select id from channel_relative)",
							null);
			while (cursor.moveToNext()) {
				ChannelItem category = new ChannelItem();
				category.setId(cursor.getInt(0));
				category.setName(cursor.getString(1));
				// Channels without a relation row have no order or selection, so both are set to
				// 0.
				category.setOrderId(0);
				category.setSelected(0);
				categoryList.add(category);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (mSQLiteDatabase != null) {
				mSQLiteDatabase.close();
			}
		}
		return categoryList;
	}

	@Override
	public void clearFeedTable() {
		// The delete runs and its handle is closed before revertSeq opens a handle of its own.
		String deleteSql = "DELETE FROM " + DBCall.TABLE_CHANNEL + ";";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(deleteSql);
		db.close();
		revertSeq();
	}

	private void revertSeq() {
		// sqlite_sequence holds the last AUTOINCREMENT key of each table. If the channel table
		// uses AUTOINCREMENT, setting this to 0 makes new rows count up from 1 again.
		String updateSql = "update sqlite_sequence set seq=0 where name='channel'";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(updateSql);
		db.close();
	}

}
