/*
 * Forwards lock-screen queries and settings to the platform LockPatternUtils. Every method except
 * generateToken passes the user id that UserHandleWrapper returns at the moment of the call.
 * generateToken verifies a gatekeeper password handle against a challenge and returns the
 * resulting auth token.
 */
package com.vivo.fingerprint.wrapper;

import android.content.Context;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.VerifyCredentialResponse;

public class LockPatternUtilsWrapper {
    private LockPatternUtils mLockPatternUtils;

    public LockPatternUtilsWrapper(Context context) {
        // Each wrapper owns its own LockPatternUtils, and getInstance builds a new wrapper on
        // every call.
        mLockPatternUtils = new LockPatternUtils(context);
    }

    public static LockPatternUtilsWrapper getInstance(Context context) {
        return new LockPatternUtilsWrapper(context);
    }

    public boolean isKeyguardPatternVisible() {
        return mLockPatternUtils.isVisiblePatternEnabled(UserHandleWrapper.myUserId());
    }

    public void setKeyguardPatternVisibility(boolean visible) {
        mLockPatternUtils.setVisiblePatternEnabled(visible, UserHandleWrapper.myUserId());
    }

    public void setLockScreenDisabled(boolean disable) {
        mLockPatternUtils.setLockScreenDisabled(disable, UserHandleWrapper.myUserId());
    }

    public boolean isLockScreenDisabled() {
        return mLockPatternUtils.isLockScreenDisabled(UserHandleWrapper.myUserId());
    }

    public int getKeyguardQuality() {
        return mLockPatternUtils.getKeyguardStoredPasswordQuality(UserHandleWrapper.myUserId());
    }

    public boolean isKeyguardSecure() {
        return mLockPatternUtils.isSecure(UserHandleWrapper.myUserId());
    }

    public byte[] generateToken(int userId, long handle, long challenge) {
        // Uses the userId argument rather than the current user. Reading getGatekeeperHAT on the
        // response assumes the call returned a non-null response.
        VerifyCredentialResponse response = mLockPatternUtils.verifyGatekeeperPasswordHandle(handle, challenge, userId);
        return response.getGatekeeperHAT();
    }
}
