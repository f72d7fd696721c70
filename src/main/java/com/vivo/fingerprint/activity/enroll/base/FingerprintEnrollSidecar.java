/*
 * Drives one fingerprint enrollment session through the fingerprint service and turns its
 * callbacks into stage, progress, help and error events for a Listener. startEnrollment reads the
 * current token and passes it to the wrapper's enroll call with a new CancellationSignal and the
 * enroll flag. mEnrollmentCallback routes each result back into the private onEnrollment methods,
 * which update the shared counters and flags. Events raised while no listener is attached are
 * queued and replayed later. Once the success count reaches the configured first-stage size, the
 * session switches to stage two and pauses the sensor until resumeEnrollment is called.
 */
package com.vivo.fingerprint.activity.enroll.base;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;

import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.helper.TokenHelper;
import com.vivo.fingerprint.helper.VibratorHelper;
import com.vivo.fingerprint.util.FFPMTool;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;
import com.vivo.fingerprint.wrapper.LockPatternUtilsWrapper;

import java.util.ArrayList;

public class FingerprintEnrollSidecar {
    public static final int STAGE_ONE = 1;
    public static final int STAGE_TWO = 2;
    public static final int STAGE_UNKOWN = -1;
    public static final int FINGERPRINT_TYPE_CHILDREN_ENROLL_ENROLL = 514;
    public static final int FINGERPRINT_TYPE_XSPACE_ENROLL_ENROLL = 1026;
    /**
     * Set true by startEnrollment and cleared by cancelEnrollment, by an error, or when remaining
     * reaches zero; onStart checks it so that a running session does not get a second enroll call.
     */
    public boolean mEnrolling;
    /**
     * Read from TokenHelper on each startEnrollment; enrollment is refused when it is null or
     * empty.
     */
    public byte[] mToken;
    private static final int VIBRATOR_DURATION = 50;
    private static final String TAG = "FingerprintEnrollSidecar";
    public static final int ENROLL_ENROLL = 0x2;
    /**
     * Holds progress, help and error events raised while mListener is null, oldest first, until
     * setListener drains it. Stage changes are never queued.
     */
    private ArrayList<QueuedEvent> mQueuedEvents;
    /**
     * Goes from STAGE_UNKOWN to STAGE_ONE on the first finger-down help, then to STAGE_TWO when
     * the success count reaches the first-stage size; start and cancel reset it.
     */
    private int mEnrollmentStage = STAGE_UNKOWN;
    /**
     * Last remaining count reported by the service; it stays 15 until the first progress callback
     * arrives.
     */
    private int mEnrollmentRemaining = 15;
    /**
     * Counts the progress callbacks in the current session; it is compared with the first-stage
     * size to trigger the pause.
     */
    private int mSuccessProgress = 0;
    /**
     * True only after a progress callback with remaining 0; startEnrollment resets it.
     */
    private boolean mDone;
    private Listener mListener;
    private Context mContext;
    private Handler mHandler = new Handler();
    private int mEnrollFlag;
    private FingerprintManagerWrapper mFingerprintManagerWrapper;
    private TokenHelper mTokenHelper;
    private LockPatternUtilsWrapper mLockPatternUtilsWrapper;
    private CancellationSignal mEnrollmentCancel;
    private FingerprintManager mFingerprintManager;
    private VibratorHelper mVibrator;
    private int mUserId;
    /**
     * One-shot flag: when true, the next pauseEnrollment skips the pause and then clears it.
     */
    public boolean mAddAnotherFp;

    /**
     * pkPwHandle goes to the TokenHelper here, but the token itself is not read until
     * startEnrollment, so the log only shows whether a token already exists.
     */
    public FingerprintEnrollSidecar(Context context, long pkPwHandle, int enrollFlag) {
        this.mContext = context;
        this.mQueuedEvents = new ArrayList<QueuedEvent>();
        this.mFingerprintManagerWrapper = FingerprintManagerWrapper.getInstance(this.mContext);
        this.mLockPatternUtilsWrapper = LockPatternUtilsWrapper.getInstance(this.mContext);
        this.mFingerprintManager = (FingerprintManager) context.getSystemService("fingerprint");
        LogUtils.i(TAG, "onChallengeGenerated token is null ? : " + (TokenHelper.getToken() == null) + ", pkPwHandle : " + pkPwHandle);
        this.mTokenHelper = new TokenHelper(this.mContext);
        if (this.mTokenHelper != null) {
            this.mTokenHelper.setPkPwHandle(pkPwHandle);
        }
        this.mEnrollFlag = enrollFlag;
        this.mVibrator = VibratorHelper.getInstance(context);
    }

