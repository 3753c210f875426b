/*
 * checkDataBase reports whether a file exists at the database path; copyDataBase streams the asset
 * named DB_NAME to that same path and overwrites any file already there.
 */
package com.lanvafen.dbt.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 首次启动时把 assets 中的数据库复制到应用的数据库目录
 */
public class DataBaseUtil {

    // 与 AndroidManifest 中 AA_DB_NAME 一致
    public static final String DB_NAME = "dbt.db";

    private Context context;

    public DataBaseUtil(Context context) {
        this.context = context;
    }

    public boolean checkDataBase() {
        return context.getDatabasePath(DB_NAME).exists();
    }

    public void copyDataBase() throws IOException {
        File target = context.getDatabasePath(DB_NAME);
        // The databases directory may not exist before the first database is opened, and
        // FileOutputStream would fail without it.
        target.getParentFile().mkdirs();
        InputStream in = context.getAssets().open(DB_NAME);
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int len;
            // The copy runs in 8 KB chunks until read reports no more bytes.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
