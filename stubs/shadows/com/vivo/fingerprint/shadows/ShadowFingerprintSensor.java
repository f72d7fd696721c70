// Device stand-in for the fingerprint sensor behind android.hardware.fingerprint.FingerprintManager
// (what FingerprintManagerWrapper and FingerprintInfo use), in place of Robolectric's own shadow.
// It holds the sensor a run set (kind and place), the fingerprints enrolled per user, the
// challenges it generated, and the one enrollment and one authentication in progress; the run plays
// the finger: enrollTouch / enrollHelp / enrollError drive an enrollment, touch(fingerId) an
// authentication. An enrollment needs a token that the lock-settings stand-in (ShadowLockSettings)
// made for the user from a challenge this sensor generated. The vendor's fingerprint type
// (children 2, second space 4: the enroll flag's bits 8 and up) is held in the group id of the
// fingerprints that have one, where FingerprintManagerWrapper.getFingerprintType reads it.
package com.vivo.fingerprint.shadows;

import android.app.Application;
import android.hardware.biometrics.SensorLocationInternal;
import android.hardware.biometrics.SensorProperties;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintAuthenticateOptions;
import android.hardware.fingerprint.FingerprintEnrollOptions;
import android.hardware.fingerprint.FingerprintManager;
import android.hardware.fingerprint.FingerprintSensorPropertiesInternal;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

@Implements(FingerprintManager.class)
public class ShadowFingerprintSensor {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The state of one run (one application): a new application starts with no sensor. */
    private static class State {
        final Application app = RuntimeEnvironment.getApplication();
        FingerprintSensorPropertiesInternal sensor;
        int enrollSteps = 12;
        int nextFingerId = 1;
        final HashMap<Integer, List<Fingerprint>> fingerprints = new HashMap<>();
        final HashMap<Integer, HashSet<Long>> challenges = new HashMap<>();
        FingerprintManager.EnrollmentCallback enrollCallback;
        int enrollUser;
        int enrollType;
        int enrollRemaining;
        FingerprintManager.AuthenticationCallback authCallback;
        FingerprintManager.CryptoObject authCrypto;
        int authUser;
    }

    private static State sState;

    private static State s() {
        if (sState == null || sState.app != RuntimeEnvironment.getApplication()) {
            sState = new State();
        }
        return sState;
    }

    /**
     * Fits the sensor: sensorType is a FingerprintSensorProperties TYPE_* value (1 back, 2
     * ultrasonic under display, 3 optical under display, 4 side power key, 5 front home key) or
     * the vendor's 6 (large-area ultrasonic); the place is its centre and radius in pixels.
     */
    public static void setSensor(int sensorType, int locationX, int locationY, int radius) {
        s().sensor = new FingerprintSensorPropertiesInternal(0, SensorProperties.STRENGTH_STRONG, 5,
                new ArrayList<>(), sensorType, false, true, Collections.singletonList(
                        new SensorLocationInternal("", locationX, locationY, radius)));
    }

    /** How many good touches an enrollment takes. */
    public static void setEnrollSteps(int steps) {
        s().enrollSteps = steps;
    }

    /** Puts a fingerprint in the store as if it had been enrolled; returns it. */
    public static Fingerprint addFingerprint(int userId, CharSequence name) {
        Fingerprint fp = new Fingerprint(name, userId, s().nextFingerId++, 0);
        fingerprints(userId).add(fp);
        return fp;
    }

    /** Puts a fingerprint of the vendor's type (e.g. 2 children, 4 second space) in the store. */
    public static Fingerprint addFingerprint(int userId, CharSequence name, int type) {
        Fingerprint fp = new Fingerprint(name, type, s().nextFingerId++, 0);
        fingerprints(userId).add(fp);
        return fp;
    }

    /** One good touch during the enrollment: one step fewer left; at 0 the finger is stored. */
    public static void enrollTouch() {
        FingerprintManager.EnrollmentCallback callback = s().enrollCallback;
        if (callback == null) {
            return;
        }
        s().enrollRemaining--;
        if (s().enrollRemaining <= 0) {
            s().enrollCallback = null;
            if (s().enrollType != 0) {
                addFingerprint(s().enrollUser, uniqueName(s().enrollUser), s().enrollType);
            } else {
                addFingerprint(s().enrollUser, uniqueName(s().enrollUser));
            }
        }
        callback.onEnrollmentProgress(Math.max(s().enrollRemaining, 0));
    }

    /** A touch the sensor could not use during the enrollment (e.g. partial, too fast). */
    public static void enrollHelp(int helpCode, CharSequence helpString) {
        if (s().enrollCallback != null) {
            s().enrollCallback.onEnrollmentHelp(helpCode, helpString);
        }
    }

    /** Ends the enrollment with an error (e.g. FINGERPRINT_ERROR_TIMEOUT). */
    public static void enrollError(int errorCode, CharSequence errorString) {
        FingerprintManager.EnrollmentCallback callback = s().enrollCallback;
        s().enrollCallback = null;
        if (callback != null) {
            callback.onEnrollmentError(errorCode, errorString);
        }
    }

    /** The finger with this id touches the sensor during an authentication. */
    public static void touch(int fingerId) {
        FingerprintManager.AuthenticationCallback callback = s().authCallback;
        if (callback == null) {
            return;
        }
        for (Fingerprint fp : fingerprints(s().authUser)) {
            if (fp.getBiometricId() == fingerId) {
                s().authCallback = null;
                callback.onAuthenticationSucceeded(
                        new FingerprintManager.AuthenticationResult(s().authCrypto, fp, s().authUser, true));
                return;
            }
        }
        callback.onAuthenticationFailed();
    }

