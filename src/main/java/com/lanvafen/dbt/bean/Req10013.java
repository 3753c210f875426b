/*
 * Request body with a single birthday string field.
 */
package com.lanvafen.dbt.bean;

public class Req10013 {
	public String birthday;	//"yyyyMMdd",
}
