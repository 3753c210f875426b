/*
 * Build makes a new wrapper on each call, over the same named file. Every put commits
 * synchronously, so the value is stored on disk when the call returns.
 */
package com.lanvafen.dbt.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用唯一的SharedPreferences文件的读写
 */
public class SharedPreferencesUtil {

    private static final String SP_NAME = "dbt_sp";

    private SharedPreferences sp;

    /**
     * The constructor is private, so instances come only from Build.
     */
    private SharedPreferencesUtil(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtil Build(Context context) {
        return new SharedPreferencesUtil(context);
    }

    public String getStringValue(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putStringValue(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBooleanValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }
}
