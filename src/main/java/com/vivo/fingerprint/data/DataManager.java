/*
 * Gathers fingerprint-related settings behind one object that reads and writes three stores:
 * system-wide values through the static SystemSettingUtil, app-private flags through
 * SharedPreferencesHelper keys, and keyguard state through LockPatternUtilsWrapper. Several
 * setters store their value first and then, when FeatureConfig.isSupportDataReport allows it, pass
 * the same value to UltraDataReport, so a report comes after the stored change. Capability checks
 * combine a system flag with whether a named app package is installed. Each getInstance call
 * builds a fresh DataManager, and after releaseSource the keyguard-backed methods can no longer be
 * called.
 */
package com.vivo.fingerprint.data;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.fingerprint.data.contentresolver.ResolverHelper;
import com.vivo.fingerprint.data.datareprot.UltraDataReport;
import com.vivo.fingerprint.data.sharedpreferences.SharedPreferencesHelper;
import com.vivo.fingerprint.data.system.SystemSettingUtil;
import com.vivo.fingerprint.helper.PackageHelper;
import com.vivo.fingerprint.support.plugin.effectview.FrameUtils;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.util.DateUtils;
import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.fingerprint.util.HashMapHandlerUtils;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.PrivacyTermsUtils;
import com.vivo.fingerprint.wrapper.LockPatternUtilsWrapper;

import java.util.ArrayList;

public class DataManager {
    private static final String TAG = "DataManager";
    /**
     * Holds every flag kept outside system settings; the key strings used in this class are how
     * values are found again, so renaming one makes earlier stored values unreachable here and its
     * getter falls back to the default.
     */
    private final SharedPreferencesHelper spHelper;
    /**
     * Set to null by releaseSource, after which isKeyguardPatternVisible,
     * setKeyguardPatternVisibility, isLockScreenDisabled, getKeyguardQuality and isSetKeyguard
     * would throw NullPointerException.
     */
    private LockPatternUtilsWrapper mLockPatternUtils;
    /**
     * The caller's context as passed, not the application context; used where a method takes no
     * context argument, such as isSupportFace and setPrivacyTermsAgree, and for the report gate in
     * setQuickStartSwitch.
     */
    private Context mContext;
    private PackageHelper mPackageHelper;

    public DataManager(Context context) {
        this.mContext = context;
        // All three helpers are handed the application context rather than the caller's context
        // that mContext keeps.
        mLockPatternUtils = LockPatternUtilsWrapper.getInstance(context.getApplicationContext());
        spHelper = SharedPreferencesHelper.getInstance(context.getApplicationContext());
        mPackageHelper = PackageHelper.getInstance(context.getApplicationContext());
    }

    /**
     * Not a singleton: every call constructs a new DataManager, while the wrapped helpers come
     * from their own getInstance calls.
     */
    public static DataManager getInstance(Context context) {
        return new DataManager(context);
    }

    public static boolean isSupportFingerPressKey() {
        return SystemSettingUtil.isSupportFingerPressKey();
    }

    public boolean isSupportFace() {
        // Face support needs both the system capability flag and the package named here to be
        // installed; if either is missing the result is false.
        boolean installFaceUnlock = mPackageHelper.isAppInstalled("com.vivo.faceunlock");
        return SystemSettingUtil.isSupportFace(mContext) && installFaceUnlock;
    }

    public boolean isFaceUnlockAssistant() {
        boolean installFaceUnlock = mPackageHelper.isAppInstalled("com.vivo.faceunlock");
        // Assistant mode is reported only when its system flag is on and the same package checked
        // in isSupportFace is installed.
        return (SystemSettingUtil.isFaceUnlockAssistant()) && installFaceUnlock;
    }

    public boolean isSupportFaceUnlock() {
        // Full face unlock means face support is present and assistant mode is off; for example,
        // support present with the assistant flag on gives false.
        return isSupportFace() && !SystemSettingUtil.isFaceUnlockAssistant();
    }

