/*
 * Drives the fingerprint settings home screen by reading device capabilities into the static
 * Config flags, keeping fingerprint, keyguard and activity snapshots, and pushing preference
 * visibility, checkbox and summary changes to the IHomeContract view. start must run before
 * onResume, the click handlers or the broadcast handler, because it creates the three state
 * holders they all read. Each onResume refreshes those states, clears enrolled fingerprints when
 * no lock screen credential remains, then rebuilds every category from the corrected flags. Clicks
 * and dialog answers either write settings through DataManager or launch activities, and their
 * results return through onActivityResult, which stores password handles for TokenHelper and
 * refreshes the state holders. Screen-off, keyguard and navigation broadcasts finish the screen,
 * either at once or through a delayed runnable on the main-thread handler.
 */
package com.vivo.fingerprint.activity.home;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.enroll.base.EnrollBaseActivity;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.data.system.SystemSettingUtil;
import com.vivo.fingerprint.easytransfer.BackupRestoreUtil;
import com.vivo.fingerprint.helper.ActivityHelper;
import com.vivo.fingerprint.helper.FpAuthenticationHelper;
import com.vivo.fingerprint.helper.TokenHelper;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.util.FFPMTool;
import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.fingerprint.util.FingerprintEvaluateTool;
import com.vivo.fingerprint.util.FoldDisplayUtils;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;
import com.vivo.fingerprint.wrapper.LockPatternUtilsWrapper;
import com.vivo.fingerprint.wrapper.UserHandleWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Show preferences in main page of application.
 *
 * @note The main class of presenter layer, preference item and dialog check is all come from here.
 */
public class HomePresenter implements IHomeContract.IPresenter {

    /* package */static class Config {
        /**
         * Read only by onKeyUp: when true, a HOME key release goes to the desktop even while
         * fingerprints are enrolled.
         */
        static boolean supportFingerPressKey;
        /**
         * The true defaults on the sensor-position flags hold only until initConfig, which assigns
         * every field from the device queries.
         */
        static boolean isFrontFp = true; //前置指纹
        static boolean isSupportFaceUnlock;
        /**
         * Gates the unlock category in updateUnlockCategory. Together with isSideFp and
         * isBigAreaFp it also decides whether the list gets the fingerprint_verify entry or
         * authenticates in place.
         */
        static boolean isUnderDisplayFp; // 是否屏下
        static boolean isBackFp = true; //背面指纹
        static boolean isSideFp = true; //侧边指纹
        static boolean isBigAreaFp = true; //Ultra大面积指纹
        /**
         * Chooses which password entries initFpHomeView removes, whether set_keyguard gets a
         * summary, and whether modify_keyguard_password can appear.
         */
        static boolean isOverseas;
        static boolean isSupportPayment;
        static boolean isSupportFaceAssistant;
        /**
         * When false, initFpHomeView removes the smart_unlock entry.
         */
        static boolean hasSmartUnlockEntry;

        /**
         * start calls this before anything reads Config. Because the fields are static, the values
         * are shared by every presenter instance and are refreshed each time start runs.
         */
        static void initConfig(DataManager dataManager, Context context){
            supportFingerPressKey = DataManager.isSupportFingerPressKey();
            isFrontFp = FingerprintInfo.isFrontFingerprintSensor(context);
            isSideFp = FingerprintInfo.isPowerButtonFingerprintSensor(context);
            isBigAreaFp = FingerprintInfo.isUltraBigAreaFpSensor(context);
            isSupportFaceAssistant = dataManager.isFaceUnlockAssistant();
            isSupportFaceUnlock = dataManager.isSupportFaceUnlock();
            isUnderDisplayFp = FingerprintInfo.isUnderDisplayFingerprintSensor(context);
            isOverseas = SystemSettingUtil.isOverseas();
            isSupportPayment = SystemSettingUtil.isSupportFpPayment();
            isBackFp = FingerprintInfo.isBackFingerprintSensor(context);
            //智能解锁预置入口控制
            hasSmartUnlockEntry = dataManager.isSupportSmartUnlockEntry();
        }

        /**
         * Used only for the log line in start, so it lists just some of the flags.
         */
        static String toStr() {
            return "Config***{"
                + "supportFingerPressKey=" + supportFingerPressKey
                + ", isFrontFp=" + isFrontFp
                + ", isSupportFaceUnlock=" + isSupportFaceUnlock
                + ", isUnderDisplayFp=" + isUnderDisplayFp
                + ", isBackFp=" + isBackFp
                + ", isBigAreaFp=" + isBigAreaFp
                + ", isSupportPayment=" + isSupportPayment
                + ", faceAssistant=" + isSupportFaceAssistant
                + ", smartUnlockEntry=" + hasSmartUnlockEntry
                + "}";
        }
    }

    /**
     * Record the current status of fingerprint.
     */
    public static class FingerprintState {
        /**
         * After update this is the OR of the normal, children and XSpace flags.
         * deleteAllFingerprintsIfNeed forces it to false whenever the keyguard is not secure.
         */
        public boolean hasEnrolledFps;
        public boolean hasEnrolledXSpaceFps;
        boolean hasEnrolledChildrenFps;
        public boolean hasEnrolledNormalFps;
        public boolean hardwareDetect;
        /**
         * deleteAllFingerprintsIfNeed skips the removeAllFingerprints call when this is already
         * true, but still clears the flags and then resets it to false on every pass.
         * onActivityResult sets it after a credential is removed, so the next resume clears the
         * flags without issuing the removal itself.
         */
        boolean fingerprintRemoving;

        public byte[] token = null;

        private FingerprintManagerWrapper fpManager;

        /**
         * Queries the manager immediately, so the flags are valid as soon as start builds the
         * object.
         */
        FingerprintState(FingerprintManagerWrapper fpManager) {
            this.fpManager = fpManager;
            update();
        }

        /* package */void update() {
            // Hardware is checked first. The type 7 query then refreshes the three per-kind flags
            // as a side effect before the combined flag is stored.
            hardwareDetect = fpManager.isHardwareDetect();
            hasEnrolledFps = hasEnrolledFingerprints(7);
            LogUtils.d(TAG, toString());
        }

        /**
         * Refreshes all three per-kind flags on every call. It returns the normal flag alone, or
         * the OR of all three when type is 7. Example: with only a children fingerprint enrolled,
         * type 7 gives true and any other type gives false.
         */
        private boolean hasEnrolledFingerprints(int type) {
            hasEnrolledNormalFps = fpManager.hasEnrolledNormalFingerprints();
            hasEnrolledChildrenFps = fpManager.hasEnrolledChildrenFingerprints();
            hasEnrolledXSpaceFps = fpManager.hasEnrolledXSpaceFingerprints();
            boolean hasEnrolledFps = hasEnrolledNormalFps;
            if (type == 7) {
                hasEnrolledFps = hasEnrolledFps || hasEnrolledChildrenFps || hasEnrolledXSpaceFps;
            }
            LogUtils.d(TAG, "hasEnrolledFingerprints: " + hasEnrolledFps + ", type: " + type);
            return hasEnrolledFps;
        }

        /**
         * Logs only whether a token exists, never its bytes. The value comes from
         * TokenHelper.getToken() rather than the token field.
         */
        @Override
        public String toString() {
            return "FingerprintState***{"
                + "hardwareDetect=" + hardwareDetect
                + ", hasEnrolledFps=" + hasEnrolledFps
                + ", token=" + (TokenHelper.getToken() != null)
                + "}";
        }
    }

    /**
     * Record the status of current Activity.
     */
    class ActivityState {
        int currentUser;
        /**
         * Set from the isBootGuide extra in start. While true, the screen-off, keyguard-showing,
         * close-dialogs and gesture-end broadcasts do not finish the activity, and start launches
         * the setup wizard enrollment flow.
         */
        boolean startedByBootGuide = false;
        /**
         * FpAuthResultListener reads this so a successful match does not restart authentication
         * once onPause has run.
         */
        boolean isActivityPause = false;

        ActivityState() {
            currentUser = UserHandleWrapper.myUserId();
        }

        @Override
        public String toString() {
            return "ActivityState***{"
                + "currentUser=" + currentUser
                + ", startedByBootGuide=" + startedByBootGuide
                + ", isActivityPause=" + isActivityPause
                + "}";
        }
    }

    /**
     * Record the status of password.
     *
     */
    public class KeyguardState {
        /**
         * Snapshot of whether a lock screen credential is set. It is refreshed on resume, on
         * screen off and after the keyguard activity results, and many branches read it to gate
         * enrollment, finishing and password entries.
         */
        public boolean isSecure;
        private DataManager dataManager;

        KeyguardState(DataManager dataManager) {
            this.dataManager = dataManager;
            isSecure = dataManager.isSetKeyguard();
        }

        void update() {
            isSecure = dataManager.isSetKeyguard();
            LogUtils.d(TAG, toString());
        }

