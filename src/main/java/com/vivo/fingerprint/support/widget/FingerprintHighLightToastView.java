/*
 * Shows a highlight toast through EnrollToastSidecar and hides it after a delay on the main
 * thread. Each show cancels any pending hide before scheduling a new one, so rapid messages keep
 * the toast up until the delay after the last one. The hide runnable holds this object only
 * weakly, so a queued hide does not keep it alive. destory drops pending hides and the handler,
 * then hides the toast at once.
 */
package com.vivo.fingerprint.support.widget;

import android.content.Context;
import android.os.Handler;

import com.vivo.fingerprint.activity.enroll.base.EnrollToastSidecar;
import com.vivo.fingerprint.support.common.LogUtils;

import java.lang.ref.WeakReference;

public class FingerprintHighLightToastView {
    private static final String TAG = "FingerprintHighLightToastView";

    private EnrollToastSidecar mToast;
    /**
     * Show length of toast message
     */
    private static int DEFAULT_TOAST_SHOW_LENGTH_MS = 500;
    private Handler mHandler;
    private Context mContext;

    public FingerprintHighLightToastView(Context context) {
        mContext = context;
        mToast = new EnrollToastSidecar(mContext);
        // Using the main looper makes the delayed hide run on the UI thread, whatever thread
        // builds this object.
        mHandler = new Handler(context.getMainLooper());
    }

    /**
     * Show high light toast View
     * @param message toast message show info
     */
    public void show(String message) {
        // Cancelling first stops an earlier show's hide from cutting this message short.
        if (mHandler != null){
            mHandler.removeCallbacks(mRemoveWorker);
        }
        LogUtils.i(TAG, "showToastView: " + message);
        mToast.showToast(message);
        startPostToastRemoveThread();
    }

    /**
     * startPost Post message remove toastView
     */
    private void startPostToastRemoveThread() {
        if (mHandler != null){
            mHandler.postDelayed(mRemoveWorker, DEFAULT_TOAST_SHOW_LENGTH_MS);
        }
    }

    /**
     * remove toast view
     */
    public void removeToastView() {
        mToast.cancelToast();
    }

    /**
     * remove work
     */
    private final ToastViewCancelRunnable mRemoveWorker = new ToastViewCancelRunnable(this);

    public void destory() {
        if (mHandler != null){
            mHandler.removeCallbacks(mRemoveWorker);
            mHandler = null;
        }
        removeToastView();
    }

    /**
     * The field is static, so a new duration applies to every instance. Zero or negative values
     * are ignored.
     */
    public void setToastShowDuration(int duration) {
        if (duration > 0) {
            DEFAULT_TOAST_SHOW_LENGTH_MS = duration;
        }
    }

    private static class ToastViewCancelRunnable implements Runnable {

        private final WeakReference<FingerprintHighLightToastView> mToastView;

        public ToastViewCancelRunnable(FingerprintHighLightToastView toastView) {
            mToastView =  new WeakReference<FingerprintHighLightToastView>(toastView);
        }

        @Override
        public void run() {
           // get returns null once the view has been collected, and then nothing is hidden.
           FingerprintHighLightToastView toast =  mToastView.get();
           if (toast != null){
               toast.removeToastView();
           }
        }
    }
}