    public boolean isSupportSmartUnlockEntry() {
        boolean installSmartUnlock = mPackageHelper.isAppInstalled("com.vivo.smartunlock");
        // The smart-unlock entry is offered only when its own package is installed and full face
        // unlock is unavailable, so this and isSupportFaceUnlock are never both true.
        return installSmartUnlock && !isSupportFaceUnlock();
    }

    public boolean isUnderDisplayFpProject() {
        return SystemSettingUtil.isUnderDisplayFp(mContext);
    }

    public void setPrivacyPWDStatus(Context context, boolean status) {
        SystemSettingUtil.setPrivacyPWDStatus(context, status);
    }

    public void setFpUnlockPrivacyStatus(Context context, int status) {
        SystemSettingUtil.setFpUnlockPrivacyStatus(context, status);
        // Order is system setting, then the optional data report, then
        // ResolverHelper.updatePrivacyVerifyType; the resolver update runs whether or not
        // reporting is supported.
        if (FeatureConfig.isSupportDataReport(context)) {
            UltraDataReport.fingerPrivacyOptions(status);
        }
        ResolverHelper.getInstance(context).updatePrivacyVerifyType(status);
    }

    public int getFpUnlockPrivacyStatus(Context context) {
        return SystemSettingUtil.getFpUnlockPrivacyStatus(context);
    }

    public void setFingerprintUnlockStatus(Context context, boolean status) {
        SystemSettingUtil.setFingerprintUnlockStatus(context, status);
        // The switch is written before the click is reported, and the report only happens when
        // data reporting is supported on this device.
        if (FeatureConfig.isSupportDataReport(context)) {
            UltraDataReport.fingerUnlockSwitchClick(status);
        }
    }

    public boolean getFingerprintUnlockStatus(Context context) {
        return SystemSettingUtil.getFingerprintUnlockStatus(context);
    }

    public void setFingerprintPayWay(Context context, int payWay) {
        SystemSettingUtil.setFingerprintPayWay(context, payWay);
        // Same write-then-gated-report order as the unlock switch, with the pay way value passed
        // to the report unchanged.
        if (FeatureConfig.isSupportDataReport(context)) {
            UltraDataReport.fingerPayOptions(payWay);
        }
    }

    public int getFingerprintPayWay(Context context) {
        return SystemSettingUtil.getFingerprintPayWay(context);
    }

    public boolean isFirstTimeUsingFingerprint() {
        // A missing key defaults to true, so a fresh install counts as first use until
        // setFingerprintUsed stores false; nothing in this class sets it back to true.
        return spHelper.get("_isFingerprintFirstUsed", true);
    }

    public void setFingerprintUsed() {
        spHelper.put("_isFingerprintFirstUsed", false);
    }

    public void setLastFpUnlockStatus(Context context, boolean status) {
        // Kept in app preferences rather than system settings, unlike the live unlock status
        // above.
        spHelper.put("last_finger_unlock_status", status);
    }

    public boolean getLastFpUnlockStatus(Context context) {
        return spHelper.get("last_finger_unlock_status", false);
    }

    public void setFpUnlockArea(int area) {
        spHelper.put("finger_unlock_area", area);
    }

    public int getFpUnlockArea(Context context, int area_id) {
        // Returns area_id while no area has been stored; once setFpUnlockArea has run, the stored
        // value is returned instead.
        return spHelper.get("finger_unlock_area", area_id);
    }

    public boolean isKeyguardPatternVisible() {
        return mLockPatternUtils.isKeyguardPatternVisible();
    }

    public void setKeyguardPatternVisibility(boolean isVisible) {
        mLockPatternUtils.setKeyguardPatternVisibility(isVisible);

    }

    public boolean isLockScreenDisabled() {
        return mLockPatternUtils.isLockScreenDisabled();
    }

    public int getKeyguardQuality() {
        return mLockPatternUtils.getKeyguardQuality();
    }

    public int getPrivacyPasswordType(Context context) {
        return SystemSettingUtil.getPrivacyPasswordType(context);
    }

