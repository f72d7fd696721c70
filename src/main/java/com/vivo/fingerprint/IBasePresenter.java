/*
 * Presenter contract covering start, new intents, resume, pause, resource release and delivery of
 * broadcast intents.
 */
package com.vivo.fingerprint;

import android.content.Intent;

public interface IBasePresenter {

    void start(Intent intent);

    void onNewIntent(Intent intent);

    void onResume();

    void onPause();

    void releaseSource();

    void onReceiveBroadcaster(Intent intent);
}
