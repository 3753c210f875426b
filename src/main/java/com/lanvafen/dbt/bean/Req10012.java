/*
 * Request body carrying only an int sex value.
 */
package com.lanvafen.dbt.bean;

public class Req10012 {
	
	public int sex;
}
