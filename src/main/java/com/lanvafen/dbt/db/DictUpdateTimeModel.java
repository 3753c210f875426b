/*
 * Records, per dictionary code, the update time string received in a response, in the dict_time
 * table. The list overload of saveUpdateTimeToDB upserts every bean inside one transaction, while
 * the single-bean overload upserts without opening one. getUpdateTime reads a stored time back and
 * falls back to an empty string.
 */
package com.lanvafen.dbt.db;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.lanvafen.dbt.bean.BaseResponse;

import java.util.List;

public class DictUpdateTimeModel extends BaseResponse {

	public List<DictUpdateTimeBean> data;

	/**
	 * If any upsert throws, the exception is caught and ignored, setTransactionSuccessful is
	 * skipped, and endTransaction rolls back the whole list.
	 */
	public static void saveUpdateTimeToDB(List<DictUpdateTimeBean> data) {
		try {
			ActiveAndroid.beginTransaction();
			for (DictUpdateTimeBean timeBean : data) {
				DictUpdateTimeBean.insertOrUpdate(timeBean);
			}
			ActiveAndroid.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	public static void saveUpdateTimeToDB(DictUpdateTimeBean timeBean) {
		DictUpdateTimeBean.insertOrUpdate(timeBean);
	}

	@Table(name = "dict_time")
	public static class DictUpdateTimeBean extends Model {

		/**
		 * The Java field id is stored in the column named code, so the queries below filter on
		 * "code".
		 */
		@Column(name = "code")
		public int id;// 字典码

		@Column(name = "updatetime")
		public String updateTime;// 字典更新时间

		/**
		 * Matches on the code column: an existing row only has updatetime overwritten; otherwise
		 * this bean becomes a new row.
		 */
		public static void insertOrUpdate(DictUpdateTimeBean dUpTime) {
			From checkFrom = new Select().from(DictUpdateTimeBean.class).where(
					"code = ?", dUpTime.id);
			if (checkFrom.exists()) {
				new Update(DictUpdateTimeBean.class).set("updatetime = ?",
						dUpTime.updateTime).where("code = ?", dUpTime.id)
						.execute();
			} else {
				dUpTime.save();
			}
		}

		public static DictUpdateTimeBean getItem(int dicCode) {
			return new Select()
					.from(DictUpdateTimeBean.class)
					.where("code = ?", dicCode)
					.executeSingle();
		}
		
		/**
		 * Yields "" when dicCode has no stored row, for example a code that was never saved.
		 */
		public static String getUpdateTime(int dicCode){
			String updateTimeString = "";
			DictUpdateTimeBean detailBean = getItem(dicCode);
			if(detailBean==null)return updateTimeString;
			else{
				updateTimeString = detailBean.updateTime;
				return updateTimeString;
			}
		}
	}
}
