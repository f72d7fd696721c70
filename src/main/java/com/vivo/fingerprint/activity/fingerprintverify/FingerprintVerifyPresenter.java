/*
 * Drives the fingerprint verification page: start loads the normal, children and XSpace
 * fingerprint lists into the view and resets the authentication lockout, and onResume starts
 * authentication through FpAuthenticationHelper. Results come back through FpAuthResultListener,
 * which highlights a match and re-arms authentication after a delay, or shows a not-matched toast
 * and finishes the page on an error code. mIsActivityPause, set by onPause and cleared by
 * onResume, stops re-arming once the page is paused. Screen-off, keyguard, system-dialog and
 * gesture broadcasts finish the page, and releaseSource drops the view and data references.
 */
package com.vivo.fingerprint.activity.fingerprintverify;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.Fingerprint;
import android.text.TextUtils;

import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.helper.ActivityHelper;
import com.vivo.fingerprint.helper.FpAuthenticationHelper;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;

import java.lang.ref.WeakReference;
import java.util.List;

public class FingerprintVerifyPresenter implements IFingerprintVerifyContract.IPresenter {

    private static final String TAG = IFingerprintVerifyContract.FINGERPRINT_VERIFY_TAG;

    private Context mApplicationContext;
    private DataManager mDataManager;
    private IFingerprintVerifyContract.IView mVerifyView;


    private FingerprintManagerWrapper mFpManager;
    private FpAuthenticationHelper mFpAuthenticationHelper;

    /**
     * True from onPause until the next onResume; read both when a restart is scheduled and when it
     * runs.
     */
    private boolean mIsActivityPause;

    public FingerprintVerifyPresenter(Context applicationContext,
            IFingerprintVerifyContract.IView iView) {
        mApplicationContext = null;
        this.mApplicationContext = applicationContext;
        mVerifyView = iView;
        mDataManager = DataManager.getInstance(mApplicationContext);
        // The listener reaches this presenter through a weak reference.
        mFpAuthenticationHelper = new FpAuthenticationHelper(applicationContext,
                new FpAuthResultListener(this));
        mFpManager = FingerprintManagerWrapper.getInstance(applicationContext);
    }

