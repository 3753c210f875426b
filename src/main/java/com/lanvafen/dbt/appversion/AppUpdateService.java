/*
 * onStartCommand reads the titleId, icon and apkUrl extras, makes sure the notification channel
 * exists, and hands the work to a new thread. That thread runs download, which streams the
 * response into a file named after the title and updates one notification as the percentage
 * changes. The result is posted back through mHandler, so the installer intent, the failure
 * notification and the toast all run on the main thread, and stopSelf follows on both paths.
 */
package com.lanvafen.dbt.appversion;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.lanvafen.dbt.R;
import com.lanvafen.dbt.util.AndroidUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new package from "apkUrl" on a worker thread with a progress notification, then
 * opens the system installer and stops. A start while a download runs is ignored.
 */
public class AppUpdateService extends Service {
    private static final int NOTIFY_ID = 1001;
    private static final String CHANNEL_ID = "app_update";
    /**
     * The handler is created when the service is constructed on the main thread, so the runnables
     * posted to it can start activities and show toasts.
     */
    private final Handler mHandler = new Handler();
    private NotificationManager mNotificationManager;
    /**
     * It is set on the first start that is accepted, and nothing here clears it, so one service
     * instance handles one download.
     */
    private boolean isDownloading;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (isDownloading) {
            return START_NOT_STICKY;
        }
        isDownloading = true;
        // The resolved title is both the notification title and the file name; for example, a
        // title of Update gives Update.apk.
        final String title = getString(intent.getIntExtra("titleId", R.string.app_name));
        final int icon = intent.getIntExtra("icon", R.drawable.app_icon);
        final String apkUrl = intent.getStringExtra("apkUrl");
        final File apk = new File(getExternalFilesDir(null), title + ".apk");
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Android O and later require a channel; older versions post without one, which matches
        // the builder choice in newBuilder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
                    NotificationManager.IMPORTANCE_LOW));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One builder serves every progress update, so only the bar and the text change
                // between posts; setOngoing stops the user from swiping it away.
                final boolean ok = download(apkUrl, apk, newBuilder(title, icon).setOngoing(true));
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            // The ongoing progress entry is cancelled first, because the user
                            // cannot dismiss it.
                            mNotificationManager.cancel(NOTIFY_ID);
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                            // This flag is needed because the activity is started from a service
                            // context, which has no task of its own.
                            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(install);
                        } else {
                            // A fresh builder gives a notice with no progress bar and no ongoing
                            // flag, and auto-cancel removes it when tapped.
                            mNotificationManager.notify(NOTIFY_ID, newBuilder(title, icon)
                                    .setContentText("下载失败").setAutoCancel(true).build());
                            AndroidUtils.showToast(AppUpdateService.this, "下载失败");
                        }
                        stopSelf();
                    }
                });
            }
        }).start();
        // If the process is killed, the system does not restart the service with a null intent.
        return START_NOT_STICKY;
    }

    private Notification.Builder newBuilder(String title, int icon) {
        // The constructor that takes a channel exists only from O on.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        return builder.setSmallIcon(icon).setContentTitle(title);
    }

    /** Writes the package to apk, showing the percentage as it goes; false on any failure. */
    private boolean download(String apkUrl, File apk, Notification.Builder progress) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(apkUrl).openConnection();
            // A 15 s limit applies to connecting and to each read, so a stalled server ends as an
            // IOException and returns false.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any status other than 200 returns before the file is opened, so no partial file is
            // created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // The length is -1 when the server sends none; then the bar is indeterminate and the
            // text stays at 0%.
            int total = conn.getContentLength();
            apk.getParentFile().mkdirs();
            in = conn.getInputStream();
            out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            long done = 0;
            // shown starts at -1 so that the first chunk always posts, even when it reads 0%.
            int len, shown = -1;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                // For example, a total of 2,000,000 with 1,000,000 done gives 50. done is a long,
                // so done * 100 cannot overflow for large files.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // Posting only when the whole-number percentage changes limits the updates to
                // about 101, instead of one for each 8 KB read.
                if (percent != shown) {
                    shown = percent;
                    mNotificationManager.notify(NOTIFY_ID, progress.setProgress(100, percent, total <= 0)
                            .setContentText(percent + "%").build());
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Disconnect runs on every path, including the early return on a non-200 status before
            // any stream was opened.
            if (conn != null) conn.disconnect();
        }
    }
}