        /**
         * Releases the DataManager captured at construction and does nothing if none was captured.
         * releaseSource calls this last, after it has already released and cleared the presenter's
         * own reference.
         */
        void release() {
            if (dataManager != null) {
                dataManager.releaseSource();
            }
        }

        @Override
        public String toString() {
            return "KeyguardState***{isSecure=" + isSecure + "}";
        }
    }

    private static final String TAG = "HomePresenter";

    /**
     * Holds the Context passed to the constructor as is. releaseSource sets it to null.
     */
    protected Context mApplicationContext = null;
    protected DataManager mDataManager;
    protected IHomeContract.IView mHomeView = null;
    /**
     * mFingerState, mKeyguardState and mActivityState are created only in start, so they are null
     * until start runs.
     */
    protected FingerprintState mFingerState;
    public KeyguardState mKeyguardState;
    protected FingerprintManagerWrapper mFpManager;

    private FpAuthenticationHelper mFpAuthenticationHelper;
    private FingerprintEvaluateTool mEvaluateTool;
    /**
     * Main-looper handler used only for the delayed FinishActivityRunnable posts. releaseSource
     * removes all of its pending callbacks.
     */
    private Handler mHandler;
    private ActivityState mActivityState;
    private FingerprintManager mFingerprintManager;
    private LockPatternUtilsWrapper mLockPatternUtilsWrapper;
    /**
     * Receives the gk_pw_handle extras from start and from activity results. The presenter itself
     * checks for a token through the static TokenHelper.getToken().
     */
    private TokenHelper mTokenHelper;

    /**
     * Only wires up collaborators and reads no device state, which is left to start. The auth
     * listener holds the presenter through a WeakReference, so a pending authentication callback
     * does not keep it alive.
     */
    public HomePresenter(Context context, IHomeContract.IView view) {
        LogUtils.i(TAG, "homeView is null:" + (view==null));
        mApplicationContext = context;
        mHomeView = view;
        mDataManager = DataManager.getInstance(mApplicationContext);
        mFpManager = FingerprintManagerWrapper.getInstance(mApplicationContext);
        mFpAuthenticationHelper = new FpAuthenticationHelper(mApplicationContext,
                new FpAuthResultListener(this));
        mEvaluateTool = FingerprintEvaluateTool.getInstance(mApplicationContext);
        // Posts from this handler run on the UI thread, where the view's finishActivity is called.
        mHandler = new Handler(mApplicationContext.getMainLooper());
        mFingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        mLockPatternUtilsWrapper = LockPatternUtilsWrapper.getInstance(context);
        mTokenHelper = new TokenHelper(context);
    }

    /**
     * Order matters. Config is filled first because initFpHomeView decides preference removal from
     * it, and the state holders exist before anything reads them. The intent extras are applied
     * last, just before the boot-guide check.
     */
    @Override
    public void start(Intent intent) {
        Config.initConfig(mDataManager, mApplicationContext);
        mFingerState = new FingerprintState(mFpManager);
        mKeyguardState = new KeyguardState(mDataManager);
        mActivityState = new ActivityState();
        LogUtils.i(TAG, Config.toStr());

        initFpHomeView();
        firstTimeUsingFingerprintSet();
        dumpBackupRestoreInfo();
        if (intent != null) {
            // A missing extra counts as false, and a missing handle is passed on as 0.
            mActivityState.startedByBootGuide = intent.getBooleanExtra("isBootGuide",false);
            if (mTokenHelper != null) {
                mTokenHelper.setPkPwHandle(intent.getLongExtra("gk_pw_handle", 0L));
            }
        }
        // Boot-guide launches go straight into enrollment, or into password verification or setup
        // first, without waiting for a click.
        if (mActivityState.startedByBootGuide) {
            startFingerprintEnrollSetupWizard();
        }
    }

