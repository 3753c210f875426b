/*
 * Caches department knowledge articles in the department_knowledge table. Each row is keyed by its
 * server id together with a group id. The constructor opens one database handle, and every method
 * shares it until close() is called, so the object cannot be used after close(). Server sync goes
 * through update2KnowledgetableByTime, which deletes or upserts each item. Readers page the list
 * newest first, and they fetch or store an article's body, read flag and collect status by id
 * alone.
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

/**
 * 
 * 科室知识的本地缓存
 * 
 */
public class DBDeparymentKnowledgeDao {
	private SQLiteDatabase db;
	private Context context;
	private SQLHelper dbHelper;

	public DBDeparymentKnowledgeDao(Context mContext) {
		context = mContext;
		dbHelper = new SQLHelper(context);
		// Kept open for the object's lifetime; the insert, update and delete methods below also
		// write through this handle.
		db = dbHelper.getReadableDatabase();
	}
	/**
	 * Zero-based paging across all groups, newest updateTime first. pageIndex 2 with pagesize 10
	 * gives "limit 20,10", which is rows 21 to 30.
	 */
	public List<KnowlogeItemItem> getDataByPageAndPageSize(int pageIndex,
			int pagesize) {
		List<KnowlogeItemItem> items = new ArrayList<KnowlogeItemItem>();

		Cursor query = null;
		try {
			query = db
					.rawQuery(
							"select id,publishedTime,title,title2,pictureUrl,updateTime,isread from department_knowledge order by updateTime desc limit "
									+ pageIndex * pagesize + "," + pagesize, null);
			while (query.moveToNext()) {
				Knowloge knowloge = new Knowloge();
				KnowlogeItemItem knowlogeItemItem = knowloge.new KnowlogeItemItem();
				knowlogeItemItem.setId(query.getString(0));
				knowlogeItemItem.setPublishedTime(query.getString(1));
				knowlogeItemItem.setTitle(query.getString(2));
				knowlogeItemItem.setTitle2(query.getString(3));
				knowlogeItemItem.setPictureUrl(query.getString(4));
				knowlogeItemItem.setUpdateTime(query.getString(5));
				knowlogeItemItem.setIsRead(query.getString(6));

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
	/**
	 * Same paging as the overload above, limited to one groupid: pageIndex 0 with pagesize 10
	 * gives limit 0,10, which is the first ten rows of that group.
	 */
	public List<KnowlogeItemItem> getDataByPageAndPageSize(int pageIndex,
														   int pagesize, String groupId) {
		List<KnowlogeItemItem> items = new ArrayList<KnowlogeItemItem>();

		Cursor query = null;
		try {
			query = db
					.rawQuery(
							"select id,publishedTime,title,title2,pictureUrl,updateTime,isread from department_knowledge where groupid=? order by updateTime desc limit "
									+ pageIndex * pagesize + "," + pagesize, new String[] { groupId });
			while (query.moveToNext()) {
				Knowloge knowloge = new Knowloge();
				KnowlogeItemItem knowlogeItemItem = knowloge.new KnowlogeItemItem();
				knowlogeItemItem.setId(query.getString(0));
				knowlogeItemItem.setPublishedTime(query.getString(1));
				knowlogeItemItem.setTitle(query.getString(2));
				knowlogeItemItem.setTitle2(query.getString(3));
				knowlogeItemItem.setPictureUrl(query.getString(4));
				knowlogeItemItem.setUpdateTime(query.getString(5));
				knowlogeItemItem.setIsRead(query.getString(6));

				items.add(knowlogeItemItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (query != null) {
				query.close();
			}
		}

		return items;
	}

	public void update2KnowledgetableByTime(List<KnowlogeItemItem> knowledgeItemList) {

		for (int i = 0; i < knowledgeItemList.size(); i++) {
			String id = "";
			String publishedTime = "";
			String title = "";
			String title2 = "";
			String pictureUrl = "";
			// Every upsert writes isread as 0 and contentdetails as empty, so an item that is
			// synced again loses its read flag and any saved body.
			String isRead = "0";
			String contentDetails = "";
			String updateTime = "";
			String deleteTime = "";
			deleteTime = knowledgeItemList.get(i).getDeleteTime();
			id = knowledgeItemList.get(i).getId();
			// groupId scopes both the delete and the lookup, so the same id in another group is a
			// separate row that stays untouched.
			String groupId = knowledgeItemList.get(i).getGroupId();
			if (!TextUtils.isEmpty(deleteTime)) {
				// 如果该条记录后台返回过来的是已被删除的状态，则在数据库中也删除该条记录
				db.delete(DBCall.TABLE_DEPARTMENT_KNOWLEDGE, "id=? and groupid=?",
						new String[] { id , groupId});
			} else {

				publishedTime = knowledgeItemList.get(i).getPublishedTime();
				title = knowledgeItemList.get(i).getTitle();
				title2 = knowledgeItemList.get(i).getTitle2();
				pictureUrl = knowledgeItemList.get(i).getPictureUrl();
				updateTime = knowledgeItemList.get(i).getUpdateTime();

				ContentValues cv = new ContentValues();
				cv.put("id", id);
				cv.put("publishedTime", publishedTime);
				cv.put("title", title);
				cv.put("title2", title2);
				cv.put("pictureUrl", pictureUrl);
				cv.put("updateTime", updateTime);
				cv.put("deleteTime", deleteTime);
				cv.put("groupid", groupId);
				cv.put("isread", isRead);
				cv.put("contentdetails", contentDetails);

				Cursor c = null;
				// Stays -1 when no row has this id and group, which sends the item to insert
				// instead of update.
				int _id = -1;
				try {

					c = db.query(DBCall.TABLE_DEPARTMENT_KNOWLEDGE, new String[] { "_id" },
							"id=? and groupid=?", new String[] { id, groupId }, null, null, null);
					if (c.moveToNext()) {
						_id = c.getInt(0);
					}
					if (_id >= 0) {

						db.update(DBCall.TABLE_DEPARTMENT_KNOWLEDGE, cv, "_id=? and groupid=?",
								new String[] { String.valueOf(_id), groupId });
					} else {
						db.insert(DBCall.TABLE_DEPARTMENT_KNOWLEDGE, null, cv);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		}
	}
	/**
	 * Matches on id only, so when several groups hold the same id, the first row the cursor
	 * returns is used; if no row matches, the result is an empty string.
	 */
	public String getContentDetailsById(String id) {

		String contentDetails = "";

		Cursor query = null;
		try {
			query = db.query(DBCall.TABLE_DEPARTMENT_KNOWLEDGE,

			new String[] { "contentdetails" },

			"id=?",

			new String[] { id },

			null,

			null,

			null);
			if (query.moveToNext()) {
				contentDetails = query.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (query != null)
				query.close();
		}

		return contentDetails;
	}

	public void saveContentDetailsById(String contentDetails, String id) {
		try {
			ContentValues cv = new ContentValues();

			cv.put("contentdetails", contentDetails);

			// Updates every row with this id in any group; with no matching row nothing is stored
			// and no error is raised.
			db.update(DBCall.TABLE_DEPARTMENT_KNOWLEDGE, cv, "id=?",

			new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets isread to 1 on every row with this id, across all groups.
	 */
	public void saveIsReadStateById(String id) {

		ContentValues cv = new ContentValues();

		cv.put("isread", "1");

		db.update(DBCall.TABLE_DEPARTMENT_KNOWLEDGE, cv, "id=?",

		new String[] { id });

	}

	public void close() {

		db.close();
	}

	/**
	 * Stores status in the isCollect column of each row with this id; getStatusById reads it back.
	 */
	public void updateStatusById(String id, int status) {
		ContentValues cv = new ContentValues();
		cv.put("isCollect", status);
		db.update(DBCall.TABLE_DEPARTMENT_KNOWLEDGE, cv, "id=?",

		new String[] { id });
	}

	/**
	 * Returns 0 when no row has this id or the query fails, so a missing row and a stored 0 look
	 * the same to the caller.
	 */
	public int getStatusById(String id) {
		Cursor cursor = null;
		int collect_status = 0;
		try {
			cursor = db.query(DBCall.TABLE_DEPARTMENT_KNOWLEDGE,

			new String[] { "isCollect" },

			"id=?",

			new String[] { id },

			null,

			null,

			null);
			if (cursor.moveToNext()) {
				collect_status = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return collect_status;
	}
}
