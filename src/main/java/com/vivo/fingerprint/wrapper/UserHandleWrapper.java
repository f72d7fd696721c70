package com.vivo.fingerprint.wrapper;

import com.vivo.fingerprint.util.ReflectUtils;

public class UserHandleWrapper {
    /**
     * Returned by myUserId as a fallback.
     */
    public static final int USER_SYSTEM = 0;
    public static final int USER_NULL = -10000;

    public static int myUserId() {
        // Calls UserHandle.myUserId by reflection. When the call yields null, it falls back to
        // USER_SYSTEM (0).
        Object result = ReflectUtils.invokeStaticMethod("android.os.UserHandle", "myUserId");
        return result != null ? (Integer)result : USER_SYSTEM;
    }
}
