/*
 * Holds the fetched code-to-URL map in data, plus UrlBean, an ActiveAndroid table named
 * public_urls that caches one url per code.
 */
package com.lanvafen.dbt.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.Map;

public class PublicUrls extends BaseResponse{
	public Map<String, String> data;
	
	@Table(name = "public_urls")
	public static class UrlBean extends Model{
		@Column(name = "code")
		public String code;
		@Column(name = "url")
		public String url;
		
		/**
		 * Upserts by code: if a row with this code exists, its url is updated in place; otherwise
		 * the bean is saved as a new row. This keeps one row per code as long as every write goes
		 * through here.
		 */
		public static void insertOrUpdate(UrlBean bean){
			From from = new Select().from(UrlBean.class).where("code = ?", bean.code);
			if(from.exists()){
				new Update(UrlBean.class)
				.set("url=?",bean.url)
				.where("code = ?", bean.code)
				.execute();
			}else{
				bean.save();
			}
		}
		
		/**
		 * Never returns null: a code with no row yields a fresh unsaved UrlBean whose code and url
		 * are null.
		 */
		public static UrlBean getItem(String code){
			UrlBean bean = new Select().from(UrlBean.class).where("code = ?", code).executeSingle();
			if(bean==null){
				return new UrlBean();
			}
			return bean;
		}
	}
}
