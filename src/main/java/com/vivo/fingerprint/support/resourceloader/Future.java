package com.vivo.fingerprint.support.resourceloader;

/**
 * Handle of a job submitted to ThreadPool.
 */
public interface Future<T> {
    /**
     * Marks the job cancelled; the job sees it through JobContext.isCancelled.
     */
    void cancel();
}
