/*
 * A write-only holder of the telephone, password and verification code; it names the account by
 * telephone, where Req10001 uses username.
 */
package com.lanvafen.dbt.bean.req;

/**
 * 找回密码
 *
 */
public class Req10003 {
	private String telephone;
	private String password;
	private String verifyCode;
	
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
}
