// Stand-in for Andbase's AbThreadFactory (com.ab.task): one shared, lazily created thread pool for background work.
package com.ab.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbThreadFactory {

    private static ExecutorService executorService;

    public static synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        return executorService;
    }
}
