/*
 * Chooses Android style resource ids for the enrollment and settings screens, and applies a night
 * mode to views. Each theme getter reads the ROM version from FeatureConfig and picks a style from
 * that version and a dark flag. getEnrollTheme also looks at whether the intent belongs to the
 * setup wizard, at overseas builds and at fold phones. The night-mode helpers read an integer from
 * Settings.System. When it equals 1, they call setNightMode(int) on a view by reflection.
 */
package com.vivo.fingerprint.util;

import com.vivo.fingerprint.support.common.LogUtils;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.enroll.base.SetupWizardUtils;
import com.vivo.fingerprint.data.system.SystemSettingUtil;

import java.lang.reflect.Method;

public class ThemeUtils {
    private static final String TAG = "ThemeUtils";

    /**
     * darkMode true picks the Dark styles. The ROM 9
     * check comes before the version checks. Versions are compared for exact float equality, so
     * any other value below 13 (for example 12.5) falls through to DarkTheme_Enroll.
     */
    public static int getEnrollTheme(Intent intent, boolean darkMode) {
        float version = FeatureConfig.getRomVersion();
        // monsterUI only switches to the _MOS variants in the ROM 9, 11 and 11.5 branches; the ROM
        // 12 and 13-and-up branches ignore it.
        boolean monsterUI = FeatureConfig.isMonsterUI();
        int theme = 0;
        if (FeatureConfig.isRom9()) {
            if (SetupWizardUtils.isSetupWizard(intent)) {
                if (darkMode) {
                    theme = monsterUI ? R.style.SetupWizardDarkTheme_Enroll_ROM9_MOS : R.style.SetupWizardDarkTheme_Enroll_ROM9;
                } else {
                    theme = monsterUI ? R.style.SetupWizardTheme_Enroll_ROM9_MOS : R.style.SetupWizardTheme_Enroll_ROM9;
                }
            } else {
                if (darkMode) {
                    theme = monsterUI ? R.style.DarkTheme_Enroll_ROM9_MOS : R.style.DarkTheme_Enroll_ROM9;
                } else {
                    theme = monsterUI ? R.style.Theme_Enroll_ROM9_MOS : R.style.Theme_Enroll_ROM9;
                }
            }
        } else if (version == 11.0f) {
            // ROM 11 uses the setup-wizard style for every setup-wizard intent, with no overseas
            // check.
            if (SetupWizardUtils.isSetupWizard(intent)) {
                if (darkMode) {
                    theme = monsterUI ? R.style.SetupWizardDarkTheme_Enroll_ROM11_MOS : R.style.SetupWizardDarkTheme_Enroll_ROM11;
                } else {
                    theme = monsterUI ? R.style.SetupWizardTheme_Enroll_ROM11_MOS : R.style.SetupWizardTheme_Enroll_ROM11;
                }
            } else {
                if (darkMode) {
                    theme = monsterUI ? R.style.DarkTheme_Enroll_ROM11_MOS : R.style.DarkTheme_Enroll_ROM11;
                } else {
                    theme = monsterUI ? R.style.Theme_Enroll_ROM11_MOS : R.style.Theme_Enroll_ROM11;
                }
            }
        } else if (version == 11.5f) {
            // From 11.5 on, overseas builds get the regular enrollment style even inside the setup
            // wizard.
            if (SetupWizardUtils.isSetupWizard(intent)
                    && !SystemSettingUtil.isOverseas()) {
                if (darkMode) {
                    theme = monsterUI ? R.style.SetupWizardDarkTheme_Enroll_ROM11_5_MOS : R.style.SetupWizardDarkTheme_Enroll_ROM11_5;
                } else {
                    theme = monsterUI ? R.style.SetupWizardTheme_Enroll_ROM11_5_MOS : R.style.SetupWizardTheme_Enroll_ROM11_5;
                }
            } else {
                if (darkMode) {
                    theme = monsterUI ? R.style.DarkTheme_Enroll_ROM11_5_MOS : R.style.DarkTheme_Enroll_ROM11_5;
                } else {
                    theme = monsterUI ? R.style.Theme_Enroll_ROM11_5_MOS : R.style.Theme_Enroll_ROM11_5;
                }
            }
        } else if (version == 12.0f) {
            if (SetupWizardUtils.isSetupWizard(intent) && !SystemSettingUtil.isOverseas()) {
                theme = darkMode ? R.style.SetupWizardDarkTheme_Enroll_ROM12
                        : R.style.SetupWizardTheme_Enroll_ROM12;
            } else {
                theme = darkMode ? R.style.DarkTheme_Enroll_ROM12
                        : R.style.Theme_Enroll_ROM12;
            }
        } else if (version >= 13.0f) {
            // ROM 13 and above also send fold phones to the regular style. A version such as 14.0
            // passes the >= test and gets the ROM13 styles.
            if (SetupWizardUtils.isSetupWizard(intent) && !SystemSettingUtil.isOverseas() && !FoldDisplayUtils.isFoldPhone()) {
                theme = darkMode ? R.style.SetupWizardDarkTheme_Enroll_ROM13
                    : R.style.SetupWizardTheme_Enroll_ROM13;
            } else {
                theme = darkMode ? R.style.DarkTheme_Enroll_ROM13
                    : R.style.Theme_Enroll_ROM13;
            }
        } else {
            // This fallback ignores darkMode, so a light request on a version of 10.0 still gets
            // the dark enrollment style.
            theme = R.style.DarkTheme_Enroll;
        }

        LogUtils.i(TAG, "getEnrollTheme version: " + version + ", dark: " + darkMode);
        return theme;
    }