    public void onStart() {
        if (!this.mEnrolling) {
            startEnrollment();
        }
    }

    public void onStop() {
        cancelEnrollment();
    }

    public void startEnrollment() {
        this.mToken = TokenHelper.getToken();
        if (this.mEnrollmentCallback == null || this.mEnrolling
                || this.mToken == null || this.mToken.length <= 0) {
            LogUtils.i(TAG, "startEnrollment: callback is null, or is enrolling : "
                    + mEnrolling + ", or token is invalid, reject enrollment");
            if (this.mListener != null) {
                this.mListener.onEnrollmentError(EnrollConstants.FINGERPRINT_FORBID_ENROLLMENT,
                        "fingerprint setting forbid enrollment");
            }
            return;
        }
        LogUtils.i(TAG, "startEnrollment");
        // Clears any pending timeout from an earlier session before the state is reset.
        this.mHandler.removeCallbacks(this.mTimeoutRunnable);
        this.mEnrollmentStage = STAGE_UNKOWN;
        this.mEnrollmentCancel = new CancellationSignal();
        // mEnrolling must be true before resumeEnrollment, otherwise that call does nothing and
        // the resume broadcast and command are not sent before enroll is issued.
        mEnrolling = true;
        mDone = false;
        this.mSuccessProgress = 0;
        resumeEnrollment();
        LogUtils.i(TAG, "mEnrollFlag : " + mEnrollFlag);
        // Results arrive on mEnrollmentCallback, which forwards them to the private onEnrollment
        // methods below.
        this.mFingerprintManagerWrapper.enroll(this.mToken, this.mEnrollmentCancel, mEnrollmentCallback,
                this.mEnrollFlag);
        // Only a listener attached now hears the initial STAGE_UNKOWN; this event is not queued.
        if (mListener != null) {
            mListener.onEnrollmentStageChange(STAGE_UNKOWN);
        }
    }

    /**
     * Always returns true. It also nulls mHandler and mEnrollmentCallback, so a later
     * startEnrollment on this instance fails its callback check and reports a refusal.
     */
    public boolean cancelEnrollment() {
        LogUtils.i(TAG, "cancelEnrollment: " + mEnrolling);
        if (this.mHandler != null) {
            this.mHandler.removeCallbacks(mTimeoutRunnable);
            this.mHandler = null;
        }
        if (this.mEnrollmentCancel != null) {
            this.mEnrollmentCancel.cancel();
            this.mEnrollmentCancel = null;
        }
        this.mEnrolling = false;
        this.mEnrollmentStage = STAGE_UNKOWN;
        this.mEnrollmentCallback = null;
        this.mSuccessProgress = 0;
        return true;
    }

    /**
     * Acts only on a running session: it broadcasts fingericon=true and sends the pause command
     * with argument 1, and resumeEnrollment sends the same command with 0.
     */
    public void pauseEnrollment() {
        LogUtils.i(TAG, "pauseEnrollment: " + mEnrolling);
        if (this.mEnrolling && !mAddAnotherFp) {
            notifyPauseEnroll(true);
            this.mFingerprintManagerWrapper.sendCommand(32519, 1);
        }
        // Cleared on every call, so one mAddAnotherFp setting suppresses at most one pause.
        mAddAnotherFp = false;
    }

    public void enableDoubleFingerEnroll() {
        LogUtils.i(TAG, "enableDoubleFingerEnroll");
        mFingerprintManagerWrapper.sendCommand(32573, 1);
    }

