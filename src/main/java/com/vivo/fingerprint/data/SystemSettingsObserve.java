/*
 * Watches the per-user System setting "xspace_fingerprint_verify_way" and, two seconds after its
 * last change, re-reads the verify way from DataManager. When that value is 0, it turns
 * fingerprint unlock off if no normal or children fingerprints remain, and starts removing XSpace
 * fingerprints. The observer is registered through a reflected ContentResolver overload that takes
 * a user id. Each change goes to handleSettingChanges, which restarts a delayed run on mHandler.
 * Removal is chained: removeXSpaceFp deletes the first XSpace fingerprint, and each successful
 * removal deletes the next one until the list is empty.
 */
package com.vivo.fingerprint.data;

import android.content.Context;
import android.database.ContentObserver;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.ReflectUtils;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;
import com.vivo.fingerprint.wrapper.UserHandleWrapper;

import java.lang.reflect.Method;
import java.util.List;

public class SystemSettingsObserve {
    private static final String TAG = "SystemSettingsObserve";
    private Context mContext;
    private FingerprintManagerWrapper mFpManager;
    private DataManager mDataManager;
    private Handler mHandler;
    private ContentObserver mObserver;
    /**
     * These group constants pick the Settings table in settingsGetUriFor; any other value gives a
     * null Uri.
     */
    public static final int SECURE = 0;
    public static final int GLOBAL = 1;
    public static final int SYSTEM = 2;
    /**
     * The delay is in milliseconds, so a burst of changes leads to one check.
     */
    private static final int DELETE_FP_DELAY_TIME = 2000;

    public SystemSettingsObserve(Context context) {
        mContext = context;
        mFpManager = FingerprintManagerWrapper.getInstance(mContext);
        mDataManager = DataManager.getInstance(mContext);
        // This Handler is bound to the constructing thread's Looper, so the constructor must run
        // on a thread that has one, and mDelayDeleteFp runs on that thread.
        mHandler = new Handler();
        // Observation starts as soon as the object is built; releaseResource is the matching
        // teardown.
        observeSetting("xspace_fingerprint_verify_way");
    }

    private void observeSetting(final String key) {
        Uri uri = settingsGetUriFor(key, SYSTEM);
        try {
            // Hidden per-user overload, reached through reflection
            Method method = ReflectUtils.getClass( "android.content.ContentResolver").getDeclaredMethod("registerContentObserver", new
                    Class[]{
                    Uri.class,
                    boolean.class,
                    ContentObserver.class,
                    int.class});
            method.setAccessible(true);
            // mObserver is assigned inline so releaseResource can unregister it; passing true also
            // reports changes to descendant URIs.
            method.invoke(mContext.getContentResolver(), uri, true, mObserver = new ContentObserver(new Handler(Looper.myLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    handleSettingChanges(key);
                }
            }, UserHandleWrapper.myUserId());
        } catch (Exception e) {
            // A failed registration is only logged, and the object then never reacts to setting
            // changes.
            LogUtils.d(TAG, "observeSetting: " + e.toString());
        }
    }