    private void dumpBackupRestoreInfo() {
        // for easy transfer.
        BackupRestoreUtil.getInstance(mApplicationContext).dumpBackupData();
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Finishes the screen when a lock screen credential exists but no token is held, reporting the
     * event through FFPMTool before finishing.
     */
    private void finishForIllegalCall() {
        if (TokenHelper.getToken() == null
            && mKeyguardState.isSecure) {
            LogUtils.i(TAG,"Finish for illegal call!");
            FFPMTool.report(mApplicationContext, "10081_1", 1, 1, "token");
            mHomeView.finishActivity();
        }
    }

    /**
     * set fingerprint unlock is open at first time using fingerprint.
     *
     */
    private void firstTimeUsingFingerprintSet() {
        // On the first visit this stores the last unlock status as true, so
        // updateFpUseFuncCategory turns fingerprint unlock on once fingerprints and a credential
        // exist. It then marks fingerprint as used.
        boolean result =  mDataManager.isFirstTimeUsingFingerprint();
        LogUtils.i(TAG, "isFirstTimeUsingFingerprint: "+ result);
        if (result) {
            mDataManager.setLastFpUnlockStatus(mApplicationContext,true);
            mDataManager.setFingerprintUsed();
        }
    }

    /**
     * The pause flag is set before authentication stops, so a result that arrives afterwards does
     * not call startAuth again.
     */
    @Override
    public void onPause() {
        mActivityState.isActivityPause = true;
        mFpAuthenticationHelper.stopFpAuthentication();
    }

    /**
     * States are refreshed first and fingerprints cleared when no credential remains, so every
     * category update reads the corrected flags. updateUnlockCategory reads the status that
     * updateFpUseFuncCategory stores, so it must follow it. checkFingerprintIsDisabled runs after
     * both and can force that stored status off.
     */
    @Override
    public void onResume() {
        LogUtils.i(TAG, "onResume");
        onPreResume();

        updateStates();
        deleteAllFingerprintsIfNeed();

        updatePasswordPreference();
        updateFpUseFuncCategory();
        updateFpItemsCategory();
        updateUnlockCategory();
        updateFingerprintPayment();
        checkFingerprintIsDisabled();
        setHomeActivityTitle();
    }

    private void onPreResume() {
        mActivityState.isActivityPause = false;
    }

    private void setHomeActivityTitle() {
        if (mHomeView != null && Config.isSupportFaceUnlock) {
            mHomeView.setHomeActivityTitle();
        }
    }

    private void updateStates() {
        /** Update password and fingerprint status. */
        mFingerState.update();
        mKeyguardState.update();
        LogUtils.d(TAG, mActivityState.toString());
    }

    /**
     * delete all fingerprints when no password is set.
     */
    private void deleteAllFingerprintsIfNeed() {
        // Runs only when there is no secure keyguard but fingerprints are enrolled. The local
        // flags are cleared immediately, so the category updates in this same resume treat the
        // device as having none, without waiting for the removal to complete.
        if (!mKeyguardState.isSecure && mFingerState.hasEnrolledFps) {
            if (!mFingerState.fingerprintRemoving) {
                mFingerState.fingerprintRemoving = true;
                LogUtils.i(TAG, "deleteAllFingerprints");
                mFpManager.removeAllFingerprints();
            }
            mFingerState.hasEnrolledFps = false;
            mFingerState.hasEnrolledNormalFps = false;
            mFingerState.hasEnrolledChildrenFps = false;
            mEvaluateTool.setFingerprintNumEvent("delete_all", 0);
        }
        // Reset on every pass, so the guard set by onActivityResult suppresses the removal call
        // only on the following resume.
        mFingerState.fingerprintRemoving = false;
    }

    /**
     * throw unsupported preference.
     */
    @SuppressWarnings("MissingPermission")
    protected void initFpHomeView() {
        // remove password preferences
        if (Config.isSupportFaceUnlock) {
            // On face unlock devices every password entry is removed here, and
            // updatePasswordPreference returns early to match.
            removePasswordAndOthers();
        }
        //remove fingerprint payment preference
        if (!Config.isSupportPayment) {
            mHomeView.removePreference("fingerprint_payment");
        }
        //remove other preference
        if (!Config.isOverseas) {
            // Domestic devices drop set_keyguard. Overseas devices drop set_or_delete_keyguard and
            // modify_keyguard_password and keep set_keyguard, whose summary
            // updatePasswordPreference fills in.
            removeOverseasPassword();
        }else {
            removeDomesticPassword();
        }

        // usage_specification stays when the sensor is either under the display or a large-area
        // sensor.
        if(!Config.isUnderDisplayFp && !Config.isBigAreaFp) {
            mHomeView.removePreference("usage_specification");
        }

        if(!Config.isSupportFaceAssistant) {
            mHomeView.removePreference("face_unlock_assistant");
        }

        if(!Config.hasSmartUnlockEntry) {
            mHomeView.removePreference("smart_unlock");
        }

        //不支持选择指纹图标时去掉指纹图标选项
        if (!FeatureConfig.supportFingerIconChoose(mApplicationContext)) {
            // When icon choice is supported, isOverRom13 devices get a different title on the
            // entry; otherwise the entry is left as it is.
            mHomeView.removePreference("finger_icon_style");
        } else if (FeatureConfig.isOverRom13()) {
            mHomeView.setPreferenceStatus("finger_icon_style",
                    new IHomeContract.PreferenceMessage(R.string.lock_screen_fp_icon_title, 0, 0));
        }
        //隐私条款总入口显示控制
        if (!FeatureConfig.hasPrivacyTerms()) {
            mHomeView.removePreference("privacy_terms");
        }

        if(!Config.isSideFp){
            mHomeView.removeSidePreference();
        }

        if(!Config.isBigAreaFp) {
            mHomeView.removeUltraPreference();
        }

        // If the icon may show with the screen off, the move-wake entry is removed and its setting
        // stored off, and the stored icon setting is written back and mirrored in its checkbox. If
        // not, the icon entry is removed and its setting is forced off.
        if (FeatureConfig.isOffscreenShowUdfpIcon(mApplicationContext)) {
            mHomeView.removePreference("udfp_move_wake_key");
            mDataManager.setUDFpMoveWakeStatus(
                mApplicationContext,false, true);

            //是否允许息屏显示指纹图标
            boolean isChecked = mDataManager
                    .getOffscreenShowUDFpIconStatus(mApplicationContext);
            mDataManager.setOffscreenShowUDFpIconStatus(mApplicationContext, isChecked);
            mHomeView.setCheckBoxStatus("offscreen_show_udfp_icon",
                    isChecked, true);
        } else {
            mHomeView.removePreference("offscreen_show_udfp_icon");
            mDataManager.setOffscreenShowUDFpIconStatus(mApplicationContext, false);
        }

        // Called only here, so the navigation checkboxes reflect the values read in start and are
        // not refreshed on resume.
        updateNavigationCategory();
    }

    /**
     * Enabled only when normal fingerprints exist (children and XSpace fingerprints do not count),
     * hardware is detected and a credential is set. Otherwise it is disabled with the
     * no_fingerprints summary.
     */
    protected void updateFingerprintPayment() {
        if (mFingerState.hasEnrolledNormalFps
            && mFingerState.hardwareDetect
            && mKeyguardState.isSecure) {
            mHomeView.setPreferenceStatus("fingerprint_payment", true,
                    new IHomeContract.PreferenceMessage(null, "", null));
        } else {
            mHomeView.setPreferenceStatus("fingerprint_payment", false,
                    new IHomeContract.PreferenceMessage(0, R.string.no_fingerprints, 0));
        }
    }

    /**
     * Update the entire fingerprint preferences in association with the status.
     */
    private void updateFpUseFuncCategory() {
        // Without detected hardware, both switches are shown unchecked and disabled, and both
        // stored settings are cleared.
        if (!mFingerState.hardwareDetect) {
            mHomeView.setCheckBoxStatus("finger_unlock", false, false);
            mHomeView.setCheckBoxStatus("fingerprint_app_encryption", false, false);
            mDataManager.setFingerprintUnlockStatus(mApplicationContext,false);
            mDataManager.setFpUnlockPrivacyStatus(mApplicationContext, 0);
        } else {
            // Whether close the FingerUnlock status item.
            boolean lastUnlockStatus = mDataManager.getLastFpUnlockStatus(mApplicationContext);
            // Unlock shows as on only when fingerprints of any kind exist, fingerprint is not
            // disabled, a credential is set and the user's last choice was on. The result is
            // written back, so the stored status follows these checks. Example: last choice on but
            // the password removed gives false.
            boolean unlockStatus = mFingerState.hasEnrolledFps
                    && !FeatureConfig.isFingerprintDisabled(mApplicationContext)
                    && mKeyguardState.isSecure
                    && lastUnlockStatus;
            LogUtils.d(TAG, "updateFpUseFuncCategory ["
                    + "hasPassword: " + mKeyguardState.isSecure
                    + ", hasEnrolledAllFps: " + mFingerState.hasEnrolledFps
                    + ", hasEnrolledNormalFps: " + mFingerState.hasEnrolledNormalFps
                    + "]");
            mHomeView.setCheckBoxStatus("finger_unlock", unlockStatus, true);
            mDataManager.setFingerprintUnlockStatus(mApplicationContext,unlockStatus);
            LogUtils.d(TAG, "updateFpUseFuncCategory ["
                    + "lastUnlockStatus: " + lastUnlockStatus
                    + ", unlockStatus: " + unlockStatus
                    + "]");

            // Whether close the FingerPrivacy status item.
            int privacyStatus = mDataManager.getFpUnlockPrivacyStatus(mApplicationContext);
            boolean privacyUserEnabled = mDataManager.isFpUnlockPrivacyUserEnabled(mApplicationContext);
            // With XSpace fingerprint support, an off privacy status is raised to 1 when normal
            // fingerprints exist and an XSpace verify way is set. Example: status 0 with two
            // normal fingerprints and verify way 1 becomes 1, while status 2 stays 2.
            if (mDataManager.getSupportXSpaceFp(mApplicationContext)){
                int privateFpCount = mFpManager.getNormalFingerprintsCount();
                int xSpaceVerifyWay = mDataManager.getXSpaceVerifyWay(mApplicationContext);
                privacyStatus = (privacyStatus == 0) && (privateFpCount > 0) && (xSpaceVerifyWay > 0)
                    ? 1
                    : privacyStatus;
            }
            int privacyPasswordType = mDataManager.getPrivacyPasswordType(mApplicationContext);
            // 没有隐私密码但隐私状态大于1时，强制保存为OFF（0）
            if (privacyPasswordType == 0 && privacyStatus > 1) {
                LogUtils.d(TAG, "force set privacy status false");
                FFPMTool.report(mApplicationContext, "10081_4", 3, 1, "encryption_app");
                privacyStatus = 0;
            }

            // Final clamp: a value of 0 or below, no normal fingerprints, or fingerprint disabled
            // all store 0. The checkbox is checked for any value of 1 or more; for example, status
            // 3 with normal fingerprints stays 3 and shows checked.
            if (privacyStatus <= 0 || !mFingerState.hasEnrolledNormalFps
                    || FeatureConfig.isFingerprintDisabled(mApplicationContext)) {
                privacyStatus = 0;
            }
            mHomeView.setCheckBoxStatus("fingerprint_app_encryption", privacyStatus >= 1, true);
            mDataManager.setFpUnlockPrivacyStatus(mApplicationContext, privacyStatus);
            LogUtils.d(TAG, "updateFpPrivacyStatus ["
                    + "privacyPwdType: " + privacyPasswordType
                    + " ,privacyStatus: " + privacyStatus
                    + " ,privacyUserEnabled: " + privacyUserEnabled
                    + "]");
        }
    }

    /**
     * show unlockCategory.
     */
    protected void updateUnlockCategory() {
        // The category can exist only for an under-display sensor with detected hardware, and then
        // only while the stored unlock status is on. In every other case it is removed and the
        // face assistant entry is disabled.
        boolean removeUnlock = !mFingerState.hardwareDetect || !Config.isUnderDisplayFp;
        if (!removeUnlock) {
            boolean unlockStatus = mDataManager.getFingerprintUnlockStatus(mApplicationContext);
            boolean moveWakeStatus =
                            mDataManager.getLastUDFpMoveWakeStatus(mApplicationContext);
            removeUnlock = !unlockStatus;
            if (unlockStatus) {
                addFpUnlockCategory();
                // A stored on move-wake value is written back through setUDFpMoveWakeStatus, while
                // an off value is only shown in the checkbox.
                if (moveWakeStatus) {
                    mDataManager.setUDFpMoveWakeStatus(mApplicationContext, moveWakeStatus, true);
                }
                mHomeView.setCheckBoxChecked(
                        "udfp_move_wake_key", moveWakeStatus);
                updateFaceAssistantEntry(true);
            }
            LogUtils.d(TAG, "updateUnlockCategory ["
                + "unlockStatus: " + unlockStatus
                + ", moveWakeStatus: " + moveWakeStatus
                + "]");
        }

        if (removeUnlock) {
            removeFpUnlockCategory();
            updateFaceAssistantEntry(false);
        }
        // The screen-off touch unlock category is removed on every call, whatever the checks above
        // decided.
        removeTouchUnlockPreference();
    }

    /**
     * Does nothing on devices without the face unlock assistant entry.
     */
    private void updateFaceAssistantEntry(boolean flag) {
        if (Config.isSupportFaceAssistant) {
            mHomeView.setPreferenceStatus("face_unlock_assistant", flag, null);
        }
    }

    /**
     * Show fingerprint item preference and update the best.
     */
    protected void updateFpItemsCategory() {
        //hide add fingerprint and fingerprint record item preference.
        if (!mFingerState.hardwareDetect) {
            // Without detected hardware, the children and XSpace categories and the verify entry
            // go away, and adding is disabled.
            mHomeView.removeChildrenFingerCategory();
            mHomeView.removeXSpaceFingerCategory();
            mHomeView.setPreferenceStatus("fingerprint_add", false, null);
            mHomeView.removePreference("fingerprint_verify");
        } else {
            // With hardware, the bad-device tip is removed and the fingerprint list is rebuilt
            // through addFingerprintPreferences.
            mHomeView.removePreference("device_bad_tip");
            if (mFingerState.hasEnrolledFps) {
                SparseArray<Integer> fpCountList = addFingerprintPreferences();
                LogUtils.i(TAG, "fpCountList" + fpCountList.toString());
                // The three counts are read from the type keys that addFingerprintPreferences
                // puts.
                int normalFpCount = fpCountList.get(FingerprintManagerWrapper.DEFAULT_FINGERPRINT_TYPE);
                int childrenFpCount = fpCountList.get(FingerprintManagerWrapper.CHILDREN_FINGERPRINT_TYPE);
                int xSpaceFpCount = fpCountList.get(FingerprintManagerWrapper.XSPACE_FINGERPRINT_TYPE);

                int fpCount = normalFpCount + childrenFpCount + xSpaceFpCount;
                // Adding stays enabled only while the total across all three kinds is below
                // FINGERPRINT_MAX_COUNT; a total equal to the limit disables it.
                boolean enabled = fpCount < Constants.FINGERPRINT_MAX_COUNT;
                mHomeView.setPreferenceStatus("fingerprint_add", enabled, null);

                if(childrenFpCount == 0){
                    mHomeView.removeChildrenFingerCategory();
                }
                // The XSpace category is removed at 0, gets the single-fingerprint summary at 1,
                // and gets the double summary at 2 or more.
                if (xSpaceFpCount == 0) {
                    mHomeView.removeXSpaceFingerCategory();
                } else if (xSpaceFpCount == 1) {
                    mHomeView.updatePreferenceMessage("xspace_fingerprint_tips_key",
                            new IHomeContract.PreferenceMessage("", null, mApplicationContext.getString(R.string.exclusive_xspace_fp_summary_single)));
                } else {
                    mHomeView.updatePreferenceMessage("xspace_fingerprint_tips_key",
                            new IHomeContract.PreferenceMessage("", null, mApplicationContext.getString(R.string.exclusive_xspace_fp_summary_double)));
                }
                // These sensor types get the separate fingerprint_verify entry. Other sensors
                // authenticate directly on this screen, and FpAuthResultListener highlights the
                // matched item.
                if (Config.isUnderDisplayFp || Config.isSideFp || Config.isBigAreaFp) {
                    mHomeView.addPreference("fingerprint_verify");
                } else {
                    mHomeView.removePreference("fingerprint_verify");
                    if (mFingerState.hasEnrolledFps) {
                        mFpAuthenticationHelper.startAuth();
                    }
                }
                LogUtils.d(TAG, "updateFpItemsCategory ["
                    + "fpCount: " + fpCount
                    + "]");
            } else {
                // With hardware but no enrolled fingerprints, the list is emptied and adding stays
                // enabled.
                mHomeView.removeAllFingerprintItem();
                mHomeView.setPreferenceStatus("fingerprint_add", true, null);
                mHomeView.removePreference("fingerprint_verify");
                mHomeView.removeChildrenFingerCategory();
                mHomeView.removeXSpaceFingerCategory();
            }
        }
    }

    /**
     * Add the fingerprint preferences and count them by type.
     */
    protected SparseArray<Integer> addFingerprintPreferences() {
        SparseArray<Integer> fpCountList = new SparseArray<>(3);  //1 : default fp count, 2 : children fp count, 4 : xspace fp count
        // When the manager or the view is missing, the returned array has no keys at all.
        if (mFpManager != null && mHomeView != null) {
            int normalFpCount = 0;
            int childrenFpCount = 0;
            int xspaceFpCount = 0;
            // The same list object is passed to every addFingerprintPreference call, cleared and
            // refilled so it holds only the current fingerprint.
            List<Fingerprint> temp = new ArrayList<>();
            // normal fingerprint
            List<Fingerprint> defaultFpList = mFpManager.getNormalFingerprints();
            if (defaultFpList != null){
                normalFpCount = defaultFpList.size();
                for (Fingerprint r : defaultFpList) {
                    temp.clear();
                    temp.add(r);
                    mHomeView.addFingerprintPreference(temp, false);
                }
            }
            // children fingerprint
            List<Fingerprint> childrenFpList = mFpManager.getChildrenFingerprints();
            if (childrenFpList != null){
                childrenFpCount = childrenFpList.size();

                for (Fingerprint r : childrenFpList) {
                    temp.clear();
                    temp.add(r);
                    mHomeView.addFingerprintPreference(temp, false);
                }
            }
            // private fingerprint
            // 有隐私空间创立才需要把这部分的指纹数量返回给设置项
            if (mDataManager.getPrivacyPasswordType(mApplicationContext) != 0
                && mDataManager.getXSpaceVerifyWay(mApplicationContext) != 0) {
                // XSpace fingerprints are listed and counted only when both a privacy password
                // type and an XSpace verify way are set.
                List<Fingerprint> xSpaceFpList = mFpManager.getXSpaceFingerprints();
                if (xSpaceFpList != null) {
                    xspaceFpCount = xSpaceFpList.size();
                    for (Fingerprint r : xSpaceFpList) {
                        temp.clear();
                        temp.add(r);
                        mHomeView.addFingerprintPreference(temp, false);
                    }
                }
            } else {
                // Otherwise any leftover XSpace fingerprints are deleted through removeXSpaceFp,
                // and the reported XSpace count stays 0.
                if (mFpManager.getXspaceFingerprintsCount() > 0) {
                    removeXSpaceFp();
                }
            }
            fpCountList.put(FingerprintManagerWrapper.DEFAULT_FINGERPRINT_TYPE, normalFpCount);
            fpCountList.put(FingerprintManagerWrapper.CHILDREN_FINGERPRINT_TYPE, childrenFpCount);
            fpCountList.put(FingerprintManagerWrapper.XSPACE_FINGERPRINT_TYPE, xspaceFpCount);

            LogUtils.d(TAG, "addFingerprintPreferences: "
                    + "default: " + normalFpCount
                    + ", children: " + childrenFpCount
                    + ", xspaceFpCount: " + xspaceFpCount);
            return fpCountList;
        }
        LogUtils.e(TAG, "addFingerprintPreferences break here!");
        return fpCountList;
    }

    /**
     * Show navigation category.
     */
    private void updateNavigationCategory() {
        // Navigation and touch-to-photo stay only for a back sensor on a device without face
        // unlock. Every other combination removes both entries.
        if (!(Config.isBackFp && !Config.isSupportFaceUnlock)) {
            removeNavigationAndTakePhoto();
        } else {
            boolean fpTakePhotoOpened = mDataManager.isFpTakePhotoOpened(mApplicationContext);
            boolean systemNavigationKeysStatus = mDataManager.getSystemNavigationKeysStatus(mApplicationContext);

            mHomeView.setCheckBoxChecked("fp_navigation_checkbox", systemNavigationKeysStatus);
            mHomeView.setCheckBoxChecked("fp_touch_take_photo", fpTakePhotoOpened);

            LogUtils.d(TAG, "updateNavigationCategory ["
                + "fpTakePhotoStatus: " + fpTakePhotoOpened
                + ", fpNavigation: " + systemNavigationKeysStatus + "]");
        }
    }

    /**
     * Used on face unlock devices and removes every password entry, including set_keyguard and the
     * app encryption manage entry.
     */
    private void removePasswordAndOthers() {
        mHomeView.removePreference("set_or_delete_keyguard");
        mHomeView.removePreference("modify_keyguard_password");
        mHomeView.removePreference("keyguard_pattern_visibility");
        mHomeView.removePreference("fingerprint_app_encryption_manage");
        mHomeView.removePreference("set_keyguard");
    }

    /**
     * Used on overseas devices, which keep set_keyguard instead.
     */
    private void removeDomesticPassword() {
        mHomeView.removePreference("set_or_delete_keyguard");
        mHomeView.removePreference("modify_keyguard_password");

    }

    /**
     * Used on domestic devices, which keep set_or_delete_keyguard and modify_keyguard_password.
     */
    private void removeOverseasPassword() {
        mHomeView.removePreference("set_keyguard");

    }

    private void removeNavigationAndTakePhoto() {
        mHomeView.removePreference("fp_touch_take_photo");
        mHomeView.removePreference("fp_navigation_checkbox");
    }

    /**
     * fingerprint unlock category.
     */
    protected void addFpUnlockCategory() {
        // On devices where isOverRom12 is false, a divider is added together with the category;
        // removeFpUnlockCategory removes it the same way.
        if (!FeatureConfig.isOverRom12()) {
            mHomeView.addPreference("fp_unlock_divider");
        }
        mHomeView.addPreference("fp_unlock_category");
    }

    /**
     * remove finger Unlock Category.
     */
    private void removeFpUnlockCategory() {
        if (!FeatureConfig.isOverRom12()) {
            mHomeView.removePreference("fp_unlock_divider");
        }
        mHomeView.removePreference("fp_unlock_category");
    }

    @SuppressWarnings("MissingPermission")
    private void removeTouchUnlockPreference() {
        mHomeView.removePreference("screenoff_touch_unlock_category");
    }

    /**
     * set title summary status.
     */
    private void updatePasswordPreference(){
        // Face unlock devices had all password entries removed in initFpHomeView, so there is
        // nothing to update.
        if (Config.isSupportFaceUnlock) {
            return;
        }
        // 0: none, 1: pattern, 2: complex, 3: slide, 4: numeric
        int passwordType = IHomeContract.LOCK_SCREEN_PASSWORD_NONE;
        boolean displayCheckBox = false;
        // Without a credential, the type is slide when the lock screen is enabled and none when it
        // is disabled. In both cases the visibility checkbox is hidden.
        if (!mKeyguardState.isSecure) {
            if (!mDataManager.isLockScreenDisabled()) {
                passwordType = IHomeContract.LOCK_SCREEN_PASSWORD_SLIDE;
                displayCheckBox = false;
            } else {
                passwordType = IHomeContract.LOCK_SCREEN_PASSWORD_NONE;
                displayCheckBox = false;
            }
        } else {
            int keyguardQuality = mDataManager.getKeyguardQuality();

            // PASSWORD_QUALITY_SOMETHING maps to pattern and is the only keyguard quality that shows
            // the visibility checkbox. NUMERIC and NUMERIC_COMPLEX map to numeric, and ALPHABETIC to
            // COMPLEX map to complex. Any other quality keeps type 0.
            if (keyguardQuality == DevicePolicyManager.PASSWORD_QUALITY_SOMETHING) {
                passwordType = IHomeContract.LOCK_SCREEN_PASSWORD_PATTERN;
                displayCheckBox = true;

            } else if (keyguardQuality == DevicePolicyManager.PASSWORD_QUALITY_NUMERIC
                || keyguardQuality == DevicePolicyManager.PASSWORD_QUALITY_NUMERIC_COMPLEX) {
                passwordType = IHomeContract.LOCK_SCREEN_PASSWORD_NUMERIC;
                displayCheckBox = false;
            } else if (keyguardQuality == DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC
                || keyguardQuality == DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC
                || keyguardQuality == DevicePolicyManager.PASSWORD_QUALITY_COMPLEX) {
                passwordType = IHomeContract.LOCK_SCREEN_PASSWORD_COMPLEX;
                displayCheckBox = false;
            } else {
                LogUtils.i(TAG, "unknown keyguard type");
            }
        }

        // A privacy password type of 4 shows the visibility checkbox whatever the lock screen type
        // is.
        int privacyPasswordType = mDataManager.getPrivacyPasswordType(mApplicationContext);
        if (privacyPasswordType == 4) {
            displayCheckBox = true;
        }
        // Only overseas devices keep set_keyguard. Its summary is the text for the type chosen
        // above; for example, numeric quality gives numeric_password.
        if (Config.isOverseas) {
            mHomeView.setPreferenceStatus("set_keyguard",
                    new IHomeContract.PreferenceMessage(0, getOverseasPasswordSummary(passwordType), 0));
        }
        if (displayCheckBox) {
            mHomeView.addPreference("keyguard_pattern_visibility");
            mHomeView.setCheckBoxChecked("keyguard_pattern_visibility",
                    mDataManager.isKeyguardPatternVisible());
        } else {
            mHomeView.removePreference("keyguard_pattern_visibility");
        }

        // The title switches between close and open depending on whether a credential is set.
        mHomeView.setPreferenceStatus("set_or_delete_keyguard",
                new IHomeContract.PreferenceMessage(
                        mKeyguardState.isSecure ? R.string.close_lock_screen_password :
                                R.string.open_lock_screen_password, 0, 0));
        // On domestic devices without face unlock, the modify entry appears only while a
        // credential is set.
        if (!Config.isOverseas && !Config.isSupportFaceUnlock) {
            if (mKeyguardState.isSecure) {
                mHomeView.addPreference("modify_keyguard_password");
            } else {
                mHomeView.removePreference("modify_keyguard_password");
            }

        }
    }

    /**
     * Clears the view and context references and any pending finish posts. FpAuthResultListener
     * and FinishActivityRunnable check for a null view and then do nothing. mKeyguardState must
     * exist, so start must have run before this.
     */
    @Override
    public void releaseSource() {
        mApplicationContext = null;
        mHomeView = null;
        mDataManager.releaseSource();
        mDataManager = null;
        mFpAuthenticationHelper = null;
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mKeyguardState.release();
    }

    @Override
    public void onReceiveBroadcaster(Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (action == null) {
            return;
        }
        LogUtils.i(TAG, "action:" + action + " isSetKeyguard:" + mKeyguardState.isSecure);
        // Screen off re-reads the keyguard first, so a credential set elsewhere also counts. The
        // screen then finishes immediately when the device is secure and was not opened from boot
        // guide.
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            mKeyguardState.update();
            if (mKeyguardState.isSecure && !mActivityState.startedByBootGuide) {
                mHomeView.finishActivity();
            }
        } else if ("com.vivo.action.KEYGUARD_STATE_CHANGED".equals(action)) {
            // This branch uses the cached isSecure without refreshing it, and finishes only when
            // the keyguard reports it is showing.
            boolean showing = intent.getBooleanExtra("showing", false);
            LogUtils.i(TAG, "showing=" + showing);
            if (showing && mKeyguardState.isSecure && !mActivityState.startedByBootGuide) {
                mHomeView.finishActivity();
            }
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra("reason");
            LogUtils.i(TAG, "reason: " + reason);
            // Home and recents presses finish the secure screen after ACTIVITY_FINISH_DELAY_MS
            // rather than at once, through a weakly held runnable.
            if ((TextUtils.equals("homekey", reason)
                    || TextUtils.equals("recentapps", reason))
                    && mKeyguardState.isSecure
                    && !mActivityState.startedByBootGuide) {
                mHandler.postDelayed(new FinishActivityRunnable(this), Constants.ACTIVITY_FINISH_DELAY_MS);
            }
        } else if ("com.vivo.upslide.intent.action.GESTURE_END".equals(action)) {
            String endTarget = intent.getStringExtra("end_target");
            LogUtils.i(TAG, "endTarget: " + endTarget);
            // A gesture that ends anywhere other than the last app finishes the secure screen with
            // the same delay; an end_target of last_app keeps it open.
            if (!TextUtils.equals("last_app", endTarget)
                    && mKeyguardState.isSecure
                    && !mActivityState.startedByBootGuide) {
                mHandler.postDelayed(new FinishActivityRunnable(this), Constants.ACTIVITY_FINISH_DELAY_MS);
            }
        } else if ("vivo.intent.action.START_SETTINGS_FROM_UPSLIDE_RECENT".equals(action)) {
            // This action finishes the screen after the delay even during boot guide or with no
            // credential set.
            mHandler.postDelayed(new FinishActivityRunnable(this), Constants.ACTIVITY_FINISH_DELAY_MS);
        }
    }