    /** Ends the authentication with an error (e.g. FINGERPRINT_ERROR_LOCKOUT). */
    public static void authError(int errorCode, CharSequence errorString) {
        FingerprintManager.AuthenticationCallback callback = s().authCallback;
        s().authCallback = null;
        if (callback != null) {
            callback.onAuthenticationError(errorCode, errorString);
        }
    }

    private static List<Fingerprint> fingerprints(int userId) {
        return s().fingerprints.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private static String uniqueName(int userId) {
        HashSet<String> names = new HashSet<>();
        for (Fingerprint fp : fingerprints(userId)) {
            names.add(String.valueOf(fp.getName()));
        }
        int n = 1;
        while (names.contains("Fingerprint " + n)) {
            n++;
        }
        return "Fingerprint " + n;
    }

    @Implementation
    protected boolean isHardwareDetected() {
        return s().sensor != null;
    }

    @Implementation
    protected List<FingerprintSensorPropertiesInternal> getSensorPropertiesInternal() {
        return s().sensor == null ? new ArrayList<>() : Collections.singletonList(s().sensor);
    }

    @Implementation
    protected List<Fingerprint> getEnrolledFingerprints(int userId) {
        return new ArrayList<>(fingerprints(userId));
    }

    @Implementation
    protected List<Fingerprint> getEnrolledFingerprints() {
        return getEnrolledFingerprints(UserHandle.myUserId());
    }

    @Implementation
    protected boolean hasEnrolledFingerprints(int userId) {
        return !fingerprints(userId).isEmpty();
    }

    @Implementation
    protected boolean hasEnrolledFingerprints() {
        return hasEnrolledFingerprints(UserHandle.myUserId());
    }

    @Implementation
    protected void generateChallenge(int sensorId, int userId,
            FingerprintManager.GenerateChallengeCallback callback) {
        long challenge;
        do {
            challenge = RANDOM.nextLong();
        } while (challenge == 0);
        final long generated = challenge;
        s().challenges.computeIfAbsent(userId, k -> new HashSet<>()).add(generated);
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onChallengeGenerated(sensorId, userId, generated));
    }

    @Implementation
    protected void generateChallenge(int userId, FingerprintManager.GenerateChallengeCallback callback) {
        if (s().sensor != null) {
            generateChallenge(s().sensor.sensorId, userId, callback);
        }
    }

    @Implementation
    protected void enroll(byte[] token, CancellationSignal cancel, int userId,
            FingerprintManager.EnrollmentCallback callback, int flags,
            FingerprintEnrollOptions options) {
        Long challenge = ShadowLockSettings.challengeOf(token, userId);
        if (s().sensor == null || challenge == null || !s().challenges.containsKey(userId)
                || !s().challenges.get(userId).contains(challenge)) {
            callback.onEnrollmentError(FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS,
                    "Invalid auth token");
            return;
        }
        s().enrollCallback = callback;
        s().enrollUser = userId;
        s().enrollType = flags >> 8;
        s().enrollRemaining = s().enrollSteps;
        if (cancel != null) {
            cancel.setOnCancelListener(() -> {
                if (s().enrollCallback == callback) {
                    enrollError(FingerprintManager.FINGERPRINT_ERROR_CANCELED,
                            "Fingerprint operation canceled.");
                }
            });
        }
    }

    @Implementation
    protected void authenticate(FingerprintManager.CryptoObject crypto, CancellationSignal cancel,
            int flags, FingerprintManager.AuthenticationCallback callback, Handler handler) {
        startAuthentication(crypto, cancel, callback, UserHandle.myUserId());
    }

    @Implementation
    protected void authenticate(FingerprintManager.CryptoObject crypto, CancellationSignal cancel,
            FingerprintManager.AuthenticationCallback callback, Handler handler,
            FingerprintAuthenticateOptions options) {
        startAuthentication(crypto, cancel, callback, options.getUserId());
    }

    private static void startAuthentication(FingerprintManager.CryptoObject crypto,
            CancellationSignal cancel, FingerprintManager.AuthenticationCallback callback, int userId) {
        if (cancel != null && cancel.isCanceled()) {
            return;
        }
        s().authCallback = callback;
        s().authCrypto = crypto;
        s().authUser = userId;
        if (cancel != null) {
            cancel.setOnCancelListener(() -> {
                if (s().authCallback == callback) {
                    authError(FingerprintManager.FINGERPRINT_ERROR_CANCELED,
                            "Fingerprint operation canceled.");
                }
            });
        }
    }

    /** A fingerprint id of 0 removes all of the user's fingerprints. */
    @Implementation
    protected void remove(Fingerprint fp, int userId, FingerprintManager.RemovalCallback callback) {
        List<Fingerprint> list = fingerprints(userId);
        List<Fingerprint> removed = new ArrayList<>();
        for (Fingerprint held : list) {
            if (fp.getBiometricId() == 0 || held.getBiometricId() == fp.getBiometricId()) {
                removed.add(held);
            }
        }
        list.removeAll(removed);
        if (callback == null) {
            return;
        }
        if (removed.isEmpty()) {
            callback.onRemovalError(fp, FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS,
                    "Fingerprint not found");
        }
        for (int i = 0; i < removed.size(); i++) {
            callback.onRemovalSucceeded(removed.get(i), removed.size() - 1 - i);
        }
    }

    @Implementation
    protected void removeAll(int userId, FingerprintManager.RemovalCallback callback) {
        remove(new Fingerprint(null, userId, 0, 0), userId, callback);
    }

    @Implementation
    protected void rename(int fpId, int userId, String newName) {
        for (Fingerprint fp : fingerprints(userId)) {
            if (fp.getBiometricId() == fpId) {
                fp.setName(newName);
            }
        }
    }
}