    private Runnable mDelayDeleteFp = new Runnable(){
        @Override
        public void run() {
            int verifyType = mDataManager.getXSpaceVerifyWay(mContext);
            LogUtils.d(TAG, "handleSettingChanges: xspace_fingerprint_verify_way, verifyType : " + verifyType);
            // Only verify way 0 triggers cleanup; any other value leaves fingerprints and unlock
            // status untouched.
            if (verifyType == 0) {
                // Unlock status and privacy status are cleared only when both the normal and
                // children counts are zero.
                if (mFpManager.getNormalFingerprintsCount() == 0 && mFpManager
                        .getChildrenFingerprintsCount() == 0) {
                    mDataManager.setFingerprintUnlockStatus( mContext,false);
                    mDataManager.setFpUnlockPrivacyStatus(mContext, 0);
                }
                if (mFpManager.getXspaceFingerprintsCount() != 0) {
                    removeXSpaceFp();
                }
            }
        }
    };
    private void handleSettingChanges(String key) {
        Log.d(TAG, "handleSettingChanges: " + key);
        int index = -1;
        // This is the usual string switch: hashCode narrows the match, and equals rules out other
        // strings with the same hash, so only the observed key reaches index 0.
        switch (key.hashCode()) {
            case 1036425269: {
                if (key.equals("xspace_fingerprint_verify_way")) {
                    index = 0;
                }
                break;
            }
        }
        switch (index) {
            case 0: {
                // mHandler is null after releaseResource, so notifications that arrive late are
                // ignored.
                if (mHandler != null) {
                    // Every change replaces any earlier pending run with a new one.
                    mHandler.removeCallbacks(mDelayDeleteFp);
                    // Example: changes at 0 s and 1 s give a single run at 3 s.
                    mHandler.postDelayed(mDelayDeleteFp,DELETE_FP_DELAY_TIME);
                }
                break;
            }
        }
    }

    private void removeXSpaceFp() {
        List<Fingerprint> fingerprintList = mFpManager.getXSpaceFingerprints();
        if (fingerprintList == null || fingerprintList.isEmpty()) {
            return;
        }
        // Only the first entry is removed here; FpDeleteCallback removes the rest one at a time.
        Fingerprint fp = fingerprintList.get(0);
        if (null != fp) {
            mFpManager.removeFingerprint(fp.getBiometricId(), new FpDeleteCallback());
        }
    }

    private void removeFingerprint(int fpID) {
        // An id of 0 is skipped, which also ends the removal chain.
        if (mFpManager == null || fpID == 0) {
            return;
        }
        LogUtils.i(TAG, "delete-mFpID:" + fpID);
        mFpManager.removeFingerprint(fpID, new FpDeleteCallback());
    }

    /**
     * A removal error is ignored, and that ends the chain without retrying.
     */
    private class FpDeleteCallback extends FingerprintManager.RemovalCallback {
        @Override
        public void onRemovalError(Fingerprint fp, int errMsgId, CharSequence errString) {

        }

        @Override
        public void onRemovalSucceeded(Fingerprint fp, int remaining) {
            LogUtils.i(TAG, "FingerprintEdit onRemovalSucceeded");
            // The list is read again after each success, so the chain stops once it is null or
            // empty.
            List<Fingerprint> fingerprintList = mFpManager.getXSpaceFingerprints();
            if (fingerprintList == null || fingerprintList.isEmpty()) {
                return;
            }
            Fingerprint fingerprint = fingerprintList.get(0);
            if (fingerprint != null) {
                removeFingerprint(fingerprint.getBiometricId());
            }
        }
    }

    /**
     * Maps SECURE, GLOBAL or SYSTEM to that table's getUriFor; an unknown group, or a lookup that
     * throws, returns null after logging.
     */
    public static Uri settingsGetUriFor(String keyValue, int group) {
        Uri uri = null;
        if (group != SECURE) {
            if (group != GLOBAL) {
                if (group != SYSTEM) {
                } else {
                    try {
                        uri = Settings.System.getUriFor(keyValue);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "get settings Uri failed, name: " + keyValue);
                    }
                }
            } else {
                try {
                    uri = Settings.Global.getUriFor(keyValue);
                } catch (Exception e) {
                    LogUtils.e(TAG, "get settings Uri failed, name: " + keyValue);
                }
            }
        } else {
            try {
                uri = Settings.Secure.getUriFor(keyValue);
            } catch (Exception e) {
                LogUtils.e(TAG, "get settings Uri failed, name: " + keyValue);
            }
        }
        return uri;
    }

    /**
     * Drops any pending delayed removal and unregisters the observer.
     */
    public void releaseResource() {
        if (mObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            // Clearing the field makes a second release a no-op.
            mObserver = null;
        }
        if (mHandler != null) {
            // A null token removes every pending callback, including a queued mDelayDeleteFp.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
