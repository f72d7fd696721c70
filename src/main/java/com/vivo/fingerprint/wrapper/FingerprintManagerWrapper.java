/*
 * Wraps FingerprintManager for the user id read at construction: enroll, remove, rename and
 * queries by fingerprint type. Default, children and XSpace queries all go through the private
 * getEnrolledFingerprints. It first tries a reflective (userId, groupId) overload. When that call
 * returns null, it filters the user's list by getFingerprintType. The count methods map a null
 * list to 0. Binding to a type uses reflection, and HAL commands are forwarded to HalBabun.
 */
package com.vivo.fingerprint.wrapper;

import android.content.Context;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintEnrollOptions;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.util.HalBabun;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.ReflectUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.stream.Collectors;

public class FingerprintManagerWrapper {

    private static final String TAG = "FingerprintManagerWrapper";

    /**
     * Type values are single bits: 0x01 default, 0x02 children, 0x04 XSpace. The typed queries
     * compare them by exact equality.
     */
    public static final int DEFAULT_FINGERPRINT_TYPE  = 0x01;
    public static final int CHILDREN_FINGERPRINT_TYPE = 0x02;
    public static final int XSPACE_FINGERPRINT_TYPE    = 0x04;
    /**
     * Enroll flags put the type in the second byte and always set 0x02. Default is 0x02, children
     * is (0x02 << 8) | 0x02 = 0x202, and XSpace is 0x402.
     */
    public static final int DEFAULT_ENROLL_FLAG       = 0x01 << 1;
    public static final int CHILDREN_ENROLL_FLAG      = (0x02 << 8) | DEFAULT_ENROLL_FLAG;
    public static final int XSPACE_ENROLL_FLAG    = (0x04 << 8) | DEFAULT_ENROLL_FLAG;

    public static final int DEFAULT_DOUBLE_FINGER_ID = 0;

    /**
     * Left null when FingerprintInfo reports no fingerprint feature. The private typed query then
     * returns null, which the count methods turn into 0.
     */
    private FingerprintManager mFpManager;
    /**
     * Read once at construction; every enroll, remove, rename and typed query uses this value.
     */
    private int mUserId = 0;
    private HalBabun mHalBabun;

    private FingerprintManagerWrapper(Context context) {
        if (FingerprintInfo.hasFingerprintFeature(context)) {
            mFpManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        }

        mUserId = UserHandleWrapper.myUserId();
        mHalBabun = HalBabun.getInstance();
    }

    /**
     * Builds a new wrapper on every call, so the system service and user id are looked up again
     * each time.
     */
    public static FingerprintManagerWrapper getInstance(Context context) {
        return new FingerprintManagerWrapper(context);
    }