    @Override
    public void start(Intent intent) {
        updateFpList();
        if (intent == null) {
            return;
        }
        // The list is filled for any intent, but the lockout is reset only when an intent is
        // given.
        mFpAuthenticationHelper.resetAuthLockout();
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    private void updateFpList() {
        if (mVerifyView == null) {
            return;
        }
        // Each of the three lists is handled the same way: a non-empty list adds every
        // fingerprint, and a null or empty one removes that category, so with no children
        // fingerprints the children category disappears.
        List<Fingerprint> list = mFpManager.getEnrolledFingerprints();
        if (list != null && list.size() > 0) {
            for (Fingerprint data : list) {
                mVerifyView.addFingerprintPreference(data);
            }
        } else {
            mVerifyView.removeFingerprintCategory(FingerprintManagerWrapper.DEFAULT_FINGERPRINT_TYPE);
        }

        list = mFpManager.getChildrenFingerprints();
        if (list != null && list.size() > 0) {
            for (Fingerprint data : list) {
                mVerifyView.addFingerprintPreference(data);
            }
        } else {
            mVerifyView.removeFingerprintCategory(FingerprintManagerWrapper.CHILDREN_FINGERPRINT_TYPE);
        }

        list = mFpManager.getXSpaceFingerprints();
        if (list != null && list.size() > 0) {
            for (Fingerprint data : list) {
                mVerifyView.addFingerprintPreference(data);
            }
        } else {
            mVerifyView.removeFingerprintCategory(FingerprintManagerWrapper.XSPACE_FINGERPRINT_TYPE);
        }
    }


    @Override
    public void onResume() {
        LogUtils.i(TAG, "onResume/presenter");
        // Cleared before startAuth so a success arriving from this session re-arms authentication.
        mIsActivityPause = false;
        if (mFpAuthenticationHelper != null) {
            mFpAuthenticationHelper.startAuth();
        }
    }

    @Override
    public void onPause() {
        LogUtils.i(TAG, "onPause/presenter");
        // Set before stopping so a restart already scheduled sees the pause and does nothing.
        mIsActivityPause = true;
        if (mFpAuthenticationHelper != null) {
            LogUtils.i(TAG, "onPause stopFpAuthentication");
            mFpAuthenticationHelper.stopFpAuthentication();
        }
        // The page is finished on every pause, not only kept idle.
        mVerifyView.finishActivity();
    }

    @Override
    public void releaseSource() {
        // mFpManager is kept; the view and data references are dropped so callbacks arriving later
        // find a null view.
        mApplicationContext = null;
        mVerifyView = null;
        if (mDataManager != null) {
            mDataManager.releaseSource();
        }
        mDataManager = null;
        mFpAuthenticationHelper = null;
    }

    @Override
    public void onReceiveBroadcaster(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        LogUtils.i(TAG, "action:" + action);
        // After releaseSource the view is null and broadcasts are ignored.
        if (mVerifyView == null) {
            return;
        }

        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            //screen off
            mVerifyView.finishActivity();
        } else if ("com.vivo.action.KEYGUARD_STATE_CHANGED".equals(action)) {
            // finish when the keyguard is showing
            boolean isShowing = intent.getBooleanExtra("showing", false);
            // Only a true "showing" extra finishes the page; a missing extra counts as false.
            LogUtils.i(TAG, "showing=" + isShowing);
            if (isShowing) {
                mVerifyView.finishActivity();
            }
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra("reason");
            LogUtils.i(TAG, "reason: " + reason);
            // "homekey" opens the desktop before finishing, "recentapps" only finishes, and any
            // other or missing reason leaves the page open.
            if (TextUtils.equals("homekey", reason)) {
                // Show desktop
                ActivityHelper.startDesktop(mApplicationContext);
                mVerifyView.finishActivity();
            } else if (TextUtils.equals("recentapps", reason)) {
                mVerifyView.finishActivity();
            }
        } else if ("com.vivo.upslide.intent.action.GESTURE_END".equals(action)) {
            String endTarget = intent.getStringExtra("end_target");
            LogUtils.d(TAG, "endTarget: " + endTarget);
            // "last_app" keeps the page, "home" opens the desktop and finishes, and any other or
            // missing target finishes.
            if (TextUtils.equals("last_app", endTarget)) {
                return;
            } else if (TextUtils.equals("home", endTarget)) {
                ActivityHelper.startDesktop(mApplicationContext);
                mVerifyView.finishActivity();
            } else {
                mVerifyView.finishActivity();
            }
        }
    }

    private static class FpAuthResultListener implements
            FpAuthenticationHelper.OnFingerprintResultListener {
        /**
         * Weak so the authentication helper's listener does not keep the presenter alive.
         */
        private WeakReference<FingerprintVerifyPresenter> mVerifyPresenter;

        public FpAuthResultListener(FingerprintVerifyPresenter presenter) {
            this.mVerifyPresenter = new WeakReference<>(presenter);
        }

        @Override
        public void onFingerprintResult(int authCode, int fpId, int fpType) {
            if (mVerifyPresenter == null) {
                return;
            }

            FingerprintVerifyPresenter presenter = mVerifyPresenter.get();
            if (presenter == null || presenter.mVerifyView == null) {
                return;
            }

            // Both the pause flag and the helper are checked before scheduling, and the flag again
            // when the delayed runnable runs, because a pause can land during the delay.
            if (authCode == Constants.MSG_FP_AUTH_SUCCESS) {
                presenter.mVerifyView.highlightFingerprintPreference(fpId, fpType);
                // continue verify fingerprint until activity is pause
                if (presenter.mFpAuthenticationHelper != null && !presenter.mIsActivityPause) {
                    Runnable runnable = () -> {
                        if (!presenter.mIsActivityPause) {
                            presenter.mFpAuthenticationHelper.startAuth();
                        }
                    };
                    presenter.mVerifyView.startVerifyAuth(runnable);
                }
            } else {
                // Every other result code shows the not-matched toast; only MSG_FP_AUTH_ERROR also
                // finishes the page.
                presenter.mVerifyView.showFpNotMatchToast();
                if(authCode == Constants.MSG_FP_AUTH_ERROR){
                    // too many failed attempts, leave the page
                    LogUtils.i(TAG, "verify count fail too much, finish activity");
                    presenter.mVerifyView.finishActivity();
                }

            }
        }
    }
}