    /**
     * start fingerprint enroll setup wizard.
     */
    private void startFingerprintEnrollSetupWizard() {
        // On a secure device with no token, the password is verified first and the handle arrives
        // under RQCODE_VERIFY_PASSWORD; with a token, enrollment starts directly. On a device
        // without a credential, keyguard management opens with the setup wizard request code, and
        // onActivityResult finishes the screen when that result arrives.
        if(mKeyguardState.isSecure){
            if(null == TokenHelper.getToken()){
                mHomeView.startKeyguardVerification(Constants.RQCODE_VERIFY_PASSWORD);
            }else{
                mHomeView.startEnrollFingerprintActivity(Constants.RQCODE_ADD_FINGERPRINT_SETUP_WIZARD, Constants.CALLER_SETUP_WIZARD);
            }
        } else {
            mHomeView.startKeyguardManageActivity(Constants.RQCODE_ADD_FINGERPRINT_SETUP_WIZARD, Constants.CALLER_SETUP_WIZARD);
        }

    }

    /**
     * Enrollment needs a lock screen credential. A device without one goes to keyguard management
     * instead, with the same request code and usage.
     */
    @Override
    public void startFingerprintEnroll(int requestCode, int usage){
        if(mKeyguardState.isSecure){
            mHomeView.startEnrollFingerprintActivity(requestCode, usage);
        } else {
            mHomeView.startKeyguardManageActivity(requestCode, usage);
        }
    }

