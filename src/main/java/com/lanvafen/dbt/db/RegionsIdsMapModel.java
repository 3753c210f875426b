/*
 * Keeps region ids paired with region names in the ids_regions table and hands them back as a map.
 * insertOrUpdate upserts one pair keyed on code, getItem looks one up, and getAllItems loads every
 * row into a sorted map.
 */
package com.lanvafen.dbt.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.lanvafen.dbt.bean.BaseResponse;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RegionsIdsMapModel extends BaseResponse {

	public Map<String, String> getData() {
		return data;
	}

	public void setData(Map<String, String> data) {
		this.data = data;
	}

	private Map<String, String> data;

	@Table(name = "ids_regions")
	public static class RegionsIdsMapBean  extends Model {

		@Column(name = "code")
		public String code;//行政区id
		
		@Column(name = "region")
		public String region;//行政区

		/**
		 * Matches on code as a string: an existing row only has region replaced; otherwise the
		 * bean is saved.
		 */
		public static void insertOrUpdate(RegionsIdsMapBean regionsIdsMapBean) {
			From checkFrom = new Select().from(RegionsIdsMapBean.class).where(
					"code = ?", regionsIdsMapBean.code);
			if (checkFrom.exists()) {
				new Update(RegionsIdsMapBean.class).set("region = ?",
						regionsIdsMapBean.region).where("code = ?", regionsIdsMapBean.code)
						.execute();
			} else {
				regionsIdsMapBean.save();
			}
		}
		
		public static RegionsIdsMapBean getItem(String code) {
			return new Select()
					.from(RegionsIdsMapBean.class)
					.where("code = ?",code).executeSingle();
		}
		
		/**
		 * Reads the whole table in one query. The TreeMap orders codes as strings, so "10" sorts
		 * before "9", and if two rows share a code, the later one read wins.
		 */
		public static Map<String,String> getAllItems(){
			List<RegionsIdsMapBean> items = new Select().from(RegionsIdsMapBean.class).execute();
			Map<String,String> regions = new TreeMap<String,String>();
			for(RegionsIdsMapBean ri : items){
				regions.put(ri.code,ri.region);
			}
			return regions;
		}
	}
}
