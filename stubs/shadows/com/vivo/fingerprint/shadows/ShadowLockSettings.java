// Device stand-in for the lock-settings service behind com.android.internal.widget.LockPatternUtils
// (what LockPatternUtilsWrapper reaches): it keeps, per user, the screen-lock credential a run set up
// (through LockPatternUtils.setLockCredential, or setCredential below), the pattern-visibility and
// lock-screen-disabled switches, the Gatekeeper password handles it handed out for a verified
// credential, and the auth tokens (HAT) it made from such a handle and a challenge.
package com.vivo.fingerprint.shadows;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockscreenCredential;
import com.android.internal.widget.VerifyCredentialResponse;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;

@Implements(value = LockPatternUtils.class, isInAndroidSdk = false)
public class ShadowLockSettings {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final HashMap<Integer, LockscreenCredential> sCredentials = new HashMap<>();
    private static final HashSet<Integer> sPatternInvisible = new HashSet<>();
    private static final HashSet<Integer> sLockScreenDisabled = new HashSet<>();
    /** handle -> user it was handed out for */
    private static final HashMap<Long, Integer> sHandles = new HashMap<>();
    /** token -> {challenge, user} it was made for */
    private static final HashMap<ByteBuffer, long[]> sTokens = new HashMap<>();

    @Resetter
    public static void reset() {
        sCredentials.clear();
        sPatternInvisible.clear();
        sLockScreenDisabled.clear();
        sHandles.clear();
        sTokens.clear();
    }

    /** Sets up the user's screen lock, as the system settings would (none removes it). */
    public static void setCredential(LockscreenCredential credential, int userId) {
        if (credential == null || credential.isNone()) {
            sCredentials.remove(userId);
        } else {
            sCredentials.put(userId, credential.duplicate());
        }
    }

    /**
     * The challenge the token was made for, when it was made by this service for userId;
     * otherwise null.
     */
    public static Long challengeOf(byte[] token, int userId) {
        long[] made = token == null ? null : sTokens.get(ByteBuffer.wrap(token));
        return made != null && made[1] == userId ? made[0] : null;
    }

    @Implementation
    protected boolean setLockCredential(LockscreenCredential newCredential,
            LockscreenCredential savedCredential, int userId) {
        LockscreenCredential current = sCredentials.get(userId);
        if (current != null && !current.equals(savedCredential)) {
            return false;
        }
        setCredential(newCredential, userId);
        return true;
    }

    @Implementation
    protected int getCredentialTypeForUser(int userId) {
        LockscreenCredential current = sCredentials.get(userId);
        return current == null ? LockPatternUtils.CREDENTIAL_TYPE_NONE : current.getType();
    }

    @Implementation
    protected VerifyCredentialResponse verifyCredential(LockscreenCredential credential,
            int userId, int flags) {
        LockscreenCredential current = sCredentials.get(userId);
        if (current == null || !current.equals(credential)) {
            return VerifyCredentialResponse.ERROR;
        }
        if ((flags & LockPatternUtils.VERIFY_FLAG_REQUEST_GK_PW_HANDLE) == 0) {
            return VerifyCredentialResponse.OK;
        }
        long handle;
        do {
            handle = RANDOM.nextLong();
        } while (handle == 0 || sHandles.containsKey(handle));
        sHandles.put(handle, userId);
        return new VerifyCredentialResponse.Builder().setGatekeeperPasswordHandle(handle).build();
    }

    @Implementation
    protected VerifyCredentialResponse verifyGatekeeperPasswordHandle(long handle, long challenge,
            int userId) {
        Integer owner = sHandles.get(handle);
        if (owner == null || owner != userId || !sCredentials.containsKey(userId)) {
            return VerifyCredentialResponse.ERROR;
        }
        byte[] token = new byte[69];
        RANDOM.nextBytes(token);
        sTokens.put(ByteBuffer.wrap(token), new long[]{challenge, userId});
        return new VerifyCredentialResponse.Builder().setGatekeeperHAT(token).build();
    }

    @Implementation
    protected void removeGatekeeperPasswordHandle(long handle) {
        sHandles.remove(handle);
    }

    @Implementation
    protected boolean isVisiblePatternEnabled(int userId) {
        return !sPatternInvisible.contains(userId);
    }

    @Implementation
    protected void setVisiblePatternEnabled(boolean enabled, int userId) {
        if (enabled) {
            sPatternInvisible.remove(userId);
        } else {
            sPatternInvisible.add(userId);
        }
    }

    @Implementation
    protected boolean isLockScreenDisabled(int userId) {
        return !sCredentials.containsKey(userId) && sLockScreenDisabled.contains(userId);
    }

    @Implementation
    protected void setLockScreenDisabled(boolean disable, int userId) {
        if (disable) {
            sLockScreenDisabled.add(userId);
        } else {
            sLockScreenDisabled.remove(userId);
        }
    }
}