    /**
     * When fingerprint is disabled, the view shows the disabled state and the stored unlock status
     * is forced off. onResume calls this after the category updates so this result is the final
     * one.
     */
    @Override
    public void checkFingerprintIsDisabled() {
        if (FeatureConfig.isFingerprintDisabled(mApplicationContext)) {
            LogUtils.i(TAG, "android 6.0 cts fingerprint is disabled");
            mHomeView.setFingerprintDisabled();
            mDataManager.setFingerprintUnlockStatus(mApplicationContext,false);
        } else{
            mHomeView.removeKeyguardDisable();
        }
    }

    /**
     * Opens privacy password setup when the stored type is 0; otherwise it opens verification of
     * the existing password.
     */
    @Override
    public void clickPrivacyButton(){
        int mode = IHomeContract.SET_PRIVACY_PWD;
        if (mDataManager.getPrivacyPasswordType(mApplicationContext) != 0) {
            mode = IHomeContract.VERIFY_PRIVACY_PWD;
        }
        mHomeView.startPrivacyPasswordActivity(mode, Constants.RQCODE_CLICK_PRIVACY_BUTTON);
    }

    /**
     * Removing a credential while usable fingerprints exist first asks for confirmation, because a
     * later resume without a credential deletes them through deleteAllFingerprintsIfNeed. The
     * confirmed path continues in confirmDialogOk.
     */
    @Override
    public void clickSetOrDeleteKeyguard() {
        if (!mKeyguardState.isSecure) {
            mHomeView.startKeyguardManageActivity(Constants.RQCODE_SET_KEYGUARD, 0);
        } else {
            if (mFingerState.hasEnrolledFps && mFingerState.hardwareDetect) {
                mHomeView.showDialog(new IHomeContract.DialogEvent(IHomeContract.DialogEvent.DELETE_KEYGUARD_CONFIRM));
            } else {
                mHomeView.startKeyguardManageActivity(Constants.RQCODE_DELETE_KEYGUARD,0);
            }
        }
    }

