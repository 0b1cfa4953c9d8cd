package com.dataeye.tracking.sdk.persist;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs all database and upload work, one task at a time, in order.
 */
public class TaskExecutor {
    /**
     * A single thread, so tasks never overlap and loadedIds needs no lock.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
