/*
 * Reads and writes Android system settings and boot-time system properties for fingerprint, face,
 * payment, quick-start and icon-style features. Properties such as model, theme, country code and
 * PCB hardware are read once into static finals when the class loads. Settings are read from the
 * Settings.System or Settings.Secure table through the caller's ContentResolver on every call.
 * Getters fall back in one of two ways: a default passed to getInt, or a preset local returned
 * when SettingNotFoundException is caught and logged. Two setters also write a second key:
 * setFingerprintUnlockStatus can clear udfp_move_wake, and setQuickStartStyle writes the matching
 * layout name.
 */
package com.vivo.fingerprint.data.system;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.FtBuild;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.FtFeature;

import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.data.contentresolver.ResolverHelper;
import com.vivo.fingerprint.util.DebugConfig;
import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.wrapper.SystemPropertiesWrapper;

/**
 * 系统数据表常用接口。
 */

public class SystemSettingUtil {
    /**
     * Log tag passed to every LogUtils call in this class.
     */
    private static final String TAG = "SystemSettingUtil";

    /**
     * Value 0 of navigation_gesture_on in the Secure table, as returned by
     * getNavigationGestureState.
     */
    public static final int NAVIGATION_GESTURE_OFF = 0;    /* 系统导航－Button */
    /**
     * Value 1 of navigation_gesture_on, which is also the default getNavigationGestureState
     * returns when the key is absent.
     */
    public static final int NAVIGATION_GESTURE_ON = 1;    /* 系统导航－手势 */

    /* 一些系统特性，在开机期间的常量请在此加入，避免频繁取值 */
    /* 机型名称 */
    private static final String sModelName = SystemPropertiesWrapper.getStringProp("ro.product.model.bbk", "unknown");
    /* 主题风格 */
    private static final String sThemeStyle = SystemPropertiesWrapper.getStringProp("persist.sys.theme", "normal");
    /* 国家码 */
    private static final String sCountryCode = SystemPropertiesWrapper.getStringProp("ro.product.customize.bbk", "unknown");
    /* 人脸指纹合并解锁版本支持情况 */
    private static final String sCombineUnlock = SystemPropertiesWrapper.getStringProp("persist.vivo.face.finger.combine", "unknown");
    /* 人脸辅助解锁支持情况 */
    private static final String sFaceUnlockAssistant = SystemPropertiesWrapper.getStringProp("persist.vivo.face.assistant", "unknown");
    /* PCB硬件信息 */
    private static final String sPcbHardware = SystemPropertiesWrapper.getStringProp("ro.boot.vivo.hardware.pcb.detect", "unknown");

    /**
     * 在锁屏亮屏下是否支持指纹支付。
     */
    public static boolean isSupportFpPayment() {
        // Starts as supported; only the overseas region check or the GDPR flag below can turn it
        // off.
        boolean bSupport = true;

        // On ROM 11.5 or later, and when the project is not an Android-version update project,
        // support depends only on region: domestic devices are supported and overseas devices only
        // for TW or HK. For example, an overseas device with country code "IN" on this branch
        // returns false.
        if (FeatureConfig.isOverRom11_5() && !FeatureConfig.isAndVerUpdateProject()) {
            if (isOverseas()) {
                if (!"TW".equals(sCountryCode) && !"HK".equals(sCountryCode)) {    /* 海外仅台湾和香港市场支持在锁屏亮屏状态下进行指纹支付 */
                    bSupport = false;
                }
            }
        } else {
            // Older ROMs and update projects ignore region entirely, so the same "IN" device
            // returns true here unless FeatureConfig reports GDPR.
            bSupport = !FeatureConfig.isGDPR();
        }

        return bSupport;
    }
    /**
     * 在锁屏亮屏下是否支持微信支付。
     */
    public static boolean isSupportWeChatPayment() {
        // Uses the same TW/HK region rule as isSupportFpPayment, but with no ROM-version or GDPR
        // check, so domestic devices are always supported.
        boolean bSupport = true;

        if (isOverseas()) {
            if (!"TW".equals(sCountryCode) && !"HK".equals(sCountryCode)) {    /* 海外仅台湾和香港市场支持 */
                bSupport = false;
            }
        }

        return bSupport;
    }

    /**
     * 获取机型。
     */
    public static String getProductName() {
        // Cached at class load from ro.product.model.bbk, so it is "unknown" when the property is
        // missing and never changes at runtime.
        return sModelName;
    }

    /**
     * 支持单摄像头方案的手机
     */
    public static boolean isSingleCameraProject() {
        String productName = getProductName();
        // Substring match, so any model name containing either token anywhere counts; the
        // "unknown" fallback never matches.
        return (productName.contains("PD1803") || productName.contains("PD1732"));
    }

    /**
     * 判断是否支持人脸解锁。
     */
    public static boolean isSupportFace(Context context) {
        boolean bSupport = false;

        // A null PackageManager leaves the result false instead of throwing.
        PackageManager pm = context.getPackageManager();

        if (pm != null) {
            // Either the standard face feature or the vendor face feature string is enough; the
            // vendor check runs only when the standard one is false.
            bSupport = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FACE);
            bSupport = bSupport || pm.hasSystemFeature("vendor.vivo.hardware.biometrics.face");
        }

