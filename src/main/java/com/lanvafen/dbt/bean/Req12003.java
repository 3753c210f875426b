/*
 * Doctor profile fields to submit; deptChildId is boxed so it can stay null, while the primitive
 * ids default to 0.
 */
package com.lanvafen.dbt.bean;

public class Req12003 {
	public String fullName;
	public Long deptChildId;
	public long hospitalId;
	public long deptId;
	public long jobId;
	public String telephone;
	public String speciality;
	public String introduce;
}
