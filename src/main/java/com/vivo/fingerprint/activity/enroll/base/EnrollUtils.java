/*
 * Static helpers that read the enrollment context: navigation gesture mode from DataManager,
 * whether the launching intent's open_function extra names a children or XSpace caller, and the
 * minimum fingerprint count for a verify way.
 */
package com.vivo.fingerprint.activity.enroll.base;

import android.content.Context;
import android.content.Intent;

import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.util.Constants;

public class EnrollUtils {

    public static boolean isInGestureMode(Context context) {
        return DataManager.isNaviGestureMode(context);
    }

    public static boolean isEnrollChildrenFingerprint(Intent intent) {
        // A missing open_function extra reads as -1, which is then compared against the two
        // children caller constants.
        int openFunction = intent.getIntExtra("open_function", -1);
        return (openFunction == Constants.CALLER_FROM_CHILDREN_APP) || (openFunction == Constants.CALLER_FROM_CHILDREN_MANAGER);
    }

    public static boolean isEnrollXSpaceFingerprint(Intent intent) {
        // The same check, made against the single and double fingerprint XSpace setting callers.
        int openFunction = intent.getIntExtra("open_function", -1);
        return (openFunction == Constants.CALLER_SINGLE_FP_XSPACE_SETTING)
                || (openFunction == Constants.CALLER_DOUBLE_FP_XSPACE_SETTING);
    }

    /**
     * 获取指纹验证最小录入指纹数
     */
    public static int getVerifyFpMinNums(Context context, int verifyWay) {
        // A verify way of 1 gives 1 and a verify way of 2 gives 2. Every other value, including 0
        // and 3 or more, gives 1.
        if (verifyWay == 1) {
            return 1;
        } else if (verifyWay == 2) {
            return 2;
        } else {
            return 1;
        }
    }
}
