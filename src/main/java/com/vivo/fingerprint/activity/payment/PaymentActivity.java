/*
 * Hosts PaymentFragment as the preference fragment of this screen. Key-up events go to the current
 * fragment before the default handling, and a fold-state change closes the activity once the
 * inherited mCount is above 1.
 */
package com.vivo.fingerprint.activity.payment;

import android.os.Bundle;
import android.view.KeyEvent;

import com.vivo.fingerprint.BasePreferenceActivity;
import com.vivo.fingerprint.BasePreferenceFragment;
import com.vivo.fingerprint.support.common.LogUtils;

/**
 * describe: PaymentActivity use for fingerprint pay manager
 */

public class PaymentActivity extends BasePreferenceActivity {

    private static final String TAG = IPaymentContract.PAYMENT_TAG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, "onCreate: ");
    }

    @Override
    protected BasePreferenceFragment getFragment() {
        return new PaymentFragment();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // mFragment may be null, so the forward is guarded; on the back key the fragment finishes
        // this activity itself.
        if (mFragment != null) {
            mFragment.onKeyUp(keyCode, keyEvent);
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    protected void deviceFoldedCallback(boolean isFolded) {
        super.deviceFoldedCallback(isFolded);
        if (mCount > 1) {
            finish();
        }
    }
}
