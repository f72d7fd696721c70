package com.vivo.fingerprint.support.resourceloader;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs jobs on background threads. Unlike ires.ThreadPool, nothing is dropped: every frame of an
 * animation is one job and all of them must run. Idle threads stop after 10 seconds.
 */
public class ThreadPool {
    private static final int POOL_SIZE = 4;

    public interface JobContext {
        boolean isCancelled();
    }

    public interface Job<T> {
        T run(JobContext jc);
    }

    private final ThreadPoolExecutor mExecutor;

    public ThreadPool() {
        mExecutor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>());
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public <T> Future<T> submit(Job<T> job) {
        Worker<T> worker = new Worker<>(job);
        mExecutor.execute(worker);
        return worker;
    }

    private static class Worker<T> implements Runnable, Future<T>, JobContext {
        private final Job<T> mJob;
        private volatile boolean mIsCancelled;

        Worker(Job<T> job) {
            mJob = job;
        }

        @Override
        public void run() {
            mJob.run(this);
        }

        @Override
        public void cancel() {
            mIsCancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return mIsCancelled;
        }
    }
}
