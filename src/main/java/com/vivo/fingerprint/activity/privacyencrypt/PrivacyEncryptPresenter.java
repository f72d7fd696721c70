/*
 * Presenter for the fingerprint privacy-encryption screen: the view reports the user's chosen way,
 * and clickPrivacyButton routes way 1 (single finger) and way 2 (double finger) to fingerprint
 * enrollment, keyguard setup or the privacy password screen, while any other way asks for
 * confirmation before turning the feature off. Results come back through onActivityResult under
 * the same request codes, and only then are the status, password and user-enabled flags written to
 * DataManager. Dialog callbacks finish the turn-off path, and onReceiveBroadcaster closes the view
 * when the user leaves the screen by screen-off, home key or gesture.
 */
package com.vivo.fingerprint.activity.privacyencrypt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;

public class PrivacyEncryptPresenter implements IPrivacyEncryptContract.IPresenter {
    private static final String TAG = "PrivacyEncryptPresenter";
    private Context mContext;
    protected IPrivacyEncryptContract.IView mPrivacyView;
    protected DataManager mDataManager;
    private FingerprintManagerWrapper mFpManager;
    private byte[] mToken;

    public PrivacyEncryptPresenter(Context context, IPrivacyEncryptContract.IView privacyView) {
        this.mPrivacyView = null;
        this.mContext = context;
        this.mPrivacyView = privacyView;
        this.mDataManager = DataManager.getInstance(this.mContext);
        this.mFpManager = FingerprintManagerWrapper.getInstance(context);
    }

    @Override
    public void start(Intent intent) {
    }

    @Override
    public void releaseSource() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onReceivePkgStateChangeBroadcaster(Intent intent) {
    }

    @Override
    public void onDialogDismiss(IPrivacyEncryptContract.DialogEvent event) {
    }

    @Override
    public void changePrivacyEncryptWay(int privacyWay) {
        clickPrivacyButton(privacyWay);
    }

    /**
     * Nothing is written unless the launched screen returned RESULT_OK and not the enrollment
     * result code, so a cancelled or enrollment-only return leaves the stored state as it was; the
     * result code is logged either way.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.RQCODE_CLICK_SINGLE_FINGER_PRIVACY) {
            if (resultCode != Constants.RESULT_CODE_ENROLLMENT && resultCode == Activity.RESULT_OK) {
                this.mDataManager.setFpUnlockPrivacyStatus(this.mContext, 1);
                this.mDataManager.setPrivacyPWDStatus(this.mContext, true);
                this.mDataManager.setFpUnlockPrivacyUserEnabled(this.mContext, true);
            }
            LogUtils.i(TAG, "set privacy password: " + resultCode);
        } else if (requestCode == Constants.RQCODE_CLICK_DOUBLE_FINGER_PRIVACY) {
            if (resultCode != Constants.RESULT_CODE_ENROLLMENT && resultCode == Activity.RESULT_OK) {
                // Double-finger mode is stored as status 2 only if at least two normal
                // fingerprints exist when the result arrives; with one, e.g. after a partial
                // enrollment, nothing is saved.
                if (this.mFpManager.getNormalFingerprintsCount() >= 2) {
                    this.mDataManager.setFpUnlockPrivacyStatus(this.mContext, 2);
                    this.mDataManager.setPrivacyPWDStatus(this.mContext, true);
                    this.mDataManager.setFpUnlockPrivacyUserEnabled(this.mContext, true);
                }
            }
            LogUtils.i(TAG, "click double verify set privacy password resultCode: " + resultCode);
        }
    }

    /**
     * The return value is false only when the children-fingerprint limit blocks the request; every
     * other path returns true after handing control to the view.
     */
    private boolean clickPrivacyButton(int privacyWay) {
        LogUtils.i(TAG, "clickPrivacyButton : " + privacyWay);
        if (privacyWay == 1) {
            // Reaching the maximum children-fingerprint count blocks the flow with a toast before
            // any enrollment or password screen is opened.
            if (this.mFpManager.getChildrenFingerprintsCount() >= Constants.FINGERPRINT_MAX_COUNT) {
                this.mPrivacyView.showClickPrivacyCheckBoxToast();
                return false;
            } else if (!this.mFpManager.hasEnrolledNormalFingerprints()) {
                LogUtils.i(TAG, "not hasEnrolledFingerprints : ");
                startFingerprintEnroll(Constants.RQCODE_CLICK_SINGLE_FINGER_PRIVACY, Constants.CALLER_PRIVACY);
            } else {
                LogUtils.i(TAG, " hasEnrolledFingerprints : ");
                int type = this.mDataManager.getPrivacyPasswordType(this.mContext);
                // Any nonzero stored password type collapses to 1, so a stored 3 opens the
                // password screen as type 1 while 0 stays 0.
                int defPasswordType = type == 0 ? 0 : 1;
                this.mPrivacyView.startPrivacyPasswordActivity(defPasswordType, Constants.RQCODE_CLICK_SINGLE_FINGER_PRIVACY);
            }
        } else if (privacyWay == 2) {
            if (this.mFpManager.getChildrenFingerprintsCount() >= Constants.FINGERPRINT_MAX_COUNT) {
                this.mPrivacyView.showClickPrivacyCheckBoxToast();
                return false;
            } else if (!this.mFpManager.hasEnrolledNormalFingerprints() || this.mFpManager.getNormalFingerprintsCount() < 2) {
                LogUtils.i(TAG, "not hasEnrolledFingerprints : ");
                startFingerprintEnroll(Constants.RQCODE_CLICK_DOUBLE_FINGER_PRIVACY, Constants.CALLER_FROM_PRIVACY_DOUBLE_FINGER);
            } else {
                LogUtils.i(TAG, " hasEnrolledFingerprints : ");
                int type = this.mDataManager.getPrivacyPasswordType(this.mContext);
                int defPasswordType = type == 0 ? 0 : 1;
                this.mPrivacyView.startPrivacyPasswordActivity(defPasswordType, Constants.RQCODE_CLICK_DOUBLE_FINGER_PRIVACY);
            }
        } else {
            // Any way other than 1 or 2, e.g. 0, shows a confirmation dialog; the actual turn-off
            // happens in confirmDialogOk if the user accepts.
            this.mPrivacyView.showDialog(new IPrivacyEncryptContract.DialogEvent(IPrivacyEncryptContract.DialogEvent.CLOSE_USED_FOR_PRIVACY_CONFIRM));
        }
        return true;
    }

