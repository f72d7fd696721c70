/*
 * Runs a fingerprint authentication session and reports its outcome to a listener. startAuth asks
 * FingerprintManager to authenticate with a shared CancellationSignal, and the callback turns each
 * result into a Message on MyHandler. MyHandler marks the session ended on success or error and
 * forwards success and failure to the listener. On lockout it resets the lockout with
 * TokenHelper's token and restarts, giving up after five such retries. mIsIdentifyCanceled gates
 * sessions: startAuth starts only when it is true, and stopFpAuthentication cancels the signal and
 * sets it back.
 */
package com.vivo.fingerprint.helper;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintManager;
import android.hardware.fingerprint.FingerprintSensorPropertiesInternal;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Message;

import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;
import com.vivo.fingerprint.wrapper.SystemPropertiesWrapper;
import com.vivo.fingerprint.wrapper.UserHandleWrapper;

import java.lang.ref.WeakReference;
import java.util.List;

public class FpAuthenticationHelper {
    private static final String TAG = "FpAuthenticationHelper";
    private BiometricManager mBiometricManager;
    private Context mContext;
    private CancellationSignal mFingerprintCancel;
    /**
     * True while no session is running; it starts true so the first startAuth can proceed.
     */
    private boolean mIsIdentifyCanceled = true;
    private OnFingerprintResultListener mOnFpResultListener;
    private FingerprintManager mFingerprintManager;

    /**
     * 取getSensorPropertiesInternal返回集合中下标为0的传感器ID
     */
    private int mSensorId = -1;
    /**
     * Counts lockout errors for the life of this object; the MSG_FP_AUTH_ERROR case compares it
     * with 5.
     */
    private int mlockoutCount = 0;
    /**
     * Built with no looper argument, so it is bound to the looper of the thread constructing this
     * helper, and every listener call arrives on that thread.
     */
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * This constructor leaves mSensorId at -1 and sets no listener; resetAuthLockout resolves the
     * sensor ID on first use.
     */
    public FpAuthenticationHelper(Context context) {
        mContext = context;
    }

    public FpAuthenticationHelper(Context context, OnFingerprintResultListener callback) {
        mContext = context;
        mOnFpResultListener = callback;
        mSensorId = getFirstFingerprintSensorId();
    }

    public void setOnFingerprintResultListener(OnFingerprintResultListener callback) {
        mOnFpResultListener = callback;
    }

    private void notifyFpAuthResult(int status, int id, int fpType) {
        if (mOnFpResultListener != null) {
            mOnFpResultListener.onFingerprintResult(status, id, fpType);
        }
    }

    /**
     * 开始进行指纹验证
     */
    public void startAuth() {
        // A non-zero value of this system property stops a new session from starting; an unset
        // property reads as 0.
        int unlockAuthStatus = SystemPropertiesWrapper.getIntProp(
                    "sys.fp.unlock.verify", 0);
        LogUtils.i(TAG, "retryFingerprint isIdentifyCanceled: "
                    + mIsIdentifyCanceled + " unlockAuthStatus: " + unlockAuthStatus);
        if (unlockAuthStatus == 0) {
            if (mFingerprintCancel == null) {
                mFingerprintCancel = new CancellationSignal();
            }
            FingerprintManager fingerprintManager = getFingerprintManager();
            // The gate prevents a second authenticate call while one is running. It is cleared
            // here, before the call, and set again by MyHandler on success or error, or by
            // stopFpAuthentication.
            if (fingerprintManager != null && mIsIdentifyCanceled) {
                mIsIdentifyCanceled = false;
                int flag = 7;
                fingerprintManager.authenticate(null, mFingerprintCancel, flag,
                    mAuthCallback, null);
            }
        }
    }

    /**
     * 停止指纹
     */
    public void stopFpAuthentication() {
        LogUtils.i(TAG, "stopFingerprint");
        // An already cancelled signal is not cancelled again. The signal is then dropped so the
        // next startAuth creates a new one, and the gate reopens.
        if (mFingerprintCancel != null && !mFingerprintCancel.isCanceled()) {
            LogUtils.i(TAG, "FingerprintActivity cancel() fingerprint identify");
            mFingerprintCancel.cancel();
        }
        mFingerprintCancel = null;
        mIsIdentifyCanceled = true;
    }

    /**
     * 重置FP
     */
    public void resetAuthLockout() {
        // Resetting needs both a token and the manager; without either the call returns silently
        // and nothing is reset.
        if (TokenHelper.getToken() == null || getFingerprintManager() == null) {
            return;
        }

        if (mSensorId == -1) {
            mSensorId = getFirstFingerprintSensorId();
        }
        // mFingerprintManager is non-null here because getFingerprintManager above cached it.
        mFingerprintManager
                .resetLockout(mSensorId, UserHandleWrapper.myUserId(), TokenHelper.getToken());
    }

