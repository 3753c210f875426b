/*
 * getInstance is synchronized, so concurrent first calls share one instance; its three fixed
 * threads run the tasks, and any extra tasks wait in the queue.
 */
package com.lanvafen.dbt.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池（单例）
 */
public class ThreadPoolManager {

    private static ThreadPoolManager instance;

    private ExecutorService pool = Executors.newFixedThreadPool(3);

    private ThreadPoolManager() {
    }

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void addTask(Runnable task) {
        pool.execute(task);
    }
}
