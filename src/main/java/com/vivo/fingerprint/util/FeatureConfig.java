/*
 * Answers feature and device questions for the fingerprint app. It draws on system properties, the
 * ROM version, the first API level, product-name matches, and lookups through DataManager,
 * FingerprintInfo and the package manager. Property values held in static fields are read once
 * when the class loads, so this process does not see a later property change. The ROM version,
 * feature attributes and context-based checks are queried on each call. Most project checks are
 * substring tests on the product name, so one code matches every name that contains it.
 * getProductVersion pulls the four-digit code out of the product model, and both custom-icon
 * checks compare that code with 2171.
 */
package com.vivo.fingerprint.util;

import com.vivo.fingerprint.support.common.LogUtils;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.FtBuild;
import android.text.TextUtils;
import android.util.FtFeature;

import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.support.plugin.effectview.FrameUtils;
import com.vivo.fingerprint.wrapper.SystemPropertiesWrapper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Config feature enable
 */
public class FeatureConfig {
    private static final String TAG = "FeatureConfig";
    /** @hide */
    private static String PROJECT_NAME = DataManager.getProductName();
    private static String SUPPORT_LRA = SystemPropertiesWrapper.getStringProp("persist.vivo.support.lra",
            "0");
    /**
     * Only the value 1 makes isSmartAodScreen true; an unset property reads as 0.
     */
    private static int SMART_AOD = SystemPropertiesWrapper.getIntProp("persist.vivo.phone.smart_aod",
            0);

    /** 判断是否为GDPR机型 @hide */
    public final static boolean IS_GDPR = PROJECT_NAME.contains("PD1969F_EX");

    /** @hide */
    public static final String FIRST_OS_VERSION =
            SystemPropertiesWrapper.getStringProp("ro.vivo.fist.os.version", "13.0");

    /**
     * Defaults to 31 when absent, which makes isAndVerUpdateProject false and
     * isOverArd11UpdateProject true.
     */
    public static final int FIRST_API_LEVEL = SystemPropertiesWrapper.getIntProp(
            "ro.product.first_api_level", 31);
    //bbk
    private static final String COUNTRY_CODE = SystemPropertiesWrapper.getStringProp("ro.product.customize.bbk",
            "unknown");
    //客订
    private static final String CUSTOM_COMERCIAL = SystemPropertiesWrapper.getStringProp("ro.product.customize.comercial",
            "");
    //机型系列，IQOO
    private static final String PRODUCT_SERIES = SystemPropertiesWrapper.getStringProp("ro.vivo.product.series",
            "IQOO");

    /**
     * Matched against the whole model string by Pattern.matches: pd, four digits, then only
     * non-digits to the end, ignoring case. pd2171 and pd2171f match; pd2171f2 does not.
     */
    private static final String PRODUCT_NAME_REGEX = "^(?i)pd\\d{4}\\D*";// 机型名称编码
    /**
     * Used with find, so it takes the first run of four digits. After the name check passes, those
     * are the digits right after pd.
     */
    private static final String PRODUCT_VERSION_REGEX = "\\d{4}";// 机型版本号界定符

    //vivo新常规全称
    public static final String PRODUCT = SystemPropertiesWrapper.getStringProp("ro.vivo.product.model",
            "unknown").toLowerCase();

    /**
     * @hide
     * 判断是否是指纹和人脸结合解锁 功能特征开启 && 支持人脸 && 屏下指纹机型
     */
    public static boolean isFingerFaceCombine(Context ctx) {
        // All three must hold: the combine-unlock feature, face support, and an under-display
        // fingerprint project.
        boolean isFaceSupported =  DataManager.getInstance(ctx).isSupportFace();
        return DataManager.isSupportCombineUnlock()
                && isFaceSupported && DataManager.getInstance(ctx).isUnderDisplayFpProject();
    }

    /**
     * 判断是否大于等于Rom 11
     * @return 布尔值
     */
    public static boolean isOverRom11() {
        // Compares the float ROM version. For example, 11.5 passes isOverRom11 and isOverRom11_5
        // but not isOverRom12.
        return getRomVersion() >= 11;
    }

    public static boolean isOverRom11_5() {
        return getRomVersion() >= 11.5;
    }

    public static boolean isOverRom12() {
        return getRomVersion() >= 12;
    }

    public static boolean isRom11_5() {
        // Exact float equality, so only a reported value of exactly 11.5 matches.
        return getRomVersion() == 11.5F;
    }

    public static boolean isOverRom9() {
        return getRomVersion() >= 9;
    }

    public static boolean isRom9() {
        return getRomVersion() == 9.0F;
    }

    public static boolean isOverRom13() {
        return getRomVersion() >= 13;
    }

    public static float getRomVersion() {
        return FtBuild.getRomVersion();
    }

