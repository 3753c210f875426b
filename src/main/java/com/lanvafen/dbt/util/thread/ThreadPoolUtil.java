/*
 * A cached pool runs each task at once on an idle or new thread, so, unlike ThreadPoolManager, it
 * has no limit of three.
 */
package com.lanvafen.dbt.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程执行任务
 */
public class ThreadPoolUtil {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