    public void disableDoubleFingerEnroll() {
        LogUtils.i(TAG, "disableDoubleFingerEnroll");
        mFingerprintManagerWrapper.sendCommand(32573, 0);
    }

    public void resumeEnrollment() {
        LogUtils.i(TAG, "resumeEnrollment: " + mEnrolling);
        if (this.mEnrolling) {
            notifyPauseEnroll(false);
            this.mFingerprintManagerWrapper.sendCommand(32519, 0);
        }
    }

    /**
     * Example: with a first-stage size of 8, the eighth call sets STAGE_TWO and pauses, and that
     * same event is reported with STAGE_TWO. A call with remaining 0 sets mDone and ends the
     * session.
     */
    private void onEnrollmentProgress(int remaining) {
        mEnrollmentRemaining = remaining;
        mSuccessProgress++;

        mDone = remaining == 0;
        if (mDone) {
            mEnrolling = false;
        }
        LogUtils.d(TAG, String.format("onEnrollmentProgress: %s,%s", mSuccessProgress, FingerprintInfo.getEnrollFirstStage(mContext)));
        // An equality test, so the switch and pause happen at most once per session; a size of
        // zero never matches because the count is at least 1 here.
        if (mSuccessProgress == FingerprintInfo.getEnrollFirstStage(mContext)) {
            mEnrollmentStage = STAGE_TWO;
            pauseEnrollment();
        }
        if (mListener != null) {
            mListener.onEnrollmentProgressChange(mEnrollmentStage, remaining);
        } else {
            // Queued with the stage as it is at this moment, so a late listener sees the stage
            // each event had when it happened.
            mQueuedEvents.add(new QueuedEnrollmentProgress(mEnrollmentStage, remaining));
        }
        // Vibrates on every progress event, whether or not a listener is attached.
        vibrate();
        // Reported only when the first success arrives while the stage is still unknown, that is,
        // before any finger-down help has set STAGE_ONE.
        if (mEnrollmentStage == STAGE_UNKOWN && mSuccessProgress == 1) {
            //埋点第一次上报
            FFPMTool.report(mContext, "10081_3", 1, 1, "fingerprint_hal");
        }
    }

    private void vibrate() {
        mVibrator.vibrate(VIBRATOR_DURATION);
    }

    /**
     * Only the first FINGERPRINT_ACQUIRED_FINGER_DOWN while the stage is unknown raises it to
     * STAGE_ONE; later ones change nothing. Every help message is forwarded or queued either way.
     */
    private void onEnrollmentHelp(int helpMsgId, CharSequence helpString) {
        if (mEnrollmentStage == STAGE_UNKOWN && helpMsgId == EnrollConstants.FINGERPRINT_ACQUIRED_FINGER_DOWN) {
            mEnrollmentStage = STAGE_ONE;
            if (mListener != null) {
                mListener.onEnrollmentStageChange(mEnrollmentStage);
            }
        }
        if (mListener != null) {
            mListener.onEnrollmentHelp(helpMsgId, helpString);
        } else {
            mQueuedEvents.add(new QueuedEnrollmentHelp(helpMsgId, helpString));
        }
    }

    private void onEnrollmentError(int errMsgId, CharSequence errString) {
        if (mListener != null) {
            mListener.onEnrollmentError(errMsgId, errString);
        } else {
            mQueuedEvents.add(new QueuedEnrollmentError(errMsgId, errString));
        }
        LogUtils.i(TAG, "onEnrollmentError: " + errString);
        // Cleared after the listener call, so isEnrolling still returns true inside the listener's
        // onEnrollmentError.
        mEnrolling = false;
    }

    /**
     * Replays queued events in arrival order, then empties the queue; passing null detaches the
     * listener, and events are queued again from then on.
     */
    public void setListener(Listener listener) {
        mListener = listener;
        if (mListener != null) {
            for (int i = 0; i < mQueuedEvents.size(); i++) {
                mQueuedEvents.get(i).send(mListener);
            }
            mQueuedEvents.clear();
        }
    }

    public int getEnrollmentStage() {
        return mEnrollmentStage;
    }

    public int getEnrollmentRemaining() {
        return mEnrollmentRemaining;
    }