    /**
     * Gives the same mapping as the non-setup-wizard, non-_MOS styles of getEnrollTheme: ROM 9
     * first, then exactly 11, 11.5 and 12, then 13 and up. Any other version gets the dark
     * enrollment style whatever darkMode says.
     */
    public static int getTheme(boolean darkMode) {
        float version = FeatureConfig.getRomVersion();
        int theme = FeatureConfig.isRom9() ? darkMode ? R.style.DarkTheme_Enroll_ROM9
                : R.style.Theme_Enroll_ROM9 : version == 11.0f ? darkMode ? R.style.DarkTheme_Enroll_ROM11
                : R.style.Theme_Enroll_ROM11 : version == 11.5f ? darkMode ? R.style.DarkTheme_Enroll_ROM11_5
                : R.style.Theme_Enroll_ROM11_5 : version == 12.0f ? darkMode ? R.style.DarkTheme_Enroll_ROM12
                : R.style.Theme_Enroll_ROM12 : version >= 13.0f ? darkMode ? R.style.DarkTheme_Enroll_ROM13
                : R.style.Theme_Enroll_ROM13 : R.style.DarkTheme_Enroll;

        LogUtils.i(TAG, "getTheme version: " + version + ", dark: " + darkMode);
        return theme;
    }

    /**
     * Matches getTheme except from 13 upward, where one BackBgTheme style is returned whether
     * darkMode is true or false.
     */
    public static int getBackBgTheme(boolean darkMode) {
        float version = FeatureConfig.getRomVersion();
        int theme = FeatureConfig.isRom9() ? darkMode ? R.style.DarkTheme_Enroll_ROM9
                : R.style.Theme_Enroll_ROM9 : version == 11.0f ? darkMode ? R.style.DarkTheme_Enroll_ROM11
                : R.style.Theme_Enroll_ROM11 : version == 11.5f ? darkMode ? R.style.DarkTheme_Enroll_ROM11_5
                : R.style.Theme_Enroll_ROM11_5 : version == 12.0f ? darkMode ? R.style.DarkTheme_Enroll_ROM12
                : R.style.Theme_Enroll_ROM12 : version >= 13.0f ? R.style.BackBgTheme_Enroll_ROM13
                : R.style.DarkTheme_Enroll;

        LogUtils.i(TAG, "getTheme version: " + version + ", dark: " + darkMode);
        return theme;
    }

