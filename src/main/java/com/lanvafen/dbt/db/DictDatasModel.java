/*
 * Holds a server response whose data maps dictionary type keys to code-to-name maps, and stores it
 * in the dict_data table as one row per type and code pair. saveUpdateDataToDB walks both map
 * levels inside one ActiveAndroid transaction, parsing the string keys to numbers and upserting
 * each entry through insertOrUpdate. getItem, getDataName and getDicDataList read the table back
 * by type and code, or by type alone.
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
import java.util.Map;

public class DictDatasModel extends BaseResponse implements Serializable {

	public Map<String, Map<String, String>> getData() {
		return data;
	}
	public void setData(Map<String, Map<String, String>> data) {
		this.data = data;
	}

	private Map<String, Map<String, String>> data;

	/**
	 * Example: data {"3": {"10": "Alpha", "11": "Beta"}} gives two rows, (3, 10, Alpha) and (3,
	 * 11, Beta).
	 */
	public static void saveUpdateDataToDB(Map<String, Map<String, String>> data) {
		try {
			ActiveAndroid.beginTransaction();
			for(String key : data.keySet()){
				Map<String,String> dict = data.get(key);
				for(String codeString : dict.keySet()){
					DictDatasModelBean dictDatasModelBean = new DictDatasModelBean();
					// A non-numeric key makes parseInt or parseLong throw. The catch below ends
					// the loop, and because setTransactionSuccessful is then skipped, every row
					// written in this call is rolled back.
					dictDatasModelBean.type_dic = Integer.parseInt(key);
					dictDatasModelBean.code = Long.parseLong(codeString);
					dictDatasModelBean.name = dict.get(codeString);
					DictDatasModelBean.insertOrUpdate(dictDatasModelBean);
				}
			}
			ActiveAndroid.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			// Runs on both success and failure so the open transaction is closed; the rows are
			// committed only if setTransactionSuccessful was reached.
			ActiveAndroid.endTransaction();
		}
	}

	@Table(name = "dict_data")
	public static class DictDatasModelBean extends Model implements Serializable {

		@Column(name = "type_dic")
		public int type_dic;// 字典类型码

		@Column(name = "code")
		public long code;// 字典项编码

		@Column(name = "name")
		public String name;//字典名称


		/**
		 * Upsert keyed by the (type_dic, code) pair: an existing row only has its name replaced;
		 * otherwise this bean is saved as a new row.
		 */
		public static void insertOrUpdate(DictDatasModelBean dictDataBean) {
			From checkFrom = new Select().from(DictDatasModelBean.class).where(
					"type_dic = ? and code = ?", dictDataBean.type_dic, dictDataBean.code);
			if (checkFrom.exists()) {
				new Update(DictDatasModelBean.class).set("name = ?",
						dictDataBean.name).where("type_dic = ? and code = ?",
						dictDataBean.type_dic, dictDataBean.code).execute();
			} else {
				dictDataBean.save();
			}
		}

		/**
		 * code arrives as a String and is bound as a query argument against the numeric code
		 * column; executeSingle yields null when nothing matches.
		 */
		public static DictDatasModelBean getItem(int type_dic,String code) {
			return new Select()
					.from(DictDatasModelBean.class)
					.where("type_dic = ? and code = ?", type_dic,code)
					.executeSingle();
		}
		
		/**
		 * 根据数据字典类型和ID获取数据字典名称
		 */
		public static String getDataName(int dicType,String code){
			// Returns the empty string when no row matches; a row stored with a null name yields
			// null.
			String dataName = "";
			DictDatasModelBean bean = getItem(dicType,code);
			if(bean==null)return dataName;
			else{
				dataName = bean.name;
				return dataName;
			}
		}
		
		/**
		 * 根据数据字典类型获取数据字典列表
		 */
		public static List<DictDatasModel.DictDatasModelBean> getDicDataList(int dicType){
			return new Select().from(DictDatasModelBean.class).where("type_dic = ?",dicType).execute();
		}
	}

}
