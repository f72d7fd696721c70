/*
 * Callback that is handed a Future once it completes, typed by result.
 */
package com.vivo.fingerprint.support.resourceloader;

public interface FutureListener<T> {
    void onFutureDone(Future<T> future);
}
