/*
 * Builds a Volley RequestQueue with a caller-chosen number of network threads, backed by a disk
 * cache in a directory under the app's cache dir named by AppConstants.IMAGE_CACHE_DIR.
 */
package com.lanvafen.dbt.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.lanvafen.dbt.AppConstants;

import java.io.File;

/**
 * 可指定网络线程数的请求队列（图片加载用）
 */
public class PTVolley {

    public static RequestQueue newRequestQueue(Context context, int threadPoolSize) {
        File cacheDir = new File(context.getCacheDir(), AppConstants.IMAGE_CACHE_DIR);
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir),
                new BasicNetwork(new HurlStack()), threadPoolSize);
        // The returned queue is already running, so requests added to it are dispatched
        // immediately.
        queue.start();
        return queue;
    }
}