    public int getSuccessProgress() {
        return mSuccessProgress;
    }

    public boolean isDone() {
        return mDone;
    }

    public boolean isEnrolling() {
        return mEnrolling;
    }

    public static interface Listener {
        public void onEnrollmentHelp(int helpMsgId, CharSequence helpString);

        public void onEnrollmentError(int errMsgId, CharSequence errString);

        public void onEnrollmentProgressChange(int enrollmentStage, int remaining);

        public void onEnrollmentStageChange(int enrollmentStage);
    }

    private class QueuedEnrollmentProgress extends QueuedEvent {
        int enrollmentStage;
        int remaining;

        public QueuedEnrollmentProgress(int enrollmentStage, int remaining) {
            this.enrollmentStage = enrollmentStage;
            this.remaining = remaining;
        }

        @Override
        public void send(Listener listener) {
            listener.onEnrollmentProgressChange(this.enrollmentStage, this.remaining);
        }
    }

    private class QueuedEnrollmentError extends QueuedEvent {
        int errMsgId;
        CharSequence errString;

        public QueuedEnrollmentError(int errMsgId, CharSequence errString) {
            this.errMsgId = errMsgId;
            this.errString = errString;
        }

        @Override
        public void send(Listener listener) {
            listener.onEnrollmentError(this.errMsgId, this.errString);
        }
    }

    private class QueuedEnrollmentHelp extends QueuedEvent {
        int helpMsgId;
        CharSequence helpString;

        public QueuedEnrollmentHelp(int helpMsgId, CharSequence helpString) {
            this.helpMsgId = helpMsgId;
            this.helpString = helpString;
        }

        @Override
        public void send(Listener listener) {
            listener.onEnrollmentHelp(this.helpMsgId, this.helpString);
        }
    }

    /**
     * Each subclass stores one callback's arguments and replays them through send.
     */
    private abstract class QueuedEvent {
        public abstract void send(Listener listener);
    }

    /**
     * Initialized before the constructor body runs, so it is non-null until cancelEnrollment; each
     * override logs and then calls the outer method of the same name.
     */
    private FingerprintManager.EnrollmentCallback mEnrollmentCallback
            = new FingerprintManager.EnrollmentCallback() {
        @Override
        public void onEnrollmentProgress(int remaining) {
            LogUtils.i(TAG, "onEnrollmentProgress : " + remaining);
            FingerprintEnrollSidecar.this.onEnrollmentProgress(remaining);
        }

        @Override
        public void onEnrollmentHelp(int helpMsgId, CharSequence helpString) {
            LogUtils.i(TAG, "onEnrollmentHelp : " + helpMsgId + ", helpString : " + helpString);
            FingerprintEnrollSidecar.this.onEnrollmentHelp(helpMsgId, helpString);
        }

        @Override
        public void onEnrollmentError(int errMsgId, CharSequence errString) {
            LogUtils.i(TAG, "onEnrollmentError : " + errMsgId + ", helpString : " + errString);
            FingerprintEnrollSidecar.this.onEnrollmentError(errMsgId, errString);
        }
    };

    /**
     * Cancels the session when run; startEnrollment and cancelEnrollment remove any pending
     * posting of it from mHandler.
     */
    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            cancelEnrollment();
        }
    };

    /**
     * Broadcasts whether enrollment is paused (true) or resumed (false), tagged with this app's
     * package name and the reason enroll_pause.
     */
    private void notifyPauseEnroll(boolean pauseEnroll) {
        LogUtils.i(TAG, "notifyPauseEnroll: pauseEnroll = " + pauseEnroll);
        Intent intent = new Intent("com.vivo.udfingerprint.message");
        Bundle bundle = new Bundle();
        bundle.putBoolean("fingericon", pauseEnroll);
        bundle.putString("pkgname", "com.vivo.fingerprint");
        bundle.putString("reason", "enroll_pause");
        intent.putExtra("UDFingerprint", bundle);
        // Failures are swallowed, so the pause or resume command sent right after still goes out.
        try {
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            // broadcast failures are ignored
        }
    }
}
