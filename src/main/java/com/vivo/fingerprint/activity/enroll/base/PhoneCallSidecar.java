/*
 * Passes incoming-call ringing to a PhoneCallListener while the host is started: onStart
 * subscribes a PhoneStateListener to call-state changes, onStop unsubscribes it, and only the
 * RINGING state is forwarded.
 */
package com.vivo.fingerprint.activity.enroll.base;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneCallSidecar {
    private Context mContext;
    private TelephonyManager mTelManager;
    private PhoneCallListener mListener;

    public static interface PhoneCallListener {
        public void onPhoneRingning();
    }

    public PhoneCallSidecar(Context context) {
        this.mContext = context;
        mTelManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public void setListener(PhoneCallListener listener) {
        this.mListener = listener;
    }

    public void onStart() {
        registerPhoneCallListener();
    }

    public void onStop() {
        unregisterPhoneCallListener();
    }

    /**
     * Does nothing when the telephony service is unavailable. Register and unregister use the same
     * listener object, so LISTEN_NONE removes this subscription.
     */
    private void registerPhoneCallListener() {
        if (mTelManager != null) {
            mTelManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void unregisterPhoneCallListener() {
        if (mTelManager != null) {
            mTelManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            // Idle and off-hook changes are ignored; mListener is read on each event, so
            // setListener may be called before or after onStart.
            if (TelephonyManager.CALL_STATE_RINGING == state) {
                if (mListener != null) {
                    mListener.onPhoneRingning();
                }
            }
        }
    };
}