    public static int getSettingsTheme(boolean darkMode) {
        float version = FeatureConfig.getRomVersion();
        if (version < 12.0f) {
            return darkMode ? R.style.DarkTheme_Settings : R.style.Theme_Settings;
        } else if (version >= 12.0f) {
            return darkMode ? R.style.DarkTheme_Settings_ROM12 : R.style.Theme_Settings_ROM12;
        }
        // Reached only when version is NaN, because every other float passes one of the two
        // comparisons above.
        return R.style.Theme_Settings;
    }

    public static int getSettingsBackBgTheme(boolean darkMode) {
        float version = FeatureConfig.getRomVersion();
        if (version < 12.0f) {
            return darkMode ? R.style.DarkTheme_Settings : R.style.Theme_Settings;
        } else if (version == 12.0f) {
            return darkMode ? R.style.DarkTheme_Settings_ROM12 : R.style.Theme_Settings_ROM12;
        } else if (version >= 13.0f) {
            // Versions 13 and up share the enrollment back-background style and ignore darkMode.
            return R.style.BackBgTheme_Enroll_ROM13;
        }
        // Here 12 must match exactly, unlike in getSettingsTheme. A version such as 12.5 passes
        // none of the three tests and gets the light Theme_Settings even when darkMode is true.
        return R.style.Theme_Settings;
    }

    /**
     * Resolves attrId against the context's current theme and follows references to the final
     * resource. The id stays 0 when the attribute is not found, because a new TypedValue starts
     * zeroed.
     */
    public static int getAttrResId(Context context, int attrId) {
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(attrId, tv, true);
        return tv.resourceId;
    }

    /**
     * Applies the given night mode to the view via reflection when the system night mode is on.
     *
     * @param context
     * @param view
     * @param mode
     */
    public static void setNightMode(Context context, View view, int mode) {
        // Returning here keeps getInt from dereferencing a null context.
        if (context == null) {
            return;
        }
        // The view changes only when the system setting reads exactly 1; otherwise the view is
        // left as it is.
        if (isNightMode(context)) {
            // The signature uses the primitive int type, so only a setNightMode(int) method
            // matches, not setNightMode(Integer).
            invokeMethod(view, "setNightMode", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(mode)});
        }
    }

    /**
     * Calls methodName on receiver by reflection and discards any return value. A null receiver, a
     * missing method or a failed call is logged, and nothing reaches the caller.
     */
    public static void invokeMethod(Object receiver, String methodName, Class<?>[] parameterTypes, Object[] args) {
        if (receiver == null) {
            LogUtils.w(TAG, "Unexpected error receiver is null!");
            return;
        }
        Method method;
        try {
            // getMethod finds only public methods, inherited ones included, whose parameter types
            // match exactly.
            method = receiver.getClass().getMethod(methodName, parameterTypes);
        } catch (Exception e) {
            LogUtils.e(TAG, "Unexpected error while finding method " + methodName + e.getMessage());
            return;
        }
        try {
            // Exceptions thrown by the target, and access errors, are logged and swallowed here.
            method.invoke(receiver, args);
        } catch (Exception e2) {
            LogUtils.e(TAG, "Unexpected error while invoking " + methodName + e2.getMessage());
        }
    }

    public static boolean isNightMode(Context context) {
        // Any other value counts as off, including the -2 default used when the setting is absent.
        return 1 == getNightMode(context);
    }

    public static int getNightMode(Context context) {
        return getInt(context, "vivo_nightmode_used", -2);
    }

    public static int getInt(Context context, String key, int def) {
        // Settings.System.getInt returns def when the key is missing or does not parse as an int.
        // context must be non-null.
        return Settings.System.getInt(context.getApplicationContext().getContentResolver(), key, def);
    }
}
