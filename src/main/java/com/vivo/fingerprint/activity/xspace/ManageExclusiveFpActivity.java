/*
 * Opens the exclusive-fingerprint management screen by hosting ManageExclusiveFpFragment; its
 * creation adds nothing beyond the base activity.
 */
package com.vivo.fingerprint.activity.xspace;

import android.os.Bundle;

import com.vivo.fingerprint.BasePreferenceActivity;
import com.vivo.fingerprint.BasePreferenceFragment;

public class ManageExclusiveFpActivity extends BasePreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BasePreferenceFragment getFragment() {
        return new ManageExclusiveFpFragment();
    }
}