    @Override
    public void clickSetKeyguard() {
        mHomeView.startKeyguardManageActivity(Constants.RQCODE_SET_KEYGUARD,0);
    }

    /**
     * HOME is handled when the sensor also acts as a press key or nothing is enrolled, and the
     * code in the existing comment only when nothing is enrolled. Cancelled releases are ignored.
     * Example: HOME with enrolled fingerprints on a device without press-key support does nothing
     * here.
     */
    @Override
    public void onKeyUp(int keycode, KeyEvent event) {
        boolean actionUpCancel = event.isCanceled();
        LogUtils.i(TAG, "keycode: " + keycode + ","
                + "isSetKeyguard: " + ", " + "actionUpCancel:" + actionUpCancel);
        // 305: fingerprint home scan code
        boolean isHandled =
                ((keycode == KeyEvent.KEYCODE_HOME
                    && (Config.supportFingerPressKey
                        || !mFingerState.hasEnrolledFps))
                || (keycode == 305
                    && !mFingerState.hasEnrolledFps))
                && !actionUpCancel;
        if (isHandled) {
            ActivityHelper.startDesktop(mApplicationContext);
            // Secure devices also finish this screen after sending the user to the desktop.
            if (mKeyguardState.isSecure) {
                mHomeView.finishActivity();
            }
        }
    }

    @Override
    public void clickEffectSettings() {
        mHomeView.startEffectSettingActivity();
        mEvaluateTool.effectSettingTriggered();

    }

    @Override
    public void clickSmartUnlock() {
        mHomeView.startSmartUnlockActivity();
    }

    /**
     * Cancelling a close dialog puts the matching switch back to checked, because nothing was
     * stored. A cancelled keyguard deletion needs no change.
     */
    private void confirmDialogCancel(int eventType) {
        switch (eventType) {
            case IHomeContract.DialogEvent.DELETE_KEYGUARD_CONFIRM: {
                // do nothing
                break;
            }
            case IHomeContract.DialogEvent.CLOSE_USED_FOR_PRIVACY_CONFIRM: {
                mHomeView.setCheckBoxChecked("fingerprint_app_encryption", true);
                break;
            }
            case IHomeContract.DialogEvent.CLOSE_USED_FOR_UNLOCK_CONFIRM: {
                mHomeView.setCheckBoxChecked("finger_unlock", true);
                break;
            }
            default: {
                LogUtils.e(TAG, "Unknown event: " + eventType);
                break;
            }
        }
    }

    /**
     * Only OK commits a close. Privacy is stored as 0 and marked as not user-enabled. Unlock
     * clears both the current and the last status, so updateFpUseFuncCategory keeps it off on
     * later resumes, and the unlock category is refreshed at once. Keyguard deletion opens
     * keyguard management.
     */
    private void confirmDialogOk(int eventType) {
        switch (eventType) {
            case IHomeContract.DialogEvent.DELETE_KEYGUARD_CONFIRM: {
                mHomeView.startKeyguardManageActivity(Constants.RQCODE_DELETE_KEYGUARD,0);
                break;
            }
            case IHomeContract.DialogEvent.CLOSE_USED_FOR_PRIVACY_CONFIRM: {
                mDataManager.setFpUnlockPrivacyStatus(mApplicationContext, 0);
                mDataManager.setFpUnlockPrivacyUserEnabled(mApplicationContext, false);
                LogUtils.d(TAG, "privacy checkbox closed ");
                break;
            }
            case IHomeContract.DialogEvent.CLOSE_USED_FOR_UNLOCK_CONFIRM: {
                mDataManager.setFingerprintUnlockStatus(mApplicationContext, false);
                mDataManager.setLastFpUnlockStatus(mApplicationContext,false);
                LogUtils.d(TAG, "unlock checkbox closed ");
                updateUnlockCategory();
                break;
            }
            default: {
                LogUtils.e(TAG, "Unknown event: " + eventType);
                break;
            }
        }
    }

    @Override
    public void onDialogOk(IHomeContract.DialogEvent event) {
        confirmDialogOk(event.eventType);
    }

    @Override
    public void onDialogCancel(IHomeContract.DialogEvent event) {
        confirmDialogCancel(event.eventType);
    }

    @Override
    public void onDialogDismiss(IHomeContract.DialogEvent event) {

    }

