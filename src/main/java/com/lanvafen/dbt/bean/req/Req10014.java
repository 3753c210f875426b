/*
 * A write-only holder of the old and new passwords; neither value has a getter here.
 */
package com.lanvafen.dbt.bean.req;

/**
 * 修改密码
 *
 */
public class Req10014 {
	private String oldPassword;
	private String newPassword;
	
	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}
	
	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