    public void setScreenOffFingerTouchUnlockStatus(Context context, boolean status) {
        SystemSettingUtil.setScreenOffFingerTouchUnlockStatus(context, status);
    }

    public void setOffscreenShowUDFpIconStatus(Context context, boolean status) {
        SystemSettingUtil.setOffscreenShowUDFpIconStatus(context, status);
    }

    public boolean getOffscreenShowUDFpIconStatus(Context context) {
        return SystemSettingUtil.getOffscreenShowUDFpIconStatus(context);
    }

    public boolean getOffscreenShowUDFpIconStatusForEasyTransfer(Context context) {
        // A separate SystemSettingUtil read from getOffscreenShowUDFpIconStatus; this class does
        // not reconcile the two results.
        return SystemSettingUtil.getOffscreenShowUDFpIconStatusForEasyTransfer(context);
    }

    public void setFpTakePhotoStatus(Context context, boolean status) {
        SystemSettingUtil.setFpTakePhotoStatus(context, status);
    }

    public boolean isFpTakePhotoOpened(Context context) {
        return SystemSettingUtil.isFpTakePhotoOpened(context);
    }

    public void setSystemNavigationKeysStatus(Context context, boolean keyStatus) {
        SystemSettingUtil.setSystemNavigationKeysStatus(context, keyStatus);
    }

    public boolean getSystemNavigationKeysStatus(Context context) {
        return SystemSettingUtil.isSystemNavigationKeysEnabled(context);
    }

    public void setFirstEnrollFpFlag(Context context) {
        // Sets the system first-enroll flag and also advances the preference-based counter kept by
        // setFirstEnrollFlagExt.
        SystemSettingUtil.setFirstEnrollFpFlag(context);
        setFirstEnrollFlagExt(context);
    }

    public void setFingerFaceOffUnlockStatus(Context context, boolean status) {
        SystemSettingUtil.setFingerFaceOffUnlockStatus(context, status);
    }

    public void setFirstEnrollFlagExt(Context context) {
        // The counter moves 0 to 1 on the first call and 1 to 2 on the second; at 2 or any other
        // value neither branch matches, so it stays where it is.
        int status = getFirstEnrollFpFlagExt(context);
        if (status == 0 && spHelper != null) {
            spHelper.put("first_enroll_flag_ext", 1);
        } else if (status == 1 && spHelper != null) {
            spHelper.put("first_enroll_flag_ext", 2);
        }
    }

    public int getFirstEnrollFpFlagExt(Context context) {
        int status;
        status = 0;
        if (spHelper != null) {
            // A missing key reads as 0, the starting point of the counter.
            status = spHelper.get("first_enroll_flag_ext", 0);
        }
        return status;
    }

    public void setFpUnlockPrivacyUserEnabled(Context context, boolean status) {
        SystemSettingUtil.setFpUnlockPrivacyUserEnabled(context, status);
    }

    public boolean isFpUnlockPrivacyUserEnabled(Context context) {
        return SystemSettingUtil.isFpUnlockPrivacyUserEnabled(context);
    }

    public boolean isSetKeyguard() {
        // True when the keyguard wrapper reports a secure lock screen.
        return mLockPatternUtils.isKeyguardSecure();
    }

    public void releaseSource() {
        // Only the keyguard wrapper is dropped; preference and system-setting methods keep
        // working, but keyguard methods need a new instance.
        mLockPatternUtils = null;
    }

    /**
     * The last move-wake status is remembered only when report is true. The system setting is
     * written either way, and the data report receives the status.
     */
    public void setUDFpMoveWakeStatus(Context context, boolean status, boolean report) {
        SystemSettingUtil.setUDFpMoveWakeStatus(context, status);
        if (report) {
            setLastUDFpMoveWakeStatus(context, status);
        }
        // This gate is independent of the report parameter, which only controls whether the last
        // status is remembered.
        if (FeatureConfig.isSupportDataReport(context)) {
            UltraDataReport.fingerOffscreenUnlockSwitch(status);
        }
    }