        return bSupport;
    }

    /**
     * 判断是否支持人脸辅助解锁指纹。
     */
    public static boolean isFaceUnlockAssistant() {
        // Only an exact "1" counts; the "unknown" fallback and any other value give false.
        return "1".equals(sFaceUnlockAssistant);
    }

    /**
     * 是否支持指纹按键，当前均不支持。
     */
    public static boolean isSupportFingerPressKey() {
        // Hard-coded false; no setting or property is consulted.
        return false;
    }

    /**
     * 判断是否出海，可通过调试开关模拟境外方案。
     */
    public static boolean isOverseas() {
        // Unlike the cached properties, ro.vivo.product.overseas is read on every call and must be
        // exactly "yes"; the DebugConfig.FORCE_OVERSEAS flag forces true regardless.
        return "yes".equals(SystemPropertiesWrapper.getStringProp("ro.vivo.product.overseas", "no")) || DebugConfig.FORCE_OVERSEAS;
    }

    /**
     * 获取指纹模组名称。
     */
    public static String getFpModuleType(Context context) {
        // Delegates to FingerprintInfo; the result is whatever module type it reports for this
        // context.
        return FingerprintInfo.getDebugFingerprintType(context);
    }

    /**
     * 判断是否是屏内指纹。
     */
    public static boolean isUnderDisplayFp(Context context) {
        // Delegates to FingerprintInfo; setFingerprintUnlockStatus uses this to decide whether to
        // clear udfp_move_wake.
        return FingerprintInfo.isUnderDisplayFingerprintSensor(context);
    }

    /**
     * 设置隐私密码状态。
     */
    public static void setPrivacyPWDStatus(Context context, boolean isOpen) {
        int value = isOpen ? 1 : 0;
        // Stored as 1 or 0 in the System table under is_have_privacy_password; this class has no
        // matching getter.
        Settings.System.putInt(context.getContentResolver(), "is_have_privacy_password", value);
    }

    /**
     * 设置密码解锁隐私界面指纹。
     *
     * @param FingerSecureOpen 状态值
     */
    public static void setFpUnlockPrivacyStatus(Context context, int FingerSecureOpen) {
        // Stores the caller's int unchanged; getFpUnlockPrivacyStatus returns it as-is.
        Settings.System.putInt(context.getContentResolver(), "finger_secure_open", FingerSecureOpen);
    }

    /**
     * 获取密码解锁隐私界面指纹状态
     */
    public static int getFpUnlockPrivacyStatus(Context context) {
        // Returned when finger_secure_open has never been written, after the missing key is logged
        // as an error.
        int status = 0;

        try {
            status = Settings.System.getInt(context.getContentResolver(), "finger_secure_open");

        } catch (Settings.SettingNotFoundException e) {
            LogUtils.e(TAG, "getFpUnlockPrivacyStatus SettingNotFoundException:" + e);
        }

        return status;
    }

    /**
     * 设置指纹解锁开关。
     */
    public static void setFingerprintUnlockStatus(Context context, boolean isOpen) {
        int value = isOpen ? 1 : 0;
        // Always writes the unlock key first; the move-wake side effect below depends only on the
        // sensor type and the new value.
        Settings.System.putInt(context.getContentResolver(), "finger_unlock_open", value);  // 1表示开启,0表示关闭

        /* 指纹解锁开关关闭，则关闭亮屏开机功能 */
        if (isUnderDisplayFp(context) && !isOpen) {
            // Turning unlock off on an under-display sensor also writes udfp_move_wake as 0.
            // Turning unlock back on does not restore it, so callers must set move-wake again if
            // needed.
            setUDFpMoveWakeStatus(context, false);
        }
    }

    /**
     * 返回指纹开关状态
     */
    public static boolean getFingerprintUnlockStatus(Context context) {
        boolean open = false;

        try {
            // Any nonzero stored value counts as open, not just 1.
            open = Settings.System.getInt(context.getContentResolver(), "finger_unlock_open") != 0;

        } catch (Settings.SettingNotFoundException e) {
            LogUtils.e(TAG, "getFingerprintUnlockStatus SettingNotFoundException:" + e);
        }

        return open;
    }

    /**
     * 设置指纹支付方式
     *
     * @param way 支付方式
     */
    public static void setFingerprintPayWay(Context context, int way) {
        Settings.System.putInt(context.getContentResolver(), "finger_pay_verify", way);
    }

    /**
     * 返回目前指纹支付模式
     */
    public static int getFingerprintPayWay(Context context) {
        // Returned and logged as 0 when finger_pay_verify is absent, so an unset key reads the
        // same as a stored 0.
        int payway = 0;

        try {
            payway = Settings.System.getInt(context.getContentResolver(), "finger_pay_verify");
        } catch (Settings.SettingNotFoundException e) {
            LogUtils.e(TAG, "getFingerprintPayWay SettingNotFoundException:" + e);
        }

        // Logged at debug level on every call, including the fallback case.
        LogUtils.d(TAG, "getFingerprintPayWay payway: " + payway);
        return payway;
    }

    /**
     * 返回VIVO隐私密码类型，未设置时返回0
     */
    public static int getPrivacyPasswordType(Context context) {
        ContentResolver mContentResolver = context.getContentResolver();
        // Reads the Secure table, not System, and returns 0 for an absent key without logging.
        return Settings.Secure.getInt(mContentResolver, "secret_password_type", 0);
    }

    /**
     * 设置息屏指纹解锁开关。
     */
    public static void setScreenOffFingerTouchUnlockStatus(Context context, boolean isOpen) {
        int value = isOpen ? 1 : 0;
        // Stored as 1 or 0 under finger_press_key_unlock; this class has no matching getter.
        Settings.System.putInt(context.getContentResolver(), "finger_press_key_unlock", value);  // 1表示开启,0表示关闭
    }

    /**
     * 设置是否是首次录入指纹。
     */
    public static void setFirstEnrollFpFlag(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // An absent first_enrol_flag reads as 0, the same as an explicit 0.
        int status = Settings.System.getInt(resolver, "first_enrol_flag", 0);

        LogUtils.i(TAG, "first enroll fingerprint status:" + status);
        // Writes 1 only when the current value is 0. Repeated calls leave 1 in place, and any
        // other nonzero value is never overwritten.
        if (status == 0) {
            /* 设置已经录入指纹状态 */
            Settings.System.putInt(resolver, "first_enrol_flag", 1);
        }
    }

    /**
     * 设置指纹解锁人脸辅助开关。
     */
    public static void setFingerFaceOffUnlockStatus(Context context, boolean isOpen) {
        int value = isOpen ? 1 : 0;
        // Stored as 1 or 0 under finger_face_unlock; this class has no matching getter.
        Settings.System.putInt(context.getContentResolver(), "finger_face_unlock", value);  // 1表示开启,0表示关闭
    }

    /**
     * 设置指纹点击拍照功能开关。
     */
    public static void setFpTakePhotoStatus(Context context, boolean value) {
        // Stored as 1 or 0; isFpTakePhotoOpened reads the same key.
        Settings.System.putInt(context.getContentResolver(), "fp_take_photo", value ? 1 : 0);
    }

    /**
     * 指纹是否打开点击拍照功能。
     */
    public static boolean isFpTakePhotoOpened(Context context) {
        // Defaults to 1, so the feature reads as opened until something writes 0; any value other
        // than 1 reads as closed.
        return Settings.System.getInt(context.getContentResolver(), "fp_take_photo", 1) == 1;
    }

    /**
     * 设置系统导航按键状态
     *
     * @param enable 导航按键状态
     */
    public static void setSystemNavigationKeysStatus(Context context, boolean enable) {
        // Writes the Secure table, unlike most setters here, which use System.
        Settings.Secure.putInt(context.getContentResolver(), "system_navigation_keys_enabled", enable ? 1 : 0);
    }

    /**
     * 判断系统导航按键是否开启。
     */
    public static boolean isSystemNavigationKeysEnabled(Context context) {
        // Defaults to enabled when the key is absent; only an exact 1 counts as enabled.
        return (Settings.Secure.getInt(context.getContentResolver(), "system_navigation_keys_enabled", 1) == 1);
    }

    /**
     * 设置指纹隐私认证用户选择的隐私功能。
     */
    public static void setFpUnlockPrivacyUserEnabled(Context context, boolean enabled) {
        // Stored as 1 or 0; the getter reads the same key.
        Settings.System.putInt(context.getContentResolver(), "fpunlock_privacy_user_enabled", enabled ? 1 : 0);
    }

    /**
     * 指纹隐私认证用户是否开启隐私功能。
     */
    public static boolean isFpUnlockPrivacyUserEnabled(Context context) {
        // Defaults to 0, so the privacy function reads as off until explicitly enabled.
        return Settings.System.getInt(context.getContentResolver(),
                "fpunlock_privacy_user_enabled", 0) == 1;
    }

    /**
     * 设置亮屏开机开关。
     *
     * @param isOpen 开关状态
     */
    public static void setUDFpMoveWakeStatus(Context context, boolean isOpen) {
        int value = isOpen ? 1 : 0;
        // Also called with false from setFingerprintUnlockStatus when unlock is turned off on an
        // under-display sensor.
        Settings.System.putInt(context.getContentResolver(), "udfp_move_wake", value);
    }

    /**
     * 返回亮屏开机开关状态，开启则返回true，否则返回false
     */
    public static boolean getUDFpMoveWakeStatus(Context context) {
        // Defaults to 0, so move-wake reads as off when never set; only exactly 1 is on.
        return Settings.System.getInt(context.getContentResolver(), "udfp_move_wake", 0) == 1;
    }

    /**
     * 息屏是否显示指纹识别的图标
     *
     * @param open 是否显示
     */
    public static void setOffscreenShowUDFpIconStatus(Context context, boolean open) {
        int value = open ? 1 : 0;
        // Stored as 1 or 0; two getters below read this key with different defaults.
        Settings.System.putInt(context.getContentResolver(), "udfp_show_dialog_screen_off", value);
    }

    /**
     * 返回息屏是否显示指纹识别图标的开关设置值，开启返回true，否则返回false
     */
    public static boolean getOffscreenShowUDFpIconStatus(Context context) {
        // Defaults to 1, so the icon shows on screen-off when the key is absent.
        return Settings.System.getInt(context.getContentResolver(), "udfp_show_dialog_screen_off", 1) == 1;
    }

    /**
     * 返回息屏是否显示指纹识别图标的开关设置值，用于换机，默认关闭
     */
    public static boolean getOffscreenShowUDFpIconStatusForEasyTransfer(Context context) {
        // Reads the same key as getOffscreenShowUDFpIconStatus but defaults to 0. With the key
        // absent, this returns false while the other getter returns true.
        return Settings.System.getInt(context.getContentResolver(), "udfp_show_dialog_screen_off", 0) == 1;
    }

    /**
     * 返回是否是耳语机。
     */
    public static boolean isEarPhone() {
        // Checked through the FtFeature mask on every call; nothing is cached.
        return FtFeature.isFeatureSupport(FtFeature.FEATURE_EAR_PHONE_MASK);
    }

    /**
     * 返回nightpearl是否正在显示
     */
    public static boolean isNightPearEnabled(Context context) {
        // Read-only here; only exactly 1 counts as showing, and an absent key reads as not
        // showing.
        return Settings.System.getInt(context.getContentResolver(), "nightpearl_is_showing", 0) == 1;
    }

    /**
     * Stores the raw style int with no range check; getUnlockEffectStyle returns -1 when it was
     * never set.
     */
    public static void setUnlockEffectStyle(Context context, int value) {
        Settings.System.putInt(context.getContentResolver(), "udfp_unlock_effect_style", value);
    }

    /**
     * 返回解锁特效样式，未设置时返回-1
     */
    public static int getUnlockEffectStyle(Context context) {
        // -1 lets callers tell "never set" apart from any stored style, assuming callers never
        // store -1 themselves.
        return Settings.System.getInt(context.getContentResolver(), "udfp_unlock_effect_style", -1);
    }

    /**
     * 设置指纹图标的风格
     *
     * @param style 指纹图标的风格
     */
    public static void setFingerIconStyle(Context context, int style) {
        // Stores the raw style int; getFingerIconStyle defaults to 0.
        Settings.System.putInt(context.getContentResolver(), "udfp_fingerprint_icon_style", style);
    }

    /**
     * @return 查询指纹显示图标样式，默认0
     */
    public static int getFingerIconStyle(Context context) {
        // An absent key and an explicit 0 are indistinguishable here.
        return Settings.System.getInt(context.getContentResolver(), "udfp_fingerprint_icon_style", 0);
    }

    /**
     * 获取主题风格，默认normal
     */
    public static String getThemeStyle() {
        // Cached at class load from persist.sys.theme, defaulting to "normal"; later property
        // changes are not seen.
        return sThemeStyle;
    }

    /**
     * 获取导航按键类型
     *
     * @return 0代表Button：使用导航键进行导航；1代表手势：使用手势操作进行返回等
     */
    public static int getNavigationGestureState(Context context) {
        // Reads the Secure table and returns the raw int, so values other than 0 and 1 pass
        // through unchanged.
        return (Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 1));
    }

    /**
     * 是否支持人脸指纹合并解锁
     */
    public static boolean isSupportCombineUnlock() {
        // Only an exact "1" in persist.vivo.face.finger.combine enables combined unlock; the
        // "unknown" fallback disables it.
        return "1".equals(sCombineUnlock);
    }

    /**
     * 设置指纹第一次录入时间
     */
    public static void setFirstEnrollTime(Context context, String time) {
        // Stored as a string in whatever format the caller passes; nothing here parses or checks
        // it.
        Settings.System.putString(context.getContentResolver(), "fp_film_dialog_start_time", time);
    }

    /**
     * 获取当前的ROM版本
     */
    public static float getRomVersion() {
        // Read from FtBuild on every call, unlike the cached properties above.
        return FtBuild.getRomVersion();
    }

    /**
     * 设置是否打开儿童锁定模式
     *
     * @param open 是否打开
     */
    public static void setUnlockChildrenStatus(Context context, boolean open) {
        int value = open ? 1 : 0;
        // Stored as 1 or 0; the getter treats any nonzero value as open.
        Settings.System.putInt(context.getContentResolver(), "fingerprint_unlock_children_mode", value);
    }

    /**
     * 返回儿童锁定模式的开关状态，开启：true
     */
    public static boolean getUnlockChildrenStatus(Context context) {
        // Returned when the key is absent, after the missing key is logged as an error.
        boolean open = false;

        try {
            open = Settings.System.getInt(context.getContentResolver(), "fingerprint_unlock_children_mode") != 0;
        } catch (Settings.SettingNotFoundException e) {
            LogUtils.e(TAG, "getUnlockChildrenStatus SettingNotFoundException:" + e);
        }

        return open;
    }

    public static void setFingerprintAnimationShowStatus(Context context, boolean isShow) {
        // Stored as 1 or 0; the getter's default depends on a feature flag rather than being
        // fixed.
        int value = isShow ? 1 : 0;
        Settings.System.putInt(context.getContentResolver(),
                "finger_play_anim_completely", value);
    }

    /**
     * 返回指纹动画的播放策略，开启完整播放返回true，否则返回false
     */
    public static boolean getFingerprintAnimationShowStatus(Context context) {
        // When the key is absent, the result follows FeatureConfig.isSupportUnlockAnimContPlay:
        // true on devices that support continuous playback, false otherwise.
        int defaultValue = FeatureConfig.isSupportUnlockAnimContPlay() ? 1 : 0;
        return 1 == Settings.System.getInt(context.getContentResolver(),
                "finger_play_anim_completely", defaultValue);
    }

    /**
     * 设置侧边指纹解锁方式
     *
     * @param sensorUnlock 是否是感应即解锁
     */
    public static void setSideFpUnlockWay(Context context, boolean sensorUnlock) {
        // The stored value is inverted from the parameter: sensorUnlock true writes 0 and false
        // writes 1, matching the 0/1 meanings documented on getSideFpUnlockWay.
        Settings.System.putInt(context.getContentResolver(),
                "fp_press_power_key_unlock", sensorUnlock ? 0 : 1);
    }

    /**
     * 获取侧边指纹解锁方式
     *
     * @return 1：按压电源键解锁；0：感应即解锁
     */
    public static int getSideFpUnlockWay(Context context) {
        // Defaults to 0, so an unset device reads as sensor unlock rather than power-key unlock.
        return Settings.System.getInt(context.getContentResolver(),
                "fp_press_power_key_unlock", 0);
    }

    /**
     * 设置指纹解锁热区范围大小
     *
     * @param unlockAreaSize 热区大小
     */
    public static void setFpUnlockAreaSize(Context context, float unlockAreaSize) {
        // Stored as a float via putFloat; the getter reads it back with getFloat and falls back to
        // 1.0.
        Settings.System.putFloat(context.getContentResolver(),
                "fp_unlock_area_size", unlockAreaSize);
    }

    /**
     * 获取指纹解锁热区范围大小，默认1.0
     */
    public static Float getFpUnlockAreaSize(Context context) {
        // Returned unchanged when the key is absent, so 1.0 is the effective default area size.
        float defaultAreaSize = 1.0f;

        try {
            defaultAreaSize = Settings.System.getFloat(context.getContentResolver(),
                    "fp_unlock_area_size");
        } catch (Settings.SettingNotFoundException e) {
            LogUtils.e(TAG, "getQuickStartSwitch SettingNotFoundException:" + e);
        }
        LogUtils.i(TAG, "getQuickStartSwitch " + defaultAreaSize);
        return defaultAreaSize;
    }

    /**
     * 设置快速启动总开关状态。
     *
     * @param isOpen 开关状态
     */
    public static void setQuickStartSwitch(Context context, boolean isOpen) {
        // Logged on every write so switch changes appear in logs.
        LogUtils.i(TAG, "setQuickStartSwitch " + isOpen);
        int value = isOpen ? 1 : 0;
        Settings.System.putInt(context.getContentResolver(),
                "finger_quick_start_switch", value);
    }

    /**
     * 获取快速启动总开关状态
     */
    public static boolean getQuickStartSwitch(Context context) {
        boolean open = false;

        try {
            // Only exactly 1 counts as open, unlike finger_unlock_open, where any nonzero value
            // counts; a stored 2 is open there but closed here.
            open = Settings.System.getInt(context.getContentResolver(),
                    "finger_quick_start_switch") == 1;
        } catch (Settings.SettingNotFoundException e) {
            LogUtils.e(TAG, "getQuickStartSwitch SettingNotFoundException:" + e);
        }
        LogUtils.i(TAG, "getQuickStartSwitch " + open);
        return open;

    }

    /**
     * 设置快速启动样式，并同步对应的布局名称。
     *
     * @param style 样式
     */
    public static void setQuickStartStyle(Context context, int style) {
        // The style is written before the layout name, so a reader between the two writes can see
        // the new style with the old layout.
        Settings.System.putInt(context.getContentResolver(),
                "finger_quick_start_style", style);
        // The returned instance is discarded; the call runs only for whatever getInstance does
        // with the context before the static getLayoutName lookup, so keep it ahead of that
        // lookup.
        ResolverHelper.getInstance(context);
        // Keeps finger_quick_start_layout in step with the style by deriving it from
        // ResolverHelper.getLayoutName for the same style value.
        Settings.System.putString(context.getContentResolver(),
                "finger_quick_start_layout", ResolverHelper.getLayoutName(style));
    }

    /**
     * 获取快速启动样式。
     */
    public static int getQuickStartStyle(Context context) {
        // 0 is returned both for an absent key and for a stored 0.
        int style = 0;

        try {
            style = Settings.System.getInt(context.getContentResolver(),
                    "finger_quick_start_style");

        } catch (Settings.SettingNotFoundException e) {
            LogUtils.e(TAG, "getQuickStartStyle SettingNotFoundException:" + e);
        }

        return style;
    }

    /**
     * 设置快速启动上次样式。
     *
     * @param style 样式
     */
    public static void setQuickStartLastStyle(Context context, int style) {
        // Writes only finger_quick_start_last_style; the last_one and last_two keys are separate,
        // and nothing here shifts values between them.
        Settings.System.putInt(context.getContentResolver(),
                "finger_quick_start_last_style", style);
    }

    /**
     * 获取快速启动上次样式。
     */
    public static int getQuickStartLastStyle(Context context) {
        // Falls back to 0 when the key is absent, after logging the missing key.
        int style = 0;

        try {
            style = Settings.System.getInt(context.getContentResolver(),
                    "finger_quick_start_last_style");
        } catch (Settings.SettingNotFoundException e) {
            LogUtils.e(TAG, "getQuickStartLastStyle SettingNotFoundException:" + e);
        }

        return style;
    }

    /**
     * 设置快速启动上次样式。
     */
    public static void setQuickStartLastOneStyle(Context context, int style) {
        // A separate key from finger_quick_start_last_style; any rotation between the last-style
        // keys is up to callers.
        Settings.System.putInt(context.getContentResolver(),
                "finger_quick_start_last_one_style", style);
    }


    /**
     * 获取快速启动上次样式。
     */
    public static int getQuickStartLastOneStyle(Context context) {
        // Falls back to 0 when the key is absent, after logging the missing key.
        int style = 0;

        try {
            style = Settings.System.getInt(context.getContentResolver(),
                    "finger_quick_start_last_one_style");

        } catch (Settings.SettingNotFoundException e) {
            LogUtils.e(TAG, "getQuickStartLastOneStyle SettingNotFoundException:" + e);
        }

        return style;
    }

    /**
     * 设置快速启动上次样式。
     *
     * @param style 样式
     */
    public static void setQuickStartLastTwoStyle(Context context, int style) {
        // A third independent key; only the caller decides which style belongs here.
        Settings.System.putInt(context.getContentResolver(),
                "finger_quick_start_last_two_style", style);
    }

    /**
     * 获取快速启动上次样式。
     */
    public static int getQuickStartLastTwoStyle(Context context) {
        // Falls back to 0 when the key is absent, after logging the missing key.
        int style = 0;

        try {
            style = Settings.System.getInt(context.getContentResolver(),
                    "finger_quick_start_last_two_style");

        } catch (Settings.SettingNotFoundException e) {
            LogUtils.e(TAG, "getQuickStartLastTwoStyle SettingNotFoundException:" + e);
        }

        return style;
    }

    /**
     * 获取上次启动的数据
     */
    public static String getQuickStartLastList(Context context) {
        // Settings.System.getString returns null when the key was never written, and that null is
        // passed straight to the caller.
        return Settings.System.getString(context.getContentResolver(),
                "finger_quick_start_last_list");
    }

    /**
     * 设置上次启动快捷启动的数据
     *
     * @param lastList 数据
     */
    public static void setQuickStartLastList(Context context, String lastList) {
        // Stores the caller's string as-is; any list encoding is defined by the caller.
        Settings.System.putString(context.getContentResolver(),
                "finger_quick_start_last_list", lastList);
    }

    /**
     * 设置自定义指纹皮肤图标
     *
     * @param path 路径
     */
    public static void setCustomizeFpIcon(Context context, String path) {
        // Stores the icon path string unchanged; nothing checks that the path exists.
        Settings.System.putString(context.getContentResolver(), "customize_fingerprint_icon", path);
    }

    /**
     * 获取自定义指纹皮肤图标
     *
     * @return 路径
     */
    public static String getCustomizeFpIcon(Context context) {
        // Returns null when no custom icon path was ever written.
        return Settings.System.getString(context.getContentResolver(), "customize_fingerprint_icon");
    }

    /**
     * 设置灵动指纹单色图标颜色
     *
     * @param color 自定义色盘颜色
     */
    public static void setFpIconColor(Context context, int color) {
        // Stores the packed ARGB int unchanged.
        Settings.System.putInt(context.getContentResolver(), "fingerprint_icon_color", color);
    }

    /**
     * 获取灵动指纹单色图标颜色
     */
    public static int getFpIconColor(Context context) {
        // Defaults to Color.WHITE when no color was written.
        return Settings.System.getInt(context.getContentResolver(), "fingerprint_icon_color", Color.WHITE);
    }

    /**
     * 设置灵动指纹双色图标颜色
     *
     * @param color 32位双色
     */
    public static void setFpIconDoubleColor(Context context, int color) {
        // Stores the 32-bit value unchanged; how it packs two colors is defined by callers.
        Settings.System.putInt(context.getContentResolver(), "fingerprint_icon_double_color", color);
    }

    /**
     * 获取灵动指纹双色图标的颜色
     */
    public static int getFpIconDoubleColor(Context context) {
        // Defaults to Color.WHITE when the key is absent.
        return Settings.System.getInt(context.getContentResolver(), "fingerprint_icon_double_color", Color.WHITE);
    }

    /**
     * 获取灵动指纹双色图标的壁纸颜色
     */
    public static int getFpIconWallpaperColor(Context context) {
        // Read-only here, since this class never writes fingerprint_icon_wallpaper_color; defaults
        // to Color.WHITE.
        return Settings.System.getInt(context.getContentResolver(), "fingerprint_icon_wallpaper_color", Color.WHITE);
    }

    /**
     * 设置灵动指纹图标样式ID
     *
     * @param id fingerprint_settings_icon_style
     */
    public static void setFpIconStyle(Context context, String id) {
        // Stores the style resource id string; the getter returns null until this is called.
        Settings.System.putString(context.getContentResolver(), "fingerprint_icon_style_resource", id);
    }

    /**
     * 获取灵动指纹图标样式ID
     */
    public static String getFpIconStyle(Context context) {
        // Returns null when no style id was ever stored.
        return Settings.System.getString(context.getContentResolver(), "fingerprint_icon_style_resource");
    }


    /**
     * 设置灵动指纹图标显示类型
     *
     * @param type 显示类型
     */
    public static void setFpIconStyleType(Context context, int type) {
        // Stores the raw type int; getFpIconStyleType falls back to 2.
        Settings.System.putInt(context.getContentResolver(), "fingerprint_icon_style_type", type);
    }


    /**
     * 获取灵动指纹图标显示类型，未设置时返回2
     */
    public static int getFpIconStyleType(Context context) {
        // Returned when the key is absent, so 2 is the effective default display type, unlike most
        // int getters here, which fall back to 0.
        int iconType = 2;

        try {
            iconType = Settings.System.getInt(context.getContentResolver(), "fingerprint_icon_style_type");
        } catch (Settings.SettingNotFoundException e) {
            LogUtils.e(TAG, "getFpIconStyleType SettingNotFoundException: " + e.getMessage());
        }

        return iconType;
    }

    /**
     * 设置灵动指纹微信扫码图标样式
     */
    public static void setFpWechatScanStyle(Context context, String id) {
        // Each scan, pay-code, ride-code and health-code style below uses its own key, so setting
        // one leaves the others untouched.
        Settings.System.putString(context.getContentResolver(), "fingerprint_wechat_scan_style_resource", id);
    }

    /**
     * 获取灵动指纹微信扫码图标样式ID
     */
    public static String getFpWechatScanStyle(Context context) {
        // Returns null when unset, like every string getter in this group.
        return Settings.System.getString(context.getContentResolver(), "fingerprint_wechat_scan_style_resource");
    }

    /**
     * 设置灵动指纹微信付款码图标样式ID
     *
     * @param id fingerprint_settings_icon_style
     */
    public static void setFpWechatPayCodeStyle(Context context, String id) {
        // Stored independently of the scan style key above.
        Settings.System.putString(context.getContentResolver(), "fingerprint_wechat_pay_code_style_resource", id);
    }

    /**
     * 获取灵动指纹微信付款码图标样式ID
     */
    public static String getFpWechatPayCodeStyle(Context context) {
        // Returns null when unset.
        return Settings.System.getString(context.getContentResolver(), "fingerprint_wechat_pay_code_style_resource");
    }

    /**
     * 设置灵动指纹微信乘车码图标样式ID
     *
     * @param id fingerprint_settings_icon_style
     */
    public static void setFpWechatRideCodeStyle(Context context, String id) {
        // Stored independently of the scan and pay-code keys.
        Settings.System.putString(context.getContentResolver(), "fingerprint_wechat_ride_code_style_resource", id);
    }

    /**
     * 获取灵动指纹微信乘车码图标样式ID
     */
    public static String getFpWechatRideCodeStyle(Context context) {
        // Returns null when unset.
        return Settings.System.getString(context.getContentResolver(), "fingerprint_wechat_ride_code_style_resource");
    }

    /**
     * 设置灵动指纹支付宝扫一扫图标样式ID
     *
     * @param id fingerprint_settings_icon_style
     */
    public static void setFpAlipayScanStyle(Context context, String id) {
        // The Alipay keys are separate from the WeChat keys, so each app's icon styles are stored
        // independently.
        Settings.System.putString(context.getContentResolver(), "fingerprint_alipay_scan_style_resource", id);
    }

    /**
     * 灵动指纹支付宝扫一扫图标样式ID
     */
    public static String getFpAlipayScanStyle(Context context) {
        // Returns null when unset.
        return Settings.System.getString(context.getContentResolver(), "fingerprint_alipay_scan_style_resource");
    }

    /**
     * 设置灵动指纹支付宝付款码图标样式ID
     *
     * @param id fingerprint_settings_icon_style
     */
    public static void setFpAlipayPayCodeStyle(Context context, String id) {
        // Stored independently of the Alipay scan key.
        Settings.System.putString(context.getContentResolver(), "fingerprint_alipay_pay_code_style_resource", id);
    }

    /**
     * 灵动指纹支付宝付款码图标样式ID
     */
    public static String getFpAlipayPayCodeStyle(Context context) {
        // Returns null when unset.
        return Settings.System.getString(context.getContentResolver(), "fingerprint_alipay_pay_code_style_resource");
    }

    /**
     * 设置灵动指纹支付宝乘车码图标样式ID
     *
     * @param id fingerprint_settings_icon_style
     */
    public static void setFpAlipayRideCodeStyle(Context context, String id) {
        // Stored independently of the other Alipay keys.
        Settings.System.putString(context.getContentResolver(), "fingerprint_alipay_ride_code_style_resource", id);
    }

    /**
     * 灵动指纹支付宝乘车码图标样式ID
     */
    public static String getFpAlipayRideCodeStyle(Context context) {
        // Returns null when unset.
        return Settings.System.getString(context.getContentResolver(), "fingerprint_alipay_ride_code_style_resource");
    }

    /**
     * 设置灵动指纹健康码图标样式ID
     *
     * @param id fingerprint_settings_icon_style
     */
    public static void setHealthCodeStyle(Context context, String id) {
        // Stored under its own health-code key, independent of the payment-app keys.
        Settings.System.putString(context.getContentResolver(), "fingerprint_health_code_style_resource", id);
    }

    /**
     * 灵动指纹健康码图标样式ID
     */
    public static String getHealthCodeStyle(Context context) {
        // Returns null when unset.
        return Settings.System.getString(context.getContentResolver(), "fingerprint_health_code_style_resource");
    }

    /**
     * 灵动指纹解锁动画
     */
    public static void setUnlockResEffectStyle(Context context, String effectStyle) {
        // A string-valued effect style kept apart from the int-valued udfp_unlock_effect_style
        // key.
        Settings.System.putString(context.getContentResolver(), "udfp_unlock_res_effect_style", effectStyle);
    }

    /**
     * 灵动指纹解锁动画
     */
    public static String getUnlockResEffectStyle(Context context) {
        // Returns null when unset; it does not fall back to getUnlockEffectStyle.
        return Settings.System.getString(context.getContentResolver(), "udfp_unlock_res_effect_style");
    }

    // 优先从PCB硬件属性中解析项目名（取"_"分隔后的第二段），否则使用机型名称。
    public static String getRealProject() {
        String[] split;

        if (!TextUtils.isEmpty(sPcbHardware)) {
            split = sPcbHardware.split("_");
            // For a value like "A_B_C" this returns "B". The "unknown" default has no underscore
            // and yields one segment, and String.split drops trailing empty strings, so "A_" also
            // yields one segment; both fall through to the model name.
            if (split != null && split.length > 1) {
                return split[1];
            }
        }

        // Reached when the PCB property is empty or has fewer than two segments, returning the
        // cached model name.
        return getProductName();
    }

    /**
     * 获取锁屏颜色风格
     */
    public static int getLockScreenColorStyle(Context context) {
        // Returned when vivo_keyguard_color_mode is absent, after logging the missing key.
        int colorStyle = 0;
        try {
            colorStyle = Settings.System.getInt(context.getContentResolver(), "vivo_keyguard_color_mode");
        } catch (Settings.SettingNotFoundException e) {
            LogUtils.e(TAG, "getFpIconStyleType SettingNotFoundException: " + e.getMessage());
        }
        return colorStyle;
    }

    /**
     * 获取锁屏快捷键1
     */
    public static String getKeyGuardShortcut1(Context context) {
        // Read-only; returns null when the keyguard shortcut key is unset.
        return Settings.System.getString(context.getContentResolver(), "vivo_keyguard_os20_shortcut1");
    }

    /**
     * 获取锁屏快捷键2
     */
    public static String getKeyGuardShortcut2(Context context) {
        // Read-only; returns null when unset.
        return Settings.System.getString(context.getContentResolver(), "vivo_keyguard_os20_shortcut2");
    }

    /**
     * 获取锁屏toolkit
     */
    public static String getKeyGuardToolkit(Context context) {
        // Read-only; returns null when unset.
        return Settings.System.getString(context.getContentResolver(), "vivo_keyguard_os20_toolkit");
    }


    /**
     * 获取锁屏主题
     */
    public static int getLockScreenTheme(Context context) {
        // Returned when lock_screen_theme_id is absent, so 15 is the effective default theme id.
        int lockScreenThemeId = 15;
        try {
            lockScreenThemeId = Settings.System.getInt(context.getContentResolver(), "lock_screen_theme_id");
        } catch (Settings.SettingNotFoundException e) {
            LogUtils.e(TAG, "getFpIconStyleType SettingNotFoundException: " + e.getMessage());
        }
        return lockScreenThemeId;
    }

    /**
     * 获取多屏协同指纹解锁的验证方式
     */
    public static int getXspaceVerifyWay(Context context) {
        // Falls back to 0 when the key is absent; setXSpaceVerifyWay writes the same key.
        int value = 0;
        try {
            value = Settings.System.getInt(context.getContentResolver(), "xspace_fingerprint_verify_way");
        } catch (Settings.SettingNotFoundException e) {
            LogUtils.e(TAG, "getXspaceVerifyWay SettingNotFoundException: " + e.getMessage());
        }
        return value;
    }

    /**
     * 设置多屏协同指纹解锁的验证方式
     *
     * @param value 验证方式
     */
    public static void setXSpaceVerifyWay(Context context, int value) {
        // Stores the raw int unchanged; getXspaceVerifyWay reads it back with a default of 0.
        Settings.System.putInt(context.getContentResolver(), "xspace_fingerprint_verify_way", value);
    }

    /**
     * 获取指纹是否支持多屏协同
     */
    public static int getSupportFpXSpace(Context context) {
        // Read-only here; an absent key reads as 0, the same as a stored 0.
        int value = 0;
        try {
            value = Settings.System.getInt(context.getContentResolver(), "exclusive_fp_support_xspace");
        } catch (Settings.SettingNotFoundException e) {
            LogUtils.e(TAG, "getSupportFpXSpace SettingNotFoundException: " + e.getMessage());
        }
        return value;
    }
}