    /**
     * Dispatches on the request code. Several branches store the returned gk_pw_handle so
     * TokenHelper can supply the token, and several refresh the state holders before the onResume
     * that follows rebuilds the screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On fold phones a FINISH_APP result from the child screen also finishes this screen. The
        // handle is still stored afterwards when data is present.
        if (requestCode == Constants.RQCODE_CLICK_UNLOCK_SWITCH) {
            if (FoldDisplayUtils.isFoldPhone() && resultCode == EnrollBaseActivity.FINISH_APP) {
                mHomeView.finishActivity();
            }

            // 保存密码后不在FingerprintSprocketActivity返回Token，通过获取PKPWHandle来获取Token
            if (data != null) {
                if (mTokenHelper != null) {
                    mTokenHelper.setPkPwHandle(data.getLongExtra("gk_pw_handle", 0));
                }
            }
        } else if (requestCode == Constants.RQCODE_ADD_FINGERPRINT_SETUP_WIZARD) {
            if (FoldDisplayUtils.isFoldPhone() && resultCode == EnrollBaseActivity.FINISH_APP) {
                mHomeView.finishActivity();
            }

            // only allow finish activity when enroll fingerprint for setup wizard scene
            // 只有注册指纹完成后才允许Finish Activity
            if (data == null) {
                // A null result reports failure to the setup wizard. In either case the screen
                // then finishes.
                mHomeView.setSetupWizardResult(false, 0);
            } else {
                boolean enrollState = data.getBooleanExtra("enrolState", false);
                int msgToSetupWizard = data.getIntExtra("extra_msg_to_setup_wizard",
                        0);
                mHomeView.setSetupWizardResult(enrollState, msgToSetupWizard);
                LogUtils.i(TAG, "setup wizard result, success: "
                        + enrollState + ",msg: " + msgToSetupWizard);
            }
            mHomeView.finishActivity();
        } else if (requestCode == Constants.RQCODE_VERIFY_PASSWORD) {
            // An OK result with a nonzero handle stores the handle and keeps the screen open. An
            // OK result without a handle, or any other result code, reports failure and finishes.
            // An OK result with null data does nothing.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    long pwHandle = data.getLongExtra("gk_pw_handle", 0L);
                    if (pwHandle != 0L && mTokenHelper != null) {
                        mTokenHelper.setPkPwHandle(pwHandle);
                        return;
                    }
                    mHomeView.setSetupWizardResult(false, 0);
                    mHomeView.finishActivity();
                    LogUtils.e(TAG, "setup wizard set password, not return handle, finish activity");
                }
            } else {
                mHomeView.setSetupWizardResult(false, 0);
                mHomeView.finishActivity();
            }
        } else if (requestCode == Constants.RQCODE_CLICK_XSPACE_ITEM) {
            // After the privacy password is verified, the XSpace fingerprint edit screen opens;
            // other results do nothing.
            if (resultCode == Activity.RESULT_OK) {
                mHomeView.startEditFingerprintActivity(true);
            }
        } else if (requestCode == Constants.RQCODE_CLICK_XSPACE_EDIT_FP) {
            // Each fingerprint is renamed only when it has a nonzero id and a non-empty name, and
            // the list item is updated only when no second id came back. Example: ids 5 and 0
            // rename and update item 5, while ids 5 and 6 rename both without updating the list
            // here.
            if (resultCode == Constants.RESULT_CODE_RENAME_FINGERPRINT) {
                if (null != data) {
                    int fingerprintId = data.getIntExtra("fingerprint_id", 0);
                    String fingerName = data.getStringExtra(
                            "fingerprint_name");
                    int fingerprintIdSec = data.getIntExtra("2rd_fingerprint_id", 0);
                    String fingerNameSec = data.getStringExtra(
                            "2rd_fingerprint_name");
                    LogUtils.i(TAG,
                            "rename fingerprint id: " + fingerprintId + ", "
                                    + "new name: " + fingerName + ", "
                                    + "2rd fingerprint id: " + fingerprintIdSec + ", "
                                    + "new name : " + fingerNameSec);
                    if (0 != fingerprintId && !TextUtils.isEmpty(fingerName)) {
                        mFpManager.renameFingerprint(fingerprintId, fingerName);
                        if (fingerprintIdSec == 0) {
                            mHomeView.updateFingerprintPreference(fingerprintId, fingerName);
                        }
                    }
                    if (0 != fingerprintIdSec && !TextUtils.isEmpty(fingerNameSec)) {
                        mFpManager.renameFingerprint(fingerprintIdSec, fingerNameSec);
                    }
                }
            } else if (resultCode == Constants.RESULT_CODE_DELETE_FINGERPRINT) {
                mHomeView.removeXSpaceFingerCategory();
            }
        } else if (requestCode == Constants.RQCODE_EDIT_FINGERPRINT) {
            if (resultCode == Constants.RESULT_CODE_DELETE_FINGERPRINT) {
                if (null != data) {
                    int fingerprintId = data.getIntExtra("fingerprint_id", 0);
                    LogUtils.i(TAG, "delete_fingerprint_id: " + fingerprintId);
                    // State is refreshed before the flags are checked, so the deleted fingerprint
                    // no longer counts. Losing the last normal fingerprint clears the privacy
                    // status, and losing all fingerprints clears unlock and finger-face-off
                    // unlock.
                    mFingerState.update();
                    if (fingerprintId != 0) {
                        mHomeView.removeFingerprintPreference(fingerprintId);
                        if (!mFingerState.hasEnrolledNormalFps) {
                            mDataManager.setFpUnlockPrivacyStatus(mApplicationContext,
                                    0);
                        }
                        if (!mFingerState.hasEnrolledFps) {
                            mDataManager.setFingerprintUnlockStatus(mApplicationContext,false);
                            mDataManager.setFingerFaceOffUnlockStatus(mApplicationContext,false);
                        }
                        // Records the deletion together with the remaining normal fingerprint
                        // count.
                        mEvaluateTool.setFingerprintNumEvent("delete",
                                mFpManager.getNormalFingerprintsCount());
                    }
                }
            } else if (resultCode == Constants.RESULT_CODE_RENAME_FINGERPRINT) {
                if (null != data) {
                    int fingerprintId = data.getIntExtra("fingerprint_id", 0);
                    String fingerName = data.getStringExtra(
                            "fingerprint_name");
                    int fingerprintIdSec = data.getIntExtra("2rd_fingerprint_id", 0);
                    String fingerNameSec = data.getStringExtra(
                            "2rd_fingerprint_name");
                    LogUtils.i(TAG,
                            "rename fingerprint id: " + fingerprintId + ", "
                                    + "new name: " + fingerName + ", "
                                    + "2rd fingerprint id: " + fingerprintIdSec + ", "
                                    + "new name : " + fingerNameSec);
                    if (0 != fingerprintId && !TextUtils.isEmpty(fingerName)) {
                        mFpManager.renameFingerprint(fingerprintId, fingerName);
                        if (fingerprintIdSec == 0) {
                            mHomeView.updateFingerprintPreference(fingerprintId, fingerName);
                        }
                    }
                    if (0 != fingerprintIdSec && !TextUtils.isEmpty(fingerNameSec)) {
                        mFpManager.renameFingerprint(fingerprintIdSec, fingerNameSec);
                    }
                }
            }
        } else if (requestCode == Constants.RQCODE_SET_KEYGUARD) {
            // The keyguard is re-read whatever the result. On OK without a credential,
            // fingerprintRemoving is set, so the next resume clears the flags without calling
            // removeAllFingerprints itself.
            mKeyguardState.update();
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && mTokenHelper != null) {
                    mTokenHelper.setPkPwHandle(data.getLongExtra("gk_pw_handle", 0));
                }

                if (!mKeyguardState.isSecure) {
                    LogUtils.i(TAG, "no password!");
                    mFingerState.fingerprintRemoving = true;
                }
            }
        } else if (requestCode == Constants.RQCODE_DELETE_KEYGUARD) {
            // Same handling as setting a credential: an OK result that leaves no credential sets
            // fingerprintRemoving for the next resume.
            mKeyguardState.update();
            if(resultCode == Activity.RESULT_OK ){
                if(!mKeyguardState.isSecure){
                    LogUtils.i(TAG,"close password success");
                    mFingerState.fingerprintRemoving = true;
                }
            }
        } else if (requestCode == Constants.RQCODE_SET_PASSWORD_AND_SMART_UNLOCK) {
            // The expected result code depends on isNewSmartUnlock: RESULT_CODE_SMART_UNLOCK for
            // the new flow and RESULT_OK otherwise. Only a match stores the handle, and a missing
            // token is only logged.
            if (resultCode == (FeatureConfig.isNewSmartUnlock(mApplicationContext) ?
                Constants.RESULT_CODE_SMART_UNLOCK : Activity.RESULT_OK)) {
                if(data != null && mTokenHelper != null) {
                    mTokenHelper.setPkPwHandle(data.getLongExtra("gk_pw_handle",0));
                }
            }

            if (data == null || null == TokenHelper.getToken()) {
                LogUtils.w(TAG, "failed get token from smart unlock.");
            }
        } else if (requestCode == Constants.RQCODE_ADD_FINGERPRINT) {
            if (FoldDisplayUtils.isFoldPhone() && resultCode == EnrollBaseActivity.FINISH_APP) {
                mHomeView.finishActivity();
            }

            // A null result leaves everything as it is. Otherwise the handle is stored and the
            // fingerprint state refreshed before the following resume rebuilds the list.
            if (data == null) {
                return;
            }
            // 保存隐私密码后不在FingerprintPrivacyActivity返回Token，通过获取PKPWHandle来获取Token
            if (mTokenHelper != null) {
                mTokenHelper.setPkPwHandle(data.getLongExtra("gk_pw_handle", 0));
            }

            mFingerState.update();
        } else if (requestCode == Constants.RQCODE_CLICK_PRIVACY_SWITCH) {
            if (FoldDisplayUtils.isFoldPhone() && resultCode == EnrollBaseActivity.FINISH_APP) {
                mHomeView.finishActivity();
            }

            if (data != null && mTokenHelper != null) {
                mTokenHelper.setPkPwHandle(data.getLongExtra("gk_pw_handle", 0));
            }
            // RESULT_CODE_ENROLLMENT leaves the privacy status unchanged. OK stores status 1 and
            // marks the privacy password and the user as enabled, and any other code stores 0.
            if (resultCode != Constants.RESULT_CODE_ENROLLMENT){
                if (resultCode == Activity.RESULT_OK){
                    mDataManager.setFpUnlockPrivacyStatus(mApplicationContext,
                            1);
                    mDataManager.setPrivacyPWDStatus(mApplicationContext, true);
                    mDataManager.setFpUnlockPrivacyUserEnabled(mApplicationContext, true);
                }else {
                    mDataManager.setFpUnlockPrivacyStatus(mApplicationContext, 0);
                }
            }

            LogUtils.i(TAG, "set privacy password resultCode: "+ resultCode);
        }

    }

    private void clickFpTakePhotoCheckBox(boolean isChecked){
        mDataManager.setFpTakePhotoStatus(mApplicationContext, isChecked);
    }

    private void clickFpNavigationCheckBox(boolean isChecked){
        mDataManager.setSystemNavigationKeysStatus(mApplicationContext,isChecked);
    }

    /**
     * Null-checks DataManager because releaseSource clears it, and this method is public.
     */
    public void clickOffscreenShowUDFpIconCheckBox(boolean isChecked) {
        if (mDataManager != null) {
            mDataManager.setOffscreenShowUDFpIconStatus(mApplicationContext,isChecked);
        }
    }

    private void clickUDFpMoveWakeCheckBox(boolean isChecked){
        mDataManager.setUDFpMoveWakeStatus(mApplicationContext,isChecked, true);
    }

    /**
     * Turning on without fingerprints starts enrollment, or credential setup first, instead of
     * storing anything. Turning off only asks for confirmation, and confirmDialogOk does the
     * storing. The category refresh runs in every case from whatever status is currently stored.
     */
    private void clickFpUnlockCheckBox(boolean isChecked) {
        if (isChecked) {
            if (!mFingerState.hasEnrolledFps) {
                startFingerprintEnroll(Constants.RQCODE_CLICK_UNLOCK_SWITCH, Constants.CALLER_FP_UNLOCK);
            } else {
                mDataManager.setFingerprintUnlockStatus(mApplicationContext, true);
                mDataManager.setLastFpUnlockStatus(mApplicationContext,true);
            }
        } else {
            mHomeView.showDialog(new IHomeContract.DialogEvent(IHomeContract.DialogEvent.CLOSE_USED_FOR_UNLOCK_CONFIRM));
        }
        updateUnlockCategory();
    }