    public boolean getUDFpMoveWakeStatus(Context context) {
        return SystemSettingUtil.getUDFpMoveWakeStatus(context);
    }

    public boolean getLastUDFpMoveWakeStatus(Context context) {
        if (spHelper != null) {
            // Defaults to true when no last move-wake status has been stored.
            return spHelper.get("last_udfp_move_wake", true);
        }
        return true;
    }

    public void setLastUDFpMoveWakeStatus(Context context, boolean status) {
        if (spHelper != null) {
            spHelper.put("last_udfp_move_wake", status);
        }
    }

    public boolean getFilmDialogNeedShow(Context context) {
        if (spHelper != null) {
            // True until setFilmDialogNotShowAgain stores false.
            return spHelper.get("film_dialog_show", true);
        }
        return true;
    }

    public void setFilmDialogNotShowAgain(Context context) {
        if (spHelper != null) {
            spHelper.put("film_dialog_show", false);
        }
    }

    public static boolean isNightPearEnabled(Context mContext) {
        return SystemSettingUtil.isNightPearEnabled(mContext);
    }

    public void setUnlockEffectStyle(Context context, int effectId) {
        SystemSettingUtil.setUnlockEffectStyle(context, effectId);
        // The effect id is written first and reported afterwards only when data reporting is
        // supported.
        if (FeatureConfig.isSupportDataReport(context)) {
            UltraDataReport.fingerAnimStyle(effectId);
        }
    }

    public int getUnlockEffectStyle(Context context) {
        return SystemSettingUtil.getUnlockEffectStyle(context);
    }

    public void setDefaultIconStyleFirstTime(Context context) {
        // Only acts while the stored icon style is 0, and only when at least one icon style is
        // available; it stores the frame utility's default enter animation type, so once a nonzero
        // style is stored later calls change nothing.
        if (getFingerIconStyle(context) == 0) {
            FrameUtils mFrameUtils = FrameUtils.getInstance(context);
            if (mFrameUtils.getTotalIconStyleNum() >= 1) {
                setFingerIconStyle(context, mFrameUtils.getDefaultEnterAnimationType(context));
                if (FeatureConfig.isSupportDataReport(context)) {
                    UltraDataReport.fingerIconStyle(mFrameUtils.getDefaultEnterAnimationType(context));
                }
            }
        }
    }

    public void setFingerIconStyle(Context context, int effectId) {
        // setDefaultIconStyleFirstTime also writes through this method, so its choice takes the
        // same report path.
        SystemSettingUtil.setFingerIconStyle(context, effectId);
        if (FeatureConfig.isSupportDataReport(context)) {
            UltraDataReport.fingerIconStyle(effectId);
        }
    }

    public int getFingerIconStyle(Context context) {
        return SystemSettingUtil.getFingerIconStyle(context);
    }

    public static boolean isNaviGestureMode(Context mContext) {
        // On builds where FeatureConfig.isOverRom9 is true any nonzero gesture state counts;
        // otherwise only state 3 does, e.g. state 1 is gesture mode on the first path but not on
        // the second.
        if (FeatureConfig.isOverRom9()) {
            return SystemSettingUtil.getNavigationGestureState(mContext) != 0;
        } else {
            return SystemSettingUtil.getNavigationGestureState(mContext) == 3;
        }
    }

    public static String getProductName() {
        return SystemSettingUtil.getProductName();
    }

    public static String getRealProductName() {
        return SystemSettingUtil.getRealProject();
    }

    public void backup(String key, Object data) {
        // Does nothing when the helper is absent.
        if (spHelper != null)
            spHelper.backup(key, data);
    }

    public String getBackup(String key, String defaultData) {
        // Falls back to defaultData without a helper; otherwise the helper decides what to return.
        if (spHelper == null)
            return defaultData;

        return spHelper.getBackup(key, defaultData);
    }


