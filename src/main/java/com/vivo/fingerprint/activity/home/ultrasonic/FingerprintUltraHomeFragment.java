package com.vivo.fingerprint.activity.home.ultrasonic;

import android.preference.Preference;

import com.vivo.fingerprint.activity.home.FingerprintHomeFragment;
import com.vivo.fingerprint.activity.home.PreferenceConstant;

/**
 * Home screen for the ultrasonic sensor: adds the privacy encrypt category and opens the unlocking
 * area, quick start and privacy app screens from their entries.
 */
public class FingerprintUltraHomeFragment extends FingerprintHomeFragment {

    @Override
    protected void initPreferences() {
        initCategory(PreferenceConstant.ULTRA_FINGER_PRIVACY_ENCRYPT);
        super.initPreferences();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if (PreferenceConstant.PREFERENCE_FINGER_UNLOCKING_AREA.equals(key)) {
            startUnlockAreaActivity();
        } else if (PreferenceConstant.PREFERENCE_FINGER_QUICK_START.equals(key)) {
            startQuickStartActivity();
        } else if (PreferenceConstant.PREFERENCE_ULTRA_PRIVACY.equals(key)) {
            startPricacyAppActivity();
        }
        return super.onPreferenceClick(preference);
    }
}
