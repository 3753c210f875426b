/*
 * A write-only request holder: it has setters for the phone number and the purpose type, and no
 * getters.
 */
package com.lanvafen.dbt.bean;

/**
 * 获取短信验证码
 *
 */
public class Req10007 {
	
	private String telephone;
	// 1 找回密码，2 注册
	private int type;
	
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	
	public void setType(int type) {
		this.type = type;
	}
}