    public boolean isHardwareDetect() {
        return mFpManager.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints() {
        return mFpManager.hasEnrolledFingerprints();
    }

    public boolean hasEnrolledNormalFingerprints() {
        return hasEnrolledFingerprints(DEFAULT_FINGERPRINT_TYPE);
    }

    public boolean hasEnrolledChildrenFingerprints() {
        return hasEnrolledFingerprints(CHILDREN_FINGERPRINT_TYPE);
    }

    public boolean hasEnrolledXSpaceFingerprints() {
        return hasEnrolledFingerprints(XSPACE_FINGERPRINT_TYPE);
    }

    public void enroll(byte[] token, CancellationSignal cancel,
            FingerprintManager.EnrollmentCallback callback, int flag) {
         // Passes flag through unchanged, for example CHILDREN_ENROLL_FLAG (0x202), along with
         // default enroll options and the cached user id.
         mFpManager.enroll(token, cancel, mUserId, callback, flag,
                 new FingerprintEnrollOptions.Builder().build());
    }

    public void removeAllFingerprints() {
        // Uses finger id 0 and a null callback, so the caller gets no removal result, unlike with
        // removeFingerprint.
        Fingerprint fp = new Fingerprint(null, mUserId, 0, 0);
        mFpManager.remove(fp, mUserId, null);
    }

    public void removeFingerprint(int fpId, FingerprintManager.RemovalCallback callback) {
        Fingerprint fp = new Fingerprint(null, mUserId, fpId, 0);
        mFpManager.remove(fp, mUserId, callback);
    }

    public void bindFingerprintWithType(Context context, int[] ids, int type, int mask, boolean contained) {
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        Class<?> cls = fingerprintManager.getClass();
        try {
            // getDeclaredMethod finds only methods declared on the manager's runtime class, with
            // parameters (int[], int, int, boolean). Any lookup or invoke failure is printed and
            // ignored.
            Method method = cls.getDeclaredMethod("bindFingerprintsWithType",new Class[]{int[].class,int.class, int.class,boolean.class});
            method.invoke(fingerprintManager,ids,type,mask,contained);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unBindFingerprintWithType(Context context, int[] ids, int type, int mask, boolean contained) {
        // Fetches a manager from the given context instead of using mFpManager.
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        Class<?> cls = fingerprintManager.getClass();
        try {
            Method method = cls.getDeclaredMethod("unBindFingerprintWithType", new Class[] { int[].class, int.class ,int.class , boolean.class});
            // Failures are printed and swallowed, so the caller cannot tell whether the unbind
            // took effect.
            method.invoke(fingerprintManager, ids, type, mask, contained);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getEnrolledFingerprintsCount() {
        List<Fingerprint> enrolledFps = getEnrolledFingerprints();
        if (null != enrolledFps) {
            return enrolledFps.size();
        }

        return 0;
    }

    public int getNormalFingerprintsCount() {
        // Typed counts come from the private query. A null list, as when mFpManager is null,
        // counts as 0.
        List<Fingerprint> enrolledFps = getNormalFingerprints();
        if (null != enrolledFps) {
            return enrolledFps.size();
        }

        return 0;
    }

    public int getChildrenFingerprintsCount() {
        List<Fingerprint> enrolledFps = getChildrenFingerprints();
        if (null != enrolledFps) {
            return enrolledFps.size();
        }

        return 0;
    }

    public int getXspaceFingerprintsCount() {
        List<Fingerprint> enrolledFps = getXSpaceFingerprints();
        if (null != enrolledFps) {
            return enrolledFps.size();
        }

        return 0;
    }

    public List<Fingerprint> getEnrolledFingerprints() {
        return mFpManager.getEnrolledFingerprints();
    }

    public List<Fingerprint> getNormalFingerprints() {
        // The unchecked cast relies on the private query returning a List or null.
        return (List<Fingerprint>)getEnrolledFingerprints(mFpManager, mUserId, DEFAULT_FINGERPRINT_TYPE);
    }

    public List<Fingerprint> getChildrenFingerprints() {
        return (List<Fingerprint>)getEnrolledFingerprints(mFpManager, mUserId, CHILDREN_FINGERPRINT_TYPE);
    }

    public List<Fingerprint> getXSpaceFingerprints() {
        return (List<Fingerprint>)getEnrolledFingerprints(mFpManager, mUserId, XSPACE_FINGERPRINT_TYPE);
    }

    public static int getFingerprintType(Fingerprint fp) {
        if (null != fp) {
            // Uses getType when the Fingerprint class provides it.
            Object obj = ReflectUtils.invokeMethod(fp, "getType");
            // The SDK 35 host's Fingerprint has no type: its group id (0 there: none) carries it.
            if (null == obj && fp.getGroupId() != 0) {
                obj = fp.getGroupId();
            }
            if (null != obj) {
                // Assumes the reflective result is an Integer. A different type would throw
                // ClassCastException here.
                return (Integer)obj;
            }
        }
        // Example: a fingerprint with no getType and group id 0 is typed 0x01, and a null
        // fingerprint is also typed 0x01.
        return DEFAULT_FINGERPRINT_TYPE;
    }

    public static int getDoubleFingerId(Fingerprint fp) {
        int fingerId = 0;
        if (null != fp) {
            // Returns 0, the value of DEFAULT_DOUBLE_FINGER_ID, when fp is null or the call yields
            // nothing.
            Object obj = ReflectUtils.invokeMethod(fp, "getDoubleFingerId");
            if (null != obj) {
                fingerId = (Integer)obj;
            }
        }
        return fingerId;
    }

    public void renameFingerprint(int fpId, String newName) {
        mFpManager.rename(fpId, mUserId, newName);
    }

    public void sendCommand(int what, int arg) {
        LogUtils.d(TAG, "sendCommand cmd: " + what + " ,extras: " + arg);
        // Logs the command and its argument, then hands both unchanged to HalBabun.
        mHalBabun.sendCommandToHal(what, arg);
    }

    /**
     * Returns Object so callers can cast it. The result is null only when fpm is null.
     */
    private static Object getEnrolledFingerprints(FingerprintManager fpm, int userId, int groupId) {
        if (null != fpm) {
            Object list = ReflectUtils.invokeMethod(fpm, "getEnrolledFingerprints", new Class[]{int.class, int.class},
                    new Object[]{userId, groupId});
            // The SDK 35 host has no group query: take the user's fingerprints of that type.
            if (list == null) {
                // Example: with groupId 0x02, a fingerprint with no getType and group id 2 is
                // kept. One with group id 0 counts as 0x01 and is dropped.
                list = fpm.getEnrolledFingerprints(userId).stream()
                        .filter(fp -> getFingerprintType(fp) == groupId).collect(Collectors.toList());
            }
            return list;
        }
        return null;
    }

    public boolean hasEnrolledFingerprints(int groupId) {
        List<Fingerprint> list = (List<Fingerprint>) getEnrolledFingerprints(mFpManager, mUserId, groupId);
        // True only for a non-null, non-empty list.
        return list != null && list.size() > 0;
    }
}
