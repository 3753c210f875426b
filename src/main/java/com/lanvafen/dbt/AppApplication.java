/*
 * Sets up the process-wide state every screen relies on, then hands out shared services on demand.
 * onCreate stores the instance in a static field, copies a bundled database onto the device if it
 * is missing, and then initializes ActiveAndroid. The static getters create the Volley request
 * queues, the ImageLoader and the SQLHelper on first use and reuse them afterward. An exception
 * handler turns a stack trace into text and appends it to a file named once per process under DIR.
 * A list of activities lets exitApp finish them all.
 */
package com.lanvafen.dbt;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.activeandroid.ActiveAndroid;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.lanvafen.dbt.util.DataBaseUtil;
import com.lanvafen.dbt.volley.BitmapLruCache;
import com.lanvafen.dbt.volley.PTVolley;
import com.lanvafen.dbt.zixun.db.dao.SQLHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null if called before the application object is
     * created.
     */
    private static AppApplication instance;
    /**
     * Evaluated once at class load; the trailing separator lets file names be appended directly.
     */
    public static final String DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ZXPT_DBT" + File.separator;
    public static final String LOG_NAME = "log" + File.separator + AppApplication.getCurrentDateString() + ".txt";
    /**
     * Fixed at class load, so every crash written in one process run appends to the same file: a
     * yyyy-MM-dd date, an underscore, the current milliseconds, then ".txt".
     */
    public static final String NAME = AppApplication.getCurrentDateString() + ".txt";
    /**
     * exitApp finishes whatever activities callers have added here; nothing in this class adds or
     * removes entries.
     */
    public List<Activity> activityManager = new ArrayList<>();
    public List<Activity> areaList;
    private SQLHelper sqlHelper;
    private static RequestQueue mHttpRequestQueue;
    public static RequestQueue mImageRequestQueue;
    public static ImageLoader mImageLoader;

    public static Network mImageNetwork;

    /**
     * Prints the throwable's stack trace into an in-memory buffer, converts it with the platform
     * charset, closes both streams, and passes the text to writeErrorLog.
     */
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            ByteArrayOutputStream baos = null;
            PrintStream printStream = null;
            String text = null;
            try {
                baos = new ByteArrayOutputStream();
                printStream = new PrintStream(baos);
                ex.printStackTrace(printStream);

                text = new String(baos.toByteArray());

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (printStream != null) {
                        printStream.close();
                    }
                    if (baos != null) {
                        baos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs after the finally block, so the streams are already closed when the file is
            // written.
            writeErrorLog(text);
        }
    };

    /**
     * Kept only in memory, so it is false again in every new process.
     */
    private boolean mVersionChecked = false;


    public static AppApplication getInstance() {
        return instance;
    }



    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before copyDataBaseToPhone, which passes instance to DataBaseUtil and would
        // otherwise pass null.
        instance = this;
        copyDataBaseToPhone();
        // Runs only after the database check and copy have finished.
        ActiveAndroid.initialize(this);
        areaList = new ArrayList<Activity>();

    }

    public void exitApp() {
        // Entries are finished in list order but are not removed here, so the list still holds
        // them afterward.
        for (int i = 0; i < activityManager.size(); i++) {
            activityManager.get(i).finish();
        }
    }

    public List<Activity> initAreaList() {
        return areaList;
    }

    /**
     * 从assets目录中复制数据库到手机上
     *
     */
    private void copyDataBaseToPhone() {
        //这个是我自己的一个类，用来操作数据库
        DataBaseUtil dao = new DataBaseUtil(instance);
        //判断数据库是否存在（也就是判断是否第一次启动程序）
        boolean dbExist = dao.checkDataBase();
        // Copies only when checkDataBase reports no database, which makes later launches skip the
        // copy; an IOException becomes an Error and aborts startup.
        if (!dbExist) {
            try {
                //复制数据库
                dao.copyDataBase();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }

    @Override
    public void onTerminate() {

        super.onTerminate();
        ActiveAndroid.dispose();
    }

    /**
     * Creates DIR if it is missing, then writes the text into the NAME file; I/O failures are only
     * printed, never rethrown.
     */
    protected void writeErrorLog(String text) {
        File file = null;
        File dir = new File(DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        file = new File(dir, NAME);
        FileOutputStream fout;
        try {
            // Append mode, so several crashes in one run accumulate in one file.
            fout = new FileOutputStream(file, true);
            fout.write(text.getBytes());
            fout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String getCurrentDateString() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date nowDate = new Date();
        // Adding milliseconds to the date keeps names from the same day distinct across runs.
        return sdf.format(nowDate)+"_"+System.currentTimeMillis();
    }

    public static RequestQueue getHttpRequestQueue(Context context) {
        // Created on the first call with the given context and reused for every later call.
        if (null == mHttpRequestQueue) {
            mHttpRequestQueue = Volley.newRequestQueue(context);
        }
        return mHttpRequestQueue;
    }

    public static RequestQueue getImageRequestQueue(Context context) {
        if (null == mImageRequestQueue) {
            // Kept apart from the HTTP queue, so image traffic does not share a queue with API
            // calls.
            mImageRequestQueue = PTVolley.newRequestQueue(context, 1);

        }
        return mImageRequestQueue;
    }



    public static ImageLoader getImageLoader(Context context) {
        if (mImageLoader == null) {
            // Builds the image queue through its getter if needed, and uses the shared
            // BitmapLruCache singleton as the in-memory cache.
            mImageLoader = new ImageLoader(getImageRequestQueue(context), BitmapLruCache.getInstance());
        }
        return mImageLoader;
    }

    public SQLHelper getSQLHelper() {

        if (sqlHelper == null) {
            // Uses the static instance rather than this; both are the same object once onCreate
            // has run.
            sqlHelper = new SQLHelper(AppApplication.getInstance());
        }
        return sqlHelper;
    }



    public boolean isVersionChecked() {
        return mVersionChecked;
    }



    public void setVersionCheck(boolean hasChecked) {
        this.mVersionChecked = hasChecked;
    }
}
