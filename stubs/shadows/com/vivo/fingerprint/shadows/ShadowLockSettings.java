// Device stand-in for the lock-settings service behind com.android.internal.widget.LockPatternUtils
// (what LockPatternUtilsWrapper reaches): it keeps, per user, the screen-lock credential a run set up
// (through LockPatternUtils.setLockCredential, or setCredential below), the pattern-visibility and
// lock-screen-disabled switches, the Gatekeeper password handles it handed out for a verified
// credential, and the auth tokens (HAT) it made from such a handle and a challenge.
package com.vivo.fingerprint.shadows;

import android.app.Application;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockscreenCredential;
import com.android.internal.widget.VerifyCredentialResponse;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;

@Implements(value = LockPatternUtils.class, isInAndroidSdk = false)
public class ShadowLockSettings {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The state of one run (one application): a new application starts with no screen lock. */
    private static class State {
        final Application app = RuntimeEnvironment.getApplication();
        final HashMap<Integer, LockscreenCredential> credentials = new HashMap<>();
        final HashSet<Integer> patternInvisible = new HashSet<>();
        final HashSet<Integer> lockScreenDisabled = new HashSet<>();
        /** handle -> user it was handed out for */
        final HashMap<Long, Integer> handles = new HashMap<>();
        /** token -> {challenge, user} it was made for */
        final HashMap<ByteBuffer, long[]> tokens = new HashMap<>();
    }

    private static State sState;

    private static State s() {
        if (sState == null || sState.app != RuntimeEnvironment.getApplication()) {
            sState = new State();
        }
        return sState;
    }

    /** Sets up the user's screen lock, as the system settings would (none removes it). */
    public static void setCredential(LockscreenCredential credential, int userId) {
        if (credential == null || credential.isNone()) {
            s().credentials.remove(userId);
        } else {
            s().credentials.put(userId, credential.duplicate());
        }
    }

    /**
     * The challenge the token was made for, when it was made by this service for userId;
     * otherwise null.
     */
    public static Long challengeOf(byte[] token, int userId) {
        long[] made = token == null ? null : s().tokens.get(ByteBuffer.wrap(token));
        return made != null && made[1] == userId ? made[0] : null;
    }

    @Implementation
    protected boolean setLockCredential(LockscreenCredential newCredential,
            LockscreenCredential savedCredential, int userId) {
        LockscreenCredential current = s().credentials.get(userId);
        if (current != null && !current.equals(savedCredential)) {
            return false;
        }
        setCredential(newCredential, userId);
        return true;
    }

    @Implementation
    protected int getCredentialTypeForUser(int userId) {
        LockscreenCredential current = s().credentials.get(userId);
        return current == null ? LockPatternUtils.CREDENTIAL_TYPE_NONE : current.getType();
    }

    @Implementation
    protected VerifyCredentialResponse verifyCredential(LockscreenCredential credential,
            int userId, int flags) {
        LockscreenCredential current = s().credentials.get(userId);
        if (current == null || !current.equals(credential)) {
            return VerifyCredentialResponse.ERROR;
        }
        if ((flags & LockPatternUtils.VERIFY_FLAG_REQUEST_GK_PW_HANDLE) == 0) {
            return VerifyCredentialResponse.OK;
        }
        long handle;
        do {
            handle = RANDOM.nextLong();
        } while (handle == 0 || s().handles.containsKey(handle));
        s().handles.put(handle, userId);
        return new VerifyCredentialResponse.Builder().setGatekeeperPasswordHandle(handle).build();
    }

    @Implementation
    protected VerifyCredentialResponse verifyGatekeeperPasswordHandle(long handle, long challenge,
            int userId) {
        Integer owner = s().handles.get(handle);
        if (owner == null || owner != userId || !s().credentials.containsKey(userId)) {
            return VerifyCredentialResponse.ERROR;
        }
        byte[] token = new byte[69];
        RANDOM.nextBytes(token);
        s().tokens.put(ByteBuffer.wrap(token), new long[]{challenge, userId});
        return new VerifyCredentialResponse.Builder().setGatekeeperHAT(token).build();
    }

    @Implementation
    protected void removeGatekeeperPasswordHandle(long handle) {
        s().handles.remove(handle);
    }

    @Implementation
    protected boolean isVisiblePatternEnabled(int userId) {
        return !s().patternInvisible.contains(userId);
    }

    @Implementation
    protected void setVisiblePatternEnabled(boolean enabled, int userId) {
        if (enabled) {
            s().patternInvisible.remove(userId);
        } else {
            s().patternInvisible.add(userId);
        }
    }

    @Implementation
    protected boolean isLockScreenDisabled(int userId) {
        return !s().credentials.containsKey(userId) && s().lockScreenDisabled.contains(userId);
    }

    @Implementation
    protected void setLockScreenDisabled(boolean disable, int userId) {
        if (disable) {
            s().lockScreenDisabled.add(userId);
        } else {
            s().lockScreenDisabled.remove(userId);
        }
    }
}