    public static boolean isSupportCombineUnlock() {
        return SystemSettingUtil.isSupportCombineUnlock();
    }

    public static void setFirstEnrollTime(Context context, String key) {
        SystemSettingUtil.setFirstEnrollTime(context, key);
    }

    public void setUnlockChildrenStatus(Context context, boolean status) {
        SystemSettingUtil.setUnlockChildrenStatus(context, status);
    }

    public boolean getUnlockChildrenStatus(Context context) {
        return SystemSettingUtil.getUnlockChildrenStatus(context);
    }

    public void setPrivacyTermsAgree(boolean status) {
        // Agreement stores the current time formatted by DateUtils and withdrawal stores an empty
        // string; the authorization record is saved after the preference write in both cases.
        if (status) {
            spHelper.put("privacy_terms", DateUtils.getCurrentTimeSimpleFormat());
        } else {
            spHelper.put("privacy_terms", "");
        }
        PrivacyTermsUtils.saveAuthorizationRecord(mContext, status);
    }

    public boolean isAgreePrivacyTerms() {
        // Agreed means any non-empty stored value; a missing key defaults to "" and so reads as
        // not agreed.
        return !"".equals(spHelper.get("privacy_terms", ""));
    }

    public void setFingerprintSensorType(int type) {
        spHelper.put("fingerprint_sensor_type", type);
    }

    public int getFingerprintSensorType() {
        // Returns 0 when no sensor type has been stored.
        return spHelper.get("fingerprint_sensor_type", 0);
    }

    public void setFingerprintAnimationShowStatus(Context context, boolean enable) {
        SystemSettingUtil.setFingerprintAnimationShowStatus(context, enable);
    }

    public boolean getFingerprintAnimationShowStatus(Context context) {
        return SystemSettingUtil.getFingerprintAnimationShowStatus(context);
    }

    public void setSideFpUnlockWay(Context context, boolean isTap) {
        SystemSettingUtil.setSideFpUnlockWay(context, isTap);
    }

    public boolean isSideFpTouchUnlock(Context context) {
        // True only when the stored unlock way equals 0; any other stored value gives false.
        return (SystemSettingUtil.getSideFpUnlockWay(context) == 0);
    }

    public void setFpUnlockAreaSize(Context context, float areaSize) {
        // The size is written and then reported to UltraDataReport without consulting
        // FeatureConfig.isSupportDataReport, unlike the other reporting setters.
        SystemSettingUtil.setFpUnlockAreaSize(context, areaSize);
        UltraDataReport.fingerUnlockAreaOption(areaSize);
    }

    public void setQuickStartSwitch(Context context, boolean quickSwitchStatus) {
        SystemSettingUtil.setQuickStartSwitch(context, quickSwitchStatus);
        // The report gate checks the constructor's mContext rather than the context argument.
        if (FeatureConfig.isSupportDataReport(mContext)) {
            UltraDataReport.fingerQuickStartSwitch(quickSwitchStatus);
        }
    }

    public boolean getQuickStartSwitch(Context context) {
        return SystemSettingUtil.getQuickStartSwitch(context);
    }

    public void setQuickStartStyle(Context context, int style) {
        SystemSettingUtil.setQuickStartStyle(context, style);
    }

    public int getQuickStartStyle(Context context) {
        return SystemSettingUtil.getQuickStartStyle(context);
    }

    /**
     * Each quick-start getter and setter is a direct pass-through; this class keeps no link
     * between the last, last-one, last-two and list values.
     */
    public int getQuickStartLastStyle(Context context) {
        return SystemSettingUtil.getQuickStartLastStyle(context);
    }

    public void setQuickStartLastStyle(Context context, int style) {
        SystemSettingUtil.setQuickStartLastStyle(context, style);
    }

    public void setQuickStartLastOneStyle(Context context, int style) {
        SystemSettingUtil.setQuickStartLastOneStyle(context, style);
    }

    public int getQuickStartLastOneStyle(Context context) {
        return SystemSettingUtil.getQuickStartLastOneStyle(context);
    }

