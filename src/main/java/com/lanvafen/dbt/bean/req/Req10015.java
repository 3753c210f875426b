/*
 * A write-only holder of the feedback text, set through setContent.
 */
package com.lanvafen.dbt.bean.req;

/**
 * 意见反馈
 *
 */
public class Req10015 {
	private String content;
	
	public void setContent(String content) {
		this.content = content;
	}
}
