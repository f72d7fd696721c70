/*
 * Defines one shared executor sized from the processor count, with a bounded queue, named threads
 * and silent discarding of overflow tasks.
 */
package com.vivo.fingerprint.activity.effectstyle.ires;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int MAX_POOL_SIZE = 2 * CPU_COUNT + 5;
    /**
     * Example: 8 processors give core 4 and max 21, while 1 processor gives core 2 and max 7.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * Threads above the core count end after 30 idle seconds.
     */
    private static int KEEP_ALIVE_TIME = 30;
    private static final int MAX_WORK_QUEUE_SIZE = 64;
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Names threads AsyncTask #1, #2 and so on, using one counter shared by the whole
            // pool.
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>(MAX_WORK_QUEUE_SIZE);
    /**
     * Threads beyond the core count start only once the 64-slot queue is full. When all max
     * threads are busy as well, DiscardPolicy drops the new task without an exception.
     */
    public static final ThreadPoolExecutor THREADPOOLEXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory, new ThreadPoolExecutor.DiscardPolicy());
}
