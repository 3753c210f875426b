/*
 * A write-only request holder: the username, password and verification code are set through
 * setters and have no getters in this class.
 */
package com.lanvafen.dbt.bean.req;

/**
 * 注册
 *
 */
public class Req10001 {
	private String username;
	private String password;
	private String verifyCode;
	
	public void setUsername(String username) {
		this.username = username;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
}
