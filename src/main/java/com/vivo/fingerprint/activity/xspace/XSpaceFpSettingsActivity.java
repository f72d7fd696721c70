/*
 * Hosts a new XSpaceSettingsFragment returned from getFragment; onCreate adds nothing to the base
 * activity's behaviour.
 */
package com.vivo.fingerprint.activity.xspace;

import android.os.Bundle;

import com.vivo.fingerprint.BasePreferenceActivity;
import com.vivo.fingerprint.BasePreferenceFragment;

public class XSpaceFpSettingsActivity extends BasePreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BasePreferenceFragment getFragment() {
        return new XSpaceSettingsFragment();
    }
}
