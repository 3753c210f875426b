/*
 * A request holder with a single public fullName field and no accessors.
 */
package com.lanvafen.dbt.bean;

public class Req10011 {
	public String fullName;
}
