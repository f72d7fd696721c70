/*
 * Registers one receiver for screen-off, close-system-dialogs and two custom actions between
 * onStart and onStop, and passes each received Intent to a single listener. The nested receiver
 * holds the sidecar only through a WeakReference, so a registered receiver does not keep the
 * sidecar reachable. The listener is read when each broadcast arrives, so it can be set before or
 * after onStart. Each onStop must follow a matching onStart.
 */
package com.vivo.fingerprint.activity.enroll.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;

public class BroadcastSidecar {
    private Context mContext;
    private MyBroadcastReceiver mBroadcastReceiver;
    private OnBroadcastListener mListener;

    public interface OnBroadcastListener {
        void onBroadcastReceive(Intent intent);
    }

    public BroadcastSidecar(Context context) {
        mContext = context;
        mBroadcastReceiver = new MyBroadcastReceiver(this);
    }

    public void setListener(OnBroadcastListener listener) {
        mListener = listener;
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction("com.vivo.upslide.intent.action.GESTURE_END");
        intentFilter.addAction("com.vivo.action.KEYGUARD_STATE_CHANGED");
        // The receiver runs on the main thread of the given context.
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unregister() {
        if (mBroadcastReceiver != null) {
            // Android throws IllegalArgumentException when the receiver is not currently
            // registered, so calling onStop without a preceding onStart fails.
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    public void onStart() {
        registerReceiver();
    }

    public void onStop() {
        unregister();
    }

    private static class MyBroadcastReceiver extends BroadcastReceiver {

        private WeakReference<BroadcastSidecar> mWeakRefs;

        public MyBroadcastReceiver(BroadcastSidecar sidecar) {
            mWeakRefs = new WeakReference<>(sidecar);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mWeakRefs != null) {
                BroadcastSidecar sidecar = mWeakRefs.get();
                // The sidecar has been garbage collected, so the broadcast is dropped.
                if (sidecar == null) {
                    return;
                }
                // Without a listener the broadcast is silently ignored.
                if (sidecar.mListener != null) {
                    sidecar.mListener.onBroadcastReceive(intent);
                }
            }
        }
    }
}
