/*
 * A response with one content string under data; both levels have getters only.
 */
package com.lanvafen.dbt.bean;

/**
 * 静态说明页（关于、协议等）的HTML内容
 *
 */
public class AboutYaoDianBaseModel extends BaseResponse {
	
	private Data data;
	
	public Data getData() {
		return data;
	}
	
	public static class Data {
		private String content;
		
		public String getContent() {
			return content;
		}
	}
}
