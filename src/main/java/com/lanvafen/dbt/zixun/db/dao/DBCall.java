/*
 * Names the database file, its schema version and the five tables that the DAOs build their SQL
 * from.
 */
package com.lanvafen.dbt.zixun.db.dao;

public class DBCall {
	public static final int DB_VERSION = 1;
	public static final String DB_NAME = "dbt_zixun" + ".db";
	public static final String TABLE_MANAGER = "manager";// 缓存管理表(所有资讯内容全部缓存到本地)
	// 科室知识:
	public static final String TABLE_DEPARTMENT_KNOWLEDGE = "department_knowledge";
	// 健康：
	public static final String TABLE_HEALTH = "health";
	// 栏目
	public static final String TABLE_CHANNEL = "channel";
	// 栏目关系
	public static final String TABLE_CHANNEL_RELATIVE = "channel_relative";
}
