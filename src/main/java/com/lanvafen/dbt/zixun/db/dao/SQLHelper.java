/*
 * Defines the SQLite schema as SQL strings and creates four tables when the database file is first
 * made. Column names for the manager and department_knowledge tables are private constants joined
 * into their create statements, while the channel column names are public for callers building
 * queries. SQLiteOpenHelper calls onCreate only when the file named by DBCall.DB_NAME does not yet
 * exist, and every statement uses "if not exists", so running them again leaves existing tables
 * alone.
 */
package com.lanvafen.dbt.zixun.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 继承SQLiteOpenHelper
 */
public class SQLHelper extends SQLiteOpenHelper{
    /**
     * Holds the exact Context passed to the constructor, which getContext hands back unchanged.
     */
    private Context mContext;
    /**
     * 创建频道表的sql语句
     */
    public static final String CREATE_TABLE_CHANNEL = "create table if not exists channel("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "id INTEGER , "
            + "name TEXT "
            + ")";
    /**
     * 创建频道回写表的sql语句
     */
    public static final String CREATE_TABLE_CHANNEL_RELATIVE = "create table if not exists channel_relative("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "id INTEGER ,"
            + "orderId INTEGER , "
            + "selected SELECTED"
            + ")";


    // 表名
	private static final String table_department_knowledge = "department_knowledge";
    // 表管理
    private static final String table_manager = "manager";
    // 表字段
    private static final String _ID = "_id";
    // 表1
    private static final String TABLE_NAME = "table_name";// 表名
    private static final String UPDATE_CACHE = "update_cache";// 缓存时间
    private static final String UPDATE_CACHE_BEGIN = "update_cache_begin";// 完整性
    private static final String UPDATE_CACHE_LOCAL = "update_cache_local";// 本地缓存时间与服务器同步
    private static final String GROUP_ID = "groupid";// 组类别Id

    // 表2
    private static final String department_knowledge_id = "id";// 科室知识库id
    private static final String department_knowledge_picture = "pictureUrl";// 图片地址
    private static final String department_knowledge_publishedtime = "publishedTime";// 发布时间
    private static final String department_knowledge_updatetime = "updateTime";// 修改时间
    private static final String department_knowledge_detailstime = "deleteTime";// 删除时间
    private static final String department_knowledge_title = "title";// 标题
    private static final String department_knowledge_title2 = "title2";// 标题二
    private static final String department_knowledge_content_details = "contentdetails";// 内容详情
    private static final String department_knowledge_isread = "isread";// 是否已读
    private static final String is_collect = "isCollect";// 是否收藏

    /**
     * Builds one row per cached table, for example "create table if not exists manager(_id Integer
     * primary key autoincrement,table_name varchar(20),update_cache varchar(20),...". SQLite does
     * not enforce the varchar lengths, so longer text is stored as is.
     */
    public static final String SQL_TAB_MANAGE = "create table if not exists " + table_manager + "(" + _ID
            + " Integer primary key autoincrement," + TABLE_NAME + " varchar(20)," + UPDATE_CACHE + " varchar(20)," + UPDATE_CACHE_BEGIN
            + " varchar(20)," + UPDATE_CACHE_LOCAL + " varchar(20)," + GROUP_ID + " varchar(20)" + ")";

    /**
     * The id and groupid columns are text, not integers, so comparisons against them are text
     * comparisons; isread is stored as text, while isCollect is the only integer flag.
     */
    public static final String CREATE_TABLE_DEPARTMENT_KNOWLEDGE = "create table if not exists " + table_department_knowledge + "("
            + _ID + " Integer primary key autoincrement," + department_knowledge_id + " varchar(15)," + department_knowledge_publishedtime
            + " varchar(20)," + department_knowledge_title + " varchar(30)," + department_knowledge_title2 + " varchar(100),"
            + department_knowledge_picture + " varchar(200)," + department_knowledge_updatetime + " varchar(20),"
            + department_knowledge_detailstime + " varchar(20)," + GROUP_ID + " varchar(15)," + department_knowledge_content_details + " varchar(500),"
            + department_knowledge_isread + " varchar(5),"+ is_collect + " integer"+ ")";

    // 频道表字段
    /**
     * ID
     */
    public static final String CHANNEL_ID = "id";
    /**
     * 名称
     */
    public static final String CHANNEL_NAME = "name";
    /**
     * 类别
     */
    public static final String CHANNEL_ORDERID = "orderId";
    /**
     * 是否选择
     */
    public static final String CHANNEL_SELECTED = "selected";

    /**
     * 构造方法。
     *
     * @param pContext 上下文环境。
     */
    public SQLHelper(Context pContext)
    {
        // A null cursor factory gives default cursors; SQLiteOpenHelper compares DBCall.DB_VERSION
        // with the version stored in the file to choose between onCreate and onUpgrade when the
        // database is first opened.
        super(pContext, DBCall.DB_NAME,
                null, DBCall.DB_VERSION);

        this.mContext = pContext;
    }

    /**
     * 获取用户的上下文环境。
     *
     * @return 用户设置的上下文环境。
     */
    public Context getContext()
    {
        // This is the caller's own Context, not the application context.
        return (this.mContext);
    }
    /**
     * 创建数据库表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // SQLiteOpenHelper runs onCreate inside one transaction, so if any of these four
        // statements throws, none of the tables are kept.
        db.execSQL(SQL_TAB_MANAGE);
        db.execSQL(CREATE_TABLE_CHANNEL);
        db.execSQL(CREATE_TABLE_CHANNEL_RELATIVE);
        db.execSQL(CREATE_TABLE_DEPARTMENT_KNOWLEDGE);
    }


    /**
     * 数据库升级，当前不做处理
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


}