    @Override
    public void onDialogOk(IPrivacyEncryptContract.DialogEvent event) {
        confirmDialogOk(event.eventType);
    }

    @Override
    public void onDialogCancel(IPrivacyEncryptContract.DialogEvent event) {
        confirmDialogCancel(event.eventType);
    }

    /**
     * Turning off resets the privacy status to 0 and the user-enabled flag to false but leaves the
     * privacy password status untouched; any other event type is only logged.
     */
    private void confirmDialogOk(int eventType) {
        if (eventType != IPrivacyEncryptContract.DialogEvent.CLOSE_USED_FOR_PRIVACY_CONFIRM) {
            LogUtils.e(TAG, "Unknown event: " + eventType);
            return;
        }
        this.mDataManager.setFpUnlockPrivacyStatus(this.mContext, 0);
        this.mDataManager.setFpUnlockPrivacyUserEnabled(this.mContext, false);
        LogUtils.d(TAG, "privacy checkbox closed ");
    }

    private void confirmDialogCancel(int eventType) {
        if (eventType != IPrivacyEncryptContract.DialogEvent.CLOSE_USED_FOR_PRIVACY_CONFIRM) {
            LogUtils.e(TAG, "Unknown event: " + eventType);
        }
    }

    /**
     * Without a keyguard the user is sent to keyguard setup first; both paths keep the caller's
     * request code so the result still reaches onActivityResult.
     */
    @Override
    public void startFingerprintEnroll(int requestCode, int type) {
        DataManager dataManager = DataManager.getInstance(this.mContext);
        LogUtils.i(TAG, "dataManager.isSetKeyguard() : " + dataManager.isSetKeyguard());
        if (dataManager.isSetKeyguard()) {
            this.mPrivacyView.startEnrollFingerprintActivity(requestCode, type);
        } else {
            this.mPrivacyView.startKeyguardManageActivity(requestCode, type);
        }
    }

    /**
     * A null intent or a missing view is ignored; otherwise needFinish stays false for any action
     * not matched below.
     */
    @Override
    public void onReceiveBroadcaster(Intent intent) {
        if (intent == null) {
            return;
        }
        boolean needFinish = false;
        String action = intent.getAction();
        LogUtils.i(TAG, "onReceiveBroadcaster: action = " + action);
        if (this.mPrivacyView != null) {
            if ("android.intent.action.SCREEN_OFF".equals(action)) {
                needFinish = true;
            } else if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
                String reason = intent.getStringExtra("reason");
                LogUtils.i(TAG, "onReceiveBroadcaster: reason = " + reason);
                // Only the "homekey" reason finishes the screen; a close for another reason such
                // as recent apps leaves it open.
                needFinish = TextUtils.equals("homekey", reason);
            } else if ("com.vivo.upslide.intent.action.GESTURE_END".equals(action)) {
                String endTarget = intent.getStringExtra("end_target");
                LogUtils.d(TAG, "endTarget: " + endTarget);
                // The screen stays only when the gesture ended on "last_app"; a missing end_target
                // gives null, which does not match, so it finishes.
                needFinish = !TextUtils.equals("last_app", endTarget);
            }
            if (needFinish) {
                this.mPrivacyView.finishActivity();
            }
        }
    }
}