    public void setQuickStartLastTwoStyle(Context context, int style) {
        SystemSettingUtil.setQuickStartLastTwoStyle(context, style);
    }

    public int getQuickStartLastTwoStyle(Context context) {
        return SystemSettingUtil.getQuickStartLastTwoStyle(context);
    }

    public String getQuickStartLastList(Context context) {
        return SystemSettingUtil.getQuickStartLastList(context);
    }

    public void setQuickStartLastList(Context context, String style) {
        SystemSettingUtil.setQuickStartLastList(context, style);
    }

    public void setCustomizeFpIcon(Context context, String uri) {
        SystemSettingUtil.setCustomizeFpIcon(context, uri);
    }

    public String getCustomizeFpIcon(Context context) {
        return SystemSettingUtil.getCustomizeFpIcon(context);
    }

    public void setFpIconColor(Context context, int color) {
        SystemSettingUtil.setFpIconColor(context, color);
    }

    public int getFpIconColor(Context context) {
        return SystemSettingUtil.getFpIconColor(context);
    }

    public void setFpIconDoubleColor(Context context, int color) {
        SystemSettingUtil.setFpIconDoubleColor(context, color);
    }

    public int getFpIconDoubleColor(Context context) {
        return SystemSettingUtil.getFpIconDoubleColor(context);
    }

    public void setFpIconStyle(Context context, String style) {
        SystemSettingUtil.setFpIconStyle(context, style);
    }

    public int getFpIconWallpaperColor(Context context) {
        return SystemSettingUtil.getFpIconWallpaperColor(context);
    }

    public String getFpIconStyle(Context context) {
        // The stored value is translated back through
        // Constants.FP_ICON_STYLE_NUMBER_LETTER_OPTIONS: HashMapHandlerUtils.getKey is asked for
        // entries matching the saved style, and the first one, cast to String, is returned if
        // non-empty.
        String saveStyle = SystemSettingUtil.getFpIconStyle(context);
        LogUtils.i(TAG, "saveStyle : " + saveStyle);
        ArrayList<Object> keyList = HashMapHandlerUtils.getKey(Constants.FP_ICON_STYLE_NUMBER_LETTER_OPTIONS,
                saveStyle);
        // A null or empty key list, or an empty first entry, falls through to returning the raw
        // saved style unchanged.
        if (keyList != null && keyList.size() > 0) {
            String selectStyle = (String) keyList.get(0);
            if (!TextUtils.isEmpty(selectStyle)) {
                return selectStyle;
            }
        }
        LogUtils.i(TAG, "getFpIconStyle saveStyle : " + saveStyle);
        return saveStyle;
    }

    public void setFpIconStyleType(Context context, int style) {
        SystemSettingUtil.setFpIconStyleType(context, style);
    }

    public int getFpIconStyleType(Context context) {
        return SystemSettingUtil.getFpIconStyleType(context);
    }

    /**
     * These scan, pay-code, ride-code and health-code style pairs are plain pass-throughs to
     * SystemSettingUtil, with no translation like the one getFpIconStyle applies.
     */
    public void setFpWechatScanStyle(Context context, String style) {
        SystemSettingUtil.setFpWechatScanStyle(context, style);
    }

    public String getFpWechatScanStyle(Context context) {
        return SystemSettingUtil.getFpWechatScanStyle(context);
    }

    public void setFpWechatPayCodeStyle(Context context, String style) {
        SystemSettingUtil.setFpWechatPayCodeStyle(context, style);
    }

    public String getFpWechatPayCodeStyle(Context context) {
        return SystemSettingUtil.getFpWechatPayCodeStyle(context);
    }

    public void setFpWechatRideCodeStyle(Context context, String style) {
        SystemSettingUtil.setFpWechatRideCodeStyle(context, style);
    }

    public String getFpWechatRideCodeStyle(Context context) {
        return SystemSettingUtil.getFpWechatRideCodeStyle(context);
    }

