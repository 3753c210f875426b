/*
 * Single-field request body holding the doctor id as a long.
 */
package com.lanvafen.dbt.bean;

/**
 * 根据医生id查询医生信息
 *
 */
public class Req12002 {
	public long doctorId;
}