    /**
     * Returns the sensor ID of the first entry in the manager's sensor list, or -1 when the
     * manager, the list or that entry is missing.
     */
    private int getFirstFingerprintSensorId() {
        FingerprintManager fingerprintManager = getFingerprintManager();
        if (fingerprintManager == null) {
            return -1;
        }
        List<FingerprintSensorPropertiesInternal> fingerprintSensorPropertiesInternal =
                mFingerprintManager.getSensorPropertiesInternal();
        if (fingerprintSensorPropertiesInternal == null ||
                fingerprintSensorPropertiesInternal.size() <= 0) {
            return -1;
        }
        FingerprintSensorPropertiesInternal propertiesInternal =
                fingerprintSensorPropertiesInternal.get(0);
        if (propertiesInternal != null) {
            LogUtils.i(TAG, "fingerprintSensorPropertiesInternal.sensorId : "
                    + propertiesInternal.sensorId);
            return propertiesInternal.sensorId;
        }
        return -1;
    }

    /**
     * get fingerprint manager
     * @return fingerprint manager
     */
    private FingerprintManager getFingerprintManager() {
        // Asks for the system service up to five times in a row, with no delay between attempts.
        // The first non-null result is cached, so later calls return it at once.
        int retry = 0;
        do {
            if (mFingerprintManager == null) {
                mFingerprintManager = (FingerprintManager) mContext.getSystemService(
                        Context.FINGERPRINT_SERVICE);
            }
            if (mFingerprintManager != null) {
                return mFingerprintManager;
            }
            retry++;
        } while (retry < 5);

        LogUtils.e(TAG, "get fingerprint manager failed,retry 5 times");
        return null;
    }

    /**
     * Holds the helper only weakly and drops messages once the helper has been collected.
     */
    private class MyHandler extends Handler {
        private final WeakReference<FpAuthenticationHelper> mFpAuthenticationHelper;

        public MyHandler(FpAuthenticationHelper fpAuthenticationHelper) {
            mFpAuthenticationHelper = new WeakReference<>(fpAuthenticationHelper);
        }

        @Override
        public void handleMessage(Message msg) {
            FpAuthenticationHelper helper = mFpAuthenticationHelper.get();
            if (helper == null) {
                return;
            }
            // A match or an error marks authentication as ended so startAuth can run again.
            if (msg.what == Constants.MSG_FP_AUTH_SUCCESS || msg.what == Constants.MSG_FP_AUTH_ERROR) {
                helper.mIsIdentifyCanceled = true;
            }
            switch (msg.what) {
                case Constants.MSG_FP_AUTH_SUCCESS:
                    helper.notifyFpAuthResult(Constants.MSG_FP_AUTH_SUCCESS, msg.arg1, msg.arg2);
                    break;

                case Constants.MSG_FP_AUTH_FAIL:
                    helper.notifyFpAuthResult(Constants.MSG_FP_AUTH_FAIL, 0, 0);
                    break;

                case Constants.MSG_FP_AUTH_ERROR:
                    // Only lockout errors are acted on; other errors just end the session without
                    // notifying the listener. Example: the first to fifth lockouts give counts 1
                    // to 5, and each resets and restarts. The sixth gives 6 > 5, so the listener
                    // receives MSG_FP_AUTH_ERROR, as it does for every later lockout.
                    if (msg.arg1 == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                        helper.mlockoutCount++;
                        if (helper.mlockoutCount > 5) {
                            helper.notifyFpAuthResult(Constants.MSG_FP_AUTH_ERROR, 0, 0);
                        } else {
                            // The reset runs before the restart, and startAuth passes its gate
                            // because mIsIdentifyCanceled was set to true above.
                            helper.resetAuthLockout();
                            helper.startAuth();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private FingerprintManager.AuthenticationCallback mAuthCallback =
            new FingerprintManager.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            LogUtils.i(TAG, "onAuthenticationError: "
                    + (errString != null ? errString : errorCode));
            // Every result goes through mHandler, so the state changes and listener calls all run
            // on the handler's thread.
            mHandler.obtainMessage(Constants.MSG_FP_AUTH_ERROR, errorCode, 0, errString).sendToTarget();
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            LogUtils.i(TAG, "onAuthenticationHelp");
            // Help messages fall to the default case in MyHandler and are ignored.
            mHandler.obtainMessage(Constants.MSG_FP_AUTH_HELP, helpCode, 0, helpString).sendToTarget();
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            LogUtils.i(TAG, "onAuthenticationSucceeded");
            FingerprintManager fingerprintManager = getFingerprintManager();
            // A match that arrives after stopFpAuthentication, when the signal is null or
            // cancelled, is dropped.
            if (fingerprintManager == null || mFingerprintCancel == null || mFingerprintCancel.isCanceled()) {
                return;
            }

            Fingerprint checkFingerprint = result.getFingerprint();
            if (checkFingerprint != null) {
                int fingerprintId = checkFingerprint.getBiometricId();
                int fingerprintType = FingerprintManagerWrapper.getFingerprintType(checkFingerprint);
                // arg1 carries the matched fingerprint's ID and arg2 its type; both are passed on
                // unchanged as the listener's fid and fingerprintType.
                mHandler.obtainMessage(Constants.MSG_FP_AUTH_SUCCESS, fingerprintId, fingerprintType)
                    .sendToTarget();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            LogUtils.i(TAG, "onAuthenticationFailed");
            // A non-matching finger does not end the session here, so the gate stays false and
            // authentication continues.
            mHandler.obtainMessage(Constants.MSG_FP_AUTH_FAIL).sendToTarget();
        }
    };

    public interface OnFingerprintResultListener {
          void onFingerprintResult(int type, int fid, int fingerprintType);
    }
}