    public void setFpAlipayScanStyle(Context context, String style) {
        SystemSettingUtil.setFpAlipayScanStyle(context, style);
    }

    public String getFpAlipayScanStyle(Context context) {
        return SystemSettingUtil.getFpAlipayScanStyle(context);
    }

    public void setFpAlipayPayCodeStyle(Context context, String style) {
        SystemSettingUtil.setFpAlipayPayCodeStyle(context, style);
    }

    public String getFpAlipayPayCodeStyle(Context context) {
        return SystemSettingUtil.getFpAlipayPayCodeStyle(context);
    }

    public void setFpAlipayRideCodeStyle(Context context, String style) {
        SystemSettingUtil.setFpAlipayRideCodeStyle(context, style);
    }

    public String getFpAlipayRideCodeStyle(Context context) {
        return SystemSettingUtil.getFpAlipayRideCodeStyle(context);
    }

    public void setHealthCodeStyle(Context context, String style) {
        SystemSettingUtil.setHealthCodeStyle(context, style);
    }

    public String getHealthCodeStyle(Context context) {
        return SystemSettingUtil.getHealthCodeStyle(context);
    }

    public void setUnlockResEffectStyle(Context context, String style) {
        SystemSettingUtil.setUnlockResEffectStyle(context, style);
    }

    public String getUnlockResEffectStyle(Context context) {
        return SystemSettingUtil.getUnlockResEffectStyle(context);
    }

    public boolean getEffectDialogNeedShow(Context context) {
        if (spHelper != null) {
            // Defaults to true when nothing has been stored.
            return spHelper.get("effect_dialog_show", true);
        }
        return true;
    }

    public void setEffectDialogNotShowAgain(Context context, boolean isDownload) {
        if (spHelper != null) {
            // Stores isDownload as given, so passing true keeps the dialog enabled and false
            // suppresses it.
            spHelper.put("effect_dialog_show", isDownload);
        }
    }

    public boolean getEffectAuthorityDialogNeedShow(Context context) {
        if (spHelper != null) {
            // True until setEffectAuthorityDialogNotShowAgain stores false.
            return spHelper.get("effect_dialog_authority_show", true);
        }
        return true;
    }

    public void setEffectAuthorityDialogNotShowAgain(Context context) {
        if (spHelper != null) {
            spHelper.put("effect_dialog_authority_show", false);
        }
    }

    public int getLockScreenColorStyle(Context context) {
        return SystemSettingUtil.getLockScreenColorStyle(context);
    }

    /**
     * The keyguard shortcut, toolkit and lock-screen theme values are read-only here; this class
     * offers no setters for them.
     */
    public String getKeyGuardShortcut1(Context context) {
        return SystemSettingUtil.getKeyGuardShortcut1(context);
    }

    public String getKeyGuardShortcut2(Context context) {
        return SystemSettingUtil.getKeyGuardShortcut2(context);
    }

    public String getKeyGuardToolkit(Context context) {
        return SystemSettingUtil.getKeyGuardToolkit(context);
    }

    public int getLockScreenThemeId(Context context) {
        return SystemSettingUtil.getLockScreenTheme(context);
    }

    public void setXSpaceVerifyWay(Context context, int status) {
        LogUtils.i(TAG, "setXSpaceVerifyWay " + status);
        SystemSettingUtil.setXSpaceVerifyWay(context, status);
    }

    public int getXSpaceVerifyWay(Context context) {
        // The logged value and the returned value come from two separate reads of the same
        // setting.
        LogUtils.i(TAG, "getXSpaceVerifyWay " + SystemSettingUtil.getXspaceVerifyWay(context));
        return SystemSettingUtil.getXspaceVerifyWay(context);
    }


    public boolean getSupportXSpaceFp(Context context) {
        // Only a stored value of exactly 1 counts as supported; 0 or any other number gives false.
        int status = SystemSettingUtil.getSupportFpXSpace(context);
        return status == 1;
    }
}
