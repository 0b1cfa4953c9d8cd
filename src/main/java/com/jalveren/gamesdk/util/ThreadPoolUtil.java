/*
 * Runs tasks on one lazily created cached thread pool. Both methods lock the class, so concurrent
 * first calls still share a single pool. submitTask returns the task's Future.
 */
package com.jalveren.gamesdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPoolUtil {


    private static ExecutorService sThreadPool;

    private static synchronized ExecutorService getThreadPool() {
        if (sThreadPool == null) {

            sThreadPool = Executors.newCachedThreadPool();
        }
        return sThreadPool;
    }


    public static synchronized Future submitTask(Runnable task) {


        return getThreadPool().submit(task);
    }



}
