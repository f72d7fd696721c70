/*
 * Hosts PrivacyEncryptFragment inside the shared preference activity. It forwards key-up events to
 * the fragment before the default handling, and finishes when a fold callback arrives while mCount
 * is above 1.
 */
package com.vivo.fingerprint.activity.privacyencrypt;

import android.os.Bundle;
import android.view.KeyEvent;

import com.vivo.fingerprint.BasePreferenceActivity;
import com.vivo.fingerprint.BasePreferenceFragment;

public class PrivacyEncryptActivity extends BasePreferenceActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BasePreferenceFragment getFragment() {
        return new PrivacyEncryptFragment();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mFragment != null) {
            // The fragment goes first so that a back key can set RESULT_OK and finish before the
            // base class handles the event.
            mFragment.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void deviceFoldedCallback(final boolean fold) {
        super.deviceFoldedCallback(fold);
        if (mCount > 1) {
            finish();
        }
    }
}
