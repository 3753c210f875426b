/*
 * Doctor query filtered by hospitalId and deptId, sorted by sortProperty and sortDirection, and
 * paged by count and page.
 */
package com.lanvafen.dbt.bean;

public class Req12001 {
	public int count;
	public long hospitalId;
	public long deptId;
	public String sortProperty;
	public int sortDirection;
	public int page;
}