    private void clickTouchUnlockCheckBox(boolean isChecked) {
        mDataManager.setScreenOffFingerTouchUnlockStatus(mApplicationContext, isChecked);
    }

    private void clickPatternVisibilityCheckBox(boolean isChecked) {
        if (mDataManager != null) {
            mDataManager.setKeyguardPatternVisibility(isChecked);
        }
    }

    /**
     * Returns false only when children fingerprints already reach FINGERPRINT_MAX_COUNT, after
     * showing a toast. Every other path returns true, and the actual store waits for the privacy
     * password result or the close dialog.
     */
    @Override
    public boolean clickPrivacyCheckBox(boolean isChecked) {
        if (isChecked) {
            //判断 add fp 数量
            int childFingerprints = mFpManager.getChildrenFingerprintsCount();
            if (childFingerprints >= Constants.FINGERPRINT_MAX_COUNT) {
                mHomeView.showClickPrivacyCheckBoxToast();
                return false;
            } else {
                if (!mFingerState.hasEnrolledNormalFps) {
                    startFingerprintEnroll(Constants.RQCODE_CLICK_PRIVACY_SWITCH, Constants.CALLER_PRIVACY);
                } else {
                    int mode = IHomeContract.SET_PRIVACY_PWD;
                    if (mDataManager.getPrivacyPasswordType(mApplicationContext) != 0) {
                        mode = IHomeContract.VERIFY_PRIVACY_PWD;
                    }
                    mHomeView.startPrivacyPasswordActivity(mode, Constants.RQCODE_CLICK_PRIVACY_SWITCH);
                }
            }
        } else {
            mHomeView.showDialog(new IHomeContract.DialogEvent(IHomeContract.DialogEvent.CLOSE_USED_FOR_PRIVACY_CONFIRM));
        }
        return true;
    }

    /**
     * Dispatches by preference key. Only the app encryption key can return false, through
     * clickPrivacyCheckBox, and unknown keys return true with no action.
     */
    @Override
    public boolean onCheckboxClick(String key, boolean value) {
        if ("keyguard_pattern_visibility".equals(key)) {
            clickPatternVisibilityCheckBox(value);
        }
        if ("finger_unlock".equals(key)) {
            clickFpUnlockCheckBox(value);
        }
        if ("fingerprint_app_encryption".equals(key)) {
            return clickPrivacyCheckBox(value);
        }
        if ("finger_touch_unlock".equals(key)) {
            clickTouchUnlockCheckBox(value);
        }
        if ("udfp_move_wake_key".equals(key)) {
            clickUDFpMoveWakeCheckBox(value);
        }

        // under-display fingerprint
        if ("offscreen_show_udfp_icon".equals(key)) {
            clickOffscreenShowUDFpIconCheckBox(value);
        }

        if ("fp_navigation_checkbox".equals(key)) {
            clickFpNavigationCheckBox(value);
        }
        if ("fp_touch_take_photo".equals(key)) {
            clickFpTakePhotoCheckBox(value);
        }
        return true;
    }

    @Override
    public byte[] getEnrollToken() {
        return TokenHelper.getToken();
    }

    /**
     * The result arrives as RQCODE_CLICK_XSPACE_ITEM, which opens the edit screen on success. With
     * no privacy password set, this only logs.
     */
    @Override
    public void verifyPrivacyPassword() {
        if (mDataManager.getPrivacyPasswordType(mApplicationContext) != 0) {
            mHomeView.startPrivacyPasswordActivity(IHomeContract.VERIFY_PRIVACY_PWD, Constants.RQCODE_CLICK_XSPACE_ITEM);
        } else {
            LogUtils.i(TAG, "verifyPrivacyPassword privacy password error");
        }
    }

    /**
     * Removes only the first XSpace fingerprint per call. FpDeleteCallback calls this again after
     * each success, so the chain ends once the list is empty.
     */
    public void removeXSpaceFp() {
        List<Fingerprint> xSpaceFpList = mFpManager.getXSpaceFingerprints();
        if (xSpaceFpList == null || xSpaceFpList.isEmpty()) {
            return;
        }
        Fingerprint fp = xSpaceFpList.get(0);
        if (fp != null) {
            mFpManager.removeFingerprint(fp.getBiometricId(), new FpDeleteCallback(this));
        }
    }

    /**
     * Maps the type chosen in updatePasswordPreference to a summary string. NONE and any unknown
     * type give no_password.
     */
    private int getOverseasPasswordSummary(int passwordType) {
        int keyguardTextRes;
        switch (passwordType) {
            case IHomeContract.LOCK_SCREEN_PASSWORD_NUMERIC:
                keyguardTextRes = R.string.numeric_password;
                break;

            case IHomeContract.LOCK_SCREEN_PASSWORD_COMPLEX:
                keyguardTextRes = R.string.complex_password;
                break;

            case IHomeContract.LOCK_SCREEN_PASSWORD_SLIDE:
                keyguardTextRes = R.string.slide_password;
                break;

            case IHomeContract.LOCK_SCREEN_PASSWORD_PATTERN:
                keyguardTextRes = R.string.pattern_password;
                break;

            case IHomeContract.LOCK_SCREEN_PASSWORD_NONE:
            default:
                keyguardTextRes = R.string.no_password;
                break;
        }

        return keyguardTextRes;
    }

    /**
     * Holds the presenter weakly so a pending removal does not keep it alive. A success re-enters
     * removeXSpaceFp to delete the next XSpace fingerprint, and an error ends the chain.
     */
    private static class FpDeleteCallback extends FingerprintManager.RemovalCallback {
        private WeakReference<HomePresenter> mPresenter;

        public FpDeleteCallback(HomePresenter homePresenter) {
            mPresenter = new WeakReference<>(homePresenter);
        }

        @Override
        public void onRemovalError(Fingerprint fp, int errMsgId, CharSequence errString) {
        }

        @Override
        public void onRemovalSucceeded(Fingerprint fp, int remaining) {
            LogUtils.i(TAG, "FingerprintEdit onRemovalSucceeded");
            if(mPresenter != null){
                HomePresenter homePresenter = mPresenter.get();
                if(homePresenter != null){
                    homePresenter.removeXSpaceFp();
                }
            }
        }
    }

    /**
     * Receives results of the in-place authentication started by updateFpItemsCategory. It does
     * nothing once the presenter has been collected or its view released.
     */
    private static class FpAuthResultListener implements FpAuthenticationHelper.OnFingerprintResultListener {
        private WeakReference<HomePresenter> mHomePresenter;

        public FpAuthResultListener(HomePresenter homePresenter){
            mHomePresenter = new WeakReference<>(homePresenter);
        }

        @Override
        public void onFingerprintResult(int result, int fid, int fpType) {
            LogUtils.i(TAG, "onFingerprintResult result:" + result + "  fid:" + fid
                + ", fpType: " + fpType);
            if(mHomePresenter != null){
                HomePresenter homePresenter = mHomePresenter.get();
                if(homePresenter != null && homePresenter.mHomeView != null){
                    // A match highlights the matched item and restarts authentication unless the
                    // activity is paused. Any other result shows a mismatch toast, and
                    // MSG_FP_AUTH_ERROR also finishes the screen.
                    if (result == Constants.MSG_FP_AUTH_SUCCESS) {
                        homePresenter.mHomeView.highlightFingerprintPreference(fid, fpType);

                        // start fingerprint authentication again, when last auth success.
                        if (homePresenter.mFpAuthenticationHelper != null
                                && !homePresenter.mActivityState.isActivityPause) {
                            homePresenter.mFpAuthenticationHelper.startAuth();
                        }
                    } else {
                        homePresenter.mHomeView.showFpNotMatchToast();
                        // finish activity for start fingerprint verify count too much.
                        if (result == Constants.MSG_FP_AUTH_ERROR) {
                            LogUtils.i(TAG, "verify count fail too much, finish activity");
                            homePresenter.mHomeView.finishActivity();
                        }
                    }
                }
            }
        }
    }

    /**
     * Posted with ACTIVITY_FINISH_DELAY_MS from onReceiveBroadcaster. The weak reference and the
     * view null check make it do nothing once the presenter is collected or released.
     */
    private static class FinishActivityRunnable implements Runnable{
        private final WeakReference<HomePresenter> mPresenter;

        public FinishActivityRunnable(HomePresenter presenter) {
            mPresenter = new WeakReference<HomePresenter>(presenter);
        }

        @Override
        public void run() {
            HomePresenter presenter = mPresenter.get();
            if(presenter != null && presenter.mHomeView != null){
                presenter.mHomeView.finishActivity();
            }
        }
    }
}
