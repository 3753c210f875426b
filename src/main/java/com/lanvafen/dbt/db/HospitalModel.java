/*
 * Wraps a response carrying a list of hospitals and stores them in the hospital table, one row per
 * hospital number. saveHospitalToDB upserts the whole list inside a single transaction through
 * insertOrUpdate, keyed on the code column. getItem and getHospitalList read rows back.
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

import java.io.Serializable;
import java.util.List;

public class HospitalModel extends BaseResponse {

	@Table(name = "hospital")
	public static class HospitalModelBean  extends Model implements Serializable  {

		/**
		 * Held in the column code, which is the key that insertOrUpdate and getItem match on.
		 */
		@Column(name = "code")
		public long id;//医院编号
		
		@Column(name = "name")
		public String name;//医院名称

		/**
		 * An existing row only has its name overwritten; a new number saves the bean itself.
		 */
		public static void insertOrUpdate(HospitalModelBean hospitalBean) {
			From checkFrom = new Select().from(HospitalModelBean.class).where(
					"code = ?", hospitalBean.id);
			if (checkFrom.exists()) {
				new Update(HospitalModelBean.class).set("name = ?",
						hospitalBean.name).where("code = ?", hospitalBean.id)
						.execute();
			} else {
				hospitalBean.save();
			}
		}
		
		public static HospitalModelBean getItem(String code) {
			return new Select()
					.from(HospitalModelBean.class)
					.where("code = ?",code).executeSingle();
		}

		/**
		 * A failure on any bean leaves the transaction unmarked, so endTransaction rolls back the
		 * whole batch and the caller sees no error.
		 */
		public static void saveHospitalToDB(List<HospitalModelBean> data) {
			try {
				ActiveAndroid.beginTransaction();
				for (HospitalModelBean hospitalBean : data) {
					HospitalModelBean.insertOrUpdate(hospitalBean);
				}
				ActiveAndroid.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				ActiveAndroid.endTransaction();
			}
		}

		public static List<HospitalModel.HospitalModelBean> getHospitalList() {
			return new Select().from(HospitalModelBean.class).execute();
		}
	}

	public List<HospitalModelBean> data;
	
	
}
