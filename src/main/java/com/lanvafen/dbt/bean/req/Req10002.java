/*
 * A write-only login request; an int field defaults to 0, so leaving via unset sends the value 0.
 */
package com.lanvafen.dbt.bean.req;

/**
 * 登录，via 0 表示全部
 *
 */
public class Req10002 {
	private String username;
	private String password;
	private int via;
	
	public void setUsername(String username) {
		this.username = username;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setVia(int via) {
		this.via = via;
	}
}
