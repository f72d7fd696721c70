/*
 * Opens the exclusive-fingerprint choosing screen by hosting ChooseExclusiveFpFragment, after
 * picking the settings theme for black-theme support or night mode.
 */
package com.vivo.fingerprint.activity.xspace;

import android.os.Bundle;

import com.vivo.fingerprint.BasePreferenceActivity;
import com.vivo.fingerprint.BasePreferenceFragment;
import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.fingerprint.util.ThemeUtils;
import com.vivo.fingerprint.wrapper.NightModeControllerWrapper;

public class ChooseXSpaceFpActivity extends BasePreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that views created during creation already use
        // it.
        setTheme(ThemeUtils.getSettingsTheme(FeatureConfig.isSupportBlackTheme(this)
                || NightModeControllerWrapper.isNightMode()));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BasePreferenceFragment getFragment() {
        return new ChooseExclusiveFpFragment();
    }
}
