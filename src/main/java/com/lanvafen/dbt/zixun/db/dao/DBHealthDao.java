/*
 * Caches health articles in the health table, keyed by server id alone. The constructor opens one
 * handle, and every method uses it. Server sync deletes or upserts each item, and the list is
 * paged newest updateTime first. An article's body is saved and read back by id in the
 * content_details column. Titles are stored in the zstitle and zstitle2 columns and mapped back to
 * title and title2 on read.
 */
package com.lanvafen.dbt.zixun.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanvafen.dbt.zixun.bean.Knowloge;
import com.lanvafen.dbt.zixun.bean.Knowloge.KnowlogeItemItem;

import java.util.ArrayList;
import java.util.List;

public class DBHealthDao {
	private SQLiteDatabase db;

	public DBHealthDao(Context mContext) {
		SQLHelper dbHelper = new SQLHelper(mContext);
		// The inserts, updates and deletes below also go through this handle, and no method in
		// this class closes it.
		db = dbHelper.getReadableDatabase();
	}

	/**
	 * Zero-based paging with offset pageIndex * pagesize, so pageIndex 1 with pagesize 20 gives
	 * limit 20,20, which is rows 21 to 40.
	 */
	public List<KnowlogeItemItem> getDataByPageAndPageSize(int pageIndex,
			int pagesize) {
		List<KnowlogeItemItem> items = new ArrayList<KnowlogeItemItem>();

		Cursor query = null;
		try {
			query = db
					.rawQuery(
							"select id,publishedTime,zstitle,zstitle2,pictureUrl,createTime,updateTime from health order by updateTime desc limit "
									+ pageIndex * pagesize + "," + pagesize, null);
			while (query.moveToNext()) {
				Knowloge knowloge = new Knowloge();
				KnowlogeItemItem knowlogeItemItem = knowloge.new KnowlogeItemItem();
				knowlogeItemItem.setId(query.getString(0));
				knowlogeItemItem.setPublishedTime(query.getString(1));
				knowlogeItemItem.setTitle(query.getString(2));
				knowlogeItemItem.setTitle2(query.getString(3));
				knowlogeItemItem.setPictureUrl(query.getString(4));
				knowlogeItemItem.setCreateTime(query.getString(5));
				knowlogeItemItem.setUpdateTime(query.getString(6));

				items.add(knowlogeItemItem);
			}
		} catch (Exception e) {
		} finally {
			if (query != null) {
				query.close();
			}
		}

		return items;
	}

	public void update2KnowledgetableByTime(
			List<KnowlogeItemItem> knowledgeItemList) {

		for (int i = 0; i < knowledgeItemList.size(); i++) {
			String id = "";
			String publishedTime = "";
			String title = "";
			String title2 = "";
			String pictureUrl = "";
			String createTime = "";
			String updateTime ="";
			String deleteTime="";
			// Each upsert stores an empty content_details, so a synced item drops any body saved
			// earlier by insert_content_details.
			String content_details = "";
			deleteTime = knowledgeItemList.get(i).getDeleteTime();
			id = knowledgeItemList.get(i).getId();
			if(!TextUtils.isEmpty(deleteTime)){
			//如果该条记录后台返回过来的是已被删除的状态，则在数据库中也删除该条记录
				db.delete(DBCall.TABLE_HEALTH, "id=?", new String[]{id});
			}else{

				publishedTime = knowledgeItemList.get(i).getPublishedTime();
				title = knowledgeItemList.get(i).getTitle();
				title2 = knowledgeItemList.get(i).getTitle2();
				pictureUrl = knowledgeItemList.get(i).getPictureUrl();
				createTime = knowledgeItemList.get(i).getCreateTime();
				updateTime = knowledgeItemList.get(i).getUpdateTime();

				ContentValues cv = new ContentValues();
				cv.put("id", id);
				cv.put("publishedTime", publishedTime);
				cv.put("zstitle", title);
				cv.put("zstitle2", title2);
				cv.put("pictureUrl", pictureUrl);
				cv.put("createTime", createTime);
				cv.put("updateTime", updateTime);
				cv.put("deleteTime", deleteTime);
				cv.put("content_details", content_details);

				Cursor cursor = null;
				// Remains -1 when no row has this id, which sends the item to insert; otherwise
				// its row is updated in place by _id.
				int _id = -1;
				try {
					cursor = db.query(DBCall.TABLE_HEALTH, new String[] { "_id" },
							"id=?", new String[] { id }, null, null, null);
					if (cursor.moveToNext()) {
						_id = cursor.getInt(0);
					}
					if (_id >= 0) {
						db.update(DBCall.TABLE_HEALTH, cv, "_id=?",
								new String[] { String.valueOf(_id) });
					} else {
						db.insert(DBCall.TABLE_HEALTH, null, cv);
					}
				} catch (Exception e) {
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
	}

	/**
	 * Performs an update, not an insert: when no row has this id, nothing is written.
	 */
	public void insert_content_details(String contentDetails, String id) {
		ContentValues cv = new ContentValues();
		cv.put("content_details", contentDetails);
		db.update(DBCall.TABLE_HEALTH, cv, "id=?",
				new String[] { id });
	}

	/**
	 * Returns an empty string when no row has this id or the query throws.
	 */
	public String get_content_details(String id) {
		String content_details = "";
		Cursor cursor = null;

		try {
			cursor = db.rawQuery(
					"select content_details from health where id=?",
					new String[] { id });
			if (cursor.moveToNext()) {
				content_details = cursor.getString(0);
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return content_details;

	}
}
