/*
 * Sets up the fingerprint verification screen. Before the base activity is created, it picks a
 * settings theme from the sensor size, the product name, whether the sensor is under the display,
 * and night mode. It then titles the page and supplies FingerprintAuthFragment as its content, and
 * closes the page on later fold-state changes.
 */
package com.vivo.fingerprint.activity.fingerprintverify;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.vivo.fingerprint.BasePreferenceActivity;
import com.vivo.fingerprint.BasePreferenceFragment;
import com.vivo.fingerprint.R;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.util.ThemeUtils;
import com.vivo.fingerprint.wrapper.NightModeControllerWrapper;

/**
 * activity for authentication.
 * @see BasePreferenceActivity
 */
public class FingerprintAuthActivity extends BasePreferenceActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (FingerprintInfo.isUltraBigAreaFpSensor(this)) {
            // Large-area sensors use the plain settings theme, except on two named products, which
            // share the back-background theme of the default branch.
            if (!TextUtils.equals(DataManager.getProductName(), "PD2141")
                    && !TextUtils.equals(DataManager.getRealProductName(), "PD2172")) {
                setTheme(ThemeUtils.getSettingsTheme(false));
            } else {
                setTheme(ThemeUtils
                        .getSettingsBackBgTheme(FingerprintInfo.isUnderDisplayFingerprintSensor(this)
                                || NightModeControllerWrapper.isNightMode()));
            }
        } else if (FingerprintInfo.isUltraSmallAreaFpSensor(this)) {
            setTheme(ThemeUtils.getSettingsTheme(false));
        } else {
            setTheme(ThemeUtils
                    .getSettingsBackBgTheme(FingerprintInfo.isUnderDisplayFingerprintSensor(this)
                            || NightModeControllerWrapper.isNightMode()));
        }
        // Themes are set before super.onCreate so that the views the base activity builds take
        // them up.
        super.onCreate(savedInstanceState);
        setTitle(R.string.verify_fingerprint);
    }

    @Override
    protected BasePreferenceFragment getFragment() {
        return new FingerprintAuthFragment();
    }

    @Override
    protected void deviceFoldedCallback(boolean isFold) {
        super.deviceFoldedCallback(isFold);
        // leave this page when the fold state changes after it was first shown
        if (mCount > 1) {
            finish();
        }
    }
}