    /**
     * 是否锁屏黑屏状态下显示指纹锁屏图标
     * @param cx 上下文
     * @return 是否
     */
    public static boolean isOffscreenShowUdfpIcon(Context cx) {
        // "1" is passed as the fallback attribute value, so the PD1950 and PD1955 checks decide
        // the result only when the attribute reads as something else.
        return isSupportUnlockWithoutDialog()
                || PROJECT_NAME.contains("PD1950") || PROJECT_NAME.contains("PD1955");
    }

    /**
     * 判断首个Android版本是否低于Android 10
     * @return 布尔值
     */
    public static boolean isAndVerUpdateProject() {
        // A device first shipped on API 28 gives true. The property default of 31 gives false.
        return FeatureConfig.FIRST_API_LEVEL < 29;
    }

    /**
     * 能否免确认弹窗解锁 @hide
     * @return 值
     */
    private static boolean isSupportUnlockWithoutDialog() {
        return TextUtils.equals("1",
                FtFeature.getFeatureAttribute("vivo.software.fingerprint", "support_unlock_no_dialog", "1"));
    }

    /**
     * 是否支持切换指纹图标
     * @param cx 上下文
     * @return 值
     */
    public static boolean supportFingerIconChoose(Context cx) {
        boolean isSup = FingerprintInfo.isUnderDisplayFingerprintSensor(cx);
        if (!isSup) {
            return false;
        } else {
            // True only when more than one icon style exists, since a single style leaves nothing
            // to choose from.
            if (FrameUtils.getInstance(cx).getTotalIconStyleNum() > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if support LRA motor
     * @return Support
     */
    public static boolean isSupportLra() {
        // String comparison, so only exactly "1" counts. The property default "0" gives false.
        return "1".equals(SUPPORT_LRA);
    }


    /**
     * 这些机型要将listview的Divider去掉
     * @return 是否去掉Divider
     */
    public static boolean isHideListViewDivider() {
        return PROJECT_NAME.contains("PD1923")
                || PROJECT_NAME.contains("PD1924")
                || PROJECT_NAME.contains("PD1950");
    }

    /**
     * 判断是否需要添加隐私权条款
     * @return whether
     */
    public static boolean hasPrivacyTerms() {
        // Same project test as IS_GDPR, run again on each call.
        return FeatureConfig.PROJECT_NAME.contains("PD1969F_EX");
    }

    /**
     * 指纹解锁动画是否需要连播 @hide
     * @return 是否
     */
    public static boolean isSupportUnlockAnimContPlay() {
        // Needs both ROM 12 or later and a first API level of 30 or more.
        return isOverRom12() && isOverArd11UpdateProject();
    }

    /** @hide */
    public static boolean isMonsterUI() {
        // Reads the series from FtBuild on each call, not from PRODUCT_SERIES, and ignores case.
        return "IQOO".equalsIgnoreCase(FtBuild.getProductSeries())
                && isOverRom11();
    }

    /** @hide */
    public static boolean isExpProject() {
        return PROJECT_NAME.contains("EXP1933");
    }

    public static boolean isSmartAodScreen() {
        return 1 == SMART_AOD;
    }

    /**
     * 判断抖一抖设置项是否可用
     *
     * @param context param
     * @return true代表可用
     */
    public static boolean isNewSmartUnlock(Context context) {
       // Stays false when the context or package manager is null, the package is absent, it has no
       // metadata, or the flag key is missing (Bundle.getBoolean then gives false).
       boolean isNewSmartUnlock = false;

        if (context != null && context.getPackageManager() != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(
                                "com.vivo.smartunlock", PackageManager.GET_META_DATA);
                if (packageInfo != null
                        && packageInfo.applicationInfo != null
                        && packageInfo.applicationInfo.metaData != null) {
                    isNewSmartUnlock = packageInfo.applicationInfo.metaData.getBoolean(
                            "com.vivo.smartunlock.flag.security");
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.e(TAG, "package not found exception : " + e.getMessage());
            } catch (Exception e) {
                LogUtils.e(TAG, "new smart unlock exception : " + e.getMessage());
            }
        }
        return isNewSmartUnlock;
    }

    public static boolean isDoubliScreen() {
        return PROJECT_NAME.contains("PD1821");
    }

    /**
     * 是否支持升降摄像头
     * @return 是否
     */
    public static boolean isSupportPopupCamera() {
        return FtFeature.isFeatureSupport(64);
    }

    /**
     * check if fingerprint is disabled
     */
    public static boolean isFingerprintDisabled(Context context) {// 用来判断指纹功能是否被禁用
        boolean ret = false;
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm != null) {
            // A null admin gives the combined restrictions of all active admins. The result is
            // true when the fingerprint bit is set among them.
            ret = (dpm.getKeyguardDisabledFeatures(null) & DevicePolicyManager.KEYGUARD_DISABLE_FINGERPRINT) != 0;
        }
        return ret;
    }

    /**
     *判断是否为Android11首发机型
     * @return 是否
     */
    public static boolean isArd11Project() {
        // Exactly API 30, whereas isOverArd11UpdateProject accepts 30 and above.
        return FeatureConfig.FIRST_API_LEVEL == 30;
    }

    public static boolean isOverArd11UpdateProject() {
        return FeatureConfig.FIRST_API_LEVEL >= 30;
    }

    /**
     * 是否13.0首版本
     */
    public static boolean isRom13FirstVersion() {
        // String comparison, so "13.0" matches but "13" does not. An absent property also matches,
        // because the default is "13.0".
        return TextUtils.equals(FIRST_OS_VERSION, "13.0");
    }

    /**
     * 获取app的版本号
     * @param context param
     * @return app的版本号
     */
    public static String getAppVersionCode(Context context) {
        String appVersionCode = "";
        if (null == context) {
            return appVersionCode;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // Turns the integer versionCode into a decimal string; for example, 1200 becomes
            // "1200". On failure the empty string is logged and returned.
            appVersionCode = String.valueOf(pi.versionCode);
        } catch (Exception e) {
            LogUtils.e(TAG, "get app version code error : " + e.getMessage());
        }
        LogUtils.i(TAG, "getAppVersionCode : " + appVersionCode);
        return appVersionCode;
    }

    /**
     * 是否支持指纹数据上报
     */
    public static boolean isSupportDataReport(Context context){
        // Gives the same result as isSupportUpdateResolver: true only for an ultra-large-area
        // sensor.
        if (FingerprintInfo.isUltraBigAreaFpSensor(context)) {
            return true;
        }
        return false;
    }

    public static boolean isSupportUpdateResolver(Context context){

        return FingerprintInfo.isUltraBigAreaFpSensor(context);
    }


    /**
     * 是否支持指纹图标定制
     */
    public static boolean isSupportIconCustomize(Context context) {
        // Both the lock screen theme id 21 and ROM 13 or later are required.
        if (DataManager.getInstance(context).getLockScreenThemeId(context) == 21
                && isOverRom13()) {
            return true;
        }
        return false;
    }

    /**
     * 获取手机版本号
     *
     * @return Product Version
     */
    public static String getProductVersion() {
        // Example: "pd2171f" matches, and find returns "2171". "unknown" fails the match, so the
        // result is "0".
        boolean isMatch = Pattern.matches(PRODUCT_NAME_REGEX, PRODUCT);
        if (isMatch) {
            Pattern pattern = Pattern.compile(PRODUCT_VERSION_REGEX);
            Matcher matcher = pattern.matcher(PRODUCT);
            if (matcher.find()) {
                return matcher.group(0);
            }
        }
        return "0";
    }

    /**
     * 是否是bmw定制版
     */
    public static boolean isBMWCustom() {
        // Case-sensitive exact match on the value CT-BMW.
        return !TextUtils.isEmpty(CUSTOM_COMERCIAL) && TextUtils.equals(CUSTOM_COMERCIAL, "CT-BMW");
    }

    /**
     * 是否是bmw自定义可下载指纹图标的机型
     * index = 2171语义： 包含2171及2171以后的所有机型
     */
    public static boolean isBMWCustomIcon() {
        // getProductVersion returns four digits or "0", so parseInt succeeds. A model that doesn't
        // match gives 0, which is below 2171.
        int index = Integer.parseInt(getProductVersion());
        return isBMWCustom() && index >= 2171;
    }

    /**
     * 是否是IQOO系列
     */
    public static boolean isIQOOSeries() {
        // Upper-cases the property before comparing, so "iqoo" also counts. An unset property
        // defaults to IQOO and so counts too.
        return !TextUtils.isEmpty(PRODUCT_SERIES) && TextUtils.equals(PRODUCT_SERIES.toUpperCase(), "IQOO");
    }

    public static boolean isIQOOCustomIcon() {
        // Same version rule as isBMWCustomIcon: models from 2171 up pass, and a model that doesn't
        // match gives 0.
        int index = Integer.parseInt(getProductVersion());
        LogUtils.i(TAG, "isIQOOCustomIcon : " + index);
        return isIQOOSeries() && index >= 2171;
    }

    /**
     * 判断是否支持黑色主题锁屏
     */
    public static boolean isSupportBlackTheme(Context context) {
        // Passes with an optical sensor, or when the project name equals PD2141 exactly (equals
        // here, not contains), or when the real product name equals PD2172.
        return FingerprintInfo.isOpticalFingerprintSensor(context) || PROJECT_NAME.equals("PD2141")
                || DataManager.getRealProductName().equals("PD2172");
    }

    /**
     * @hide
     * @return flag
     */
    public static boolean isGDPR() {
        // Returns false on every device. The project-based value is held in IS_GDPR.
        return false;
    }


}
