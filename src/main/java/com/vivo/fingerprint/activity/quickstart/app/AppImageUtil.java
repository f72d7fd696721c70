package com.vivo.fingerprint.activity.quickstart.app;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App lookups for the quick-start screen, answered by the package manager.
 */
public class AppImageUtil {

    /**
     * True when the package is installed for the current user.
     */
    public static boolean installed(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
