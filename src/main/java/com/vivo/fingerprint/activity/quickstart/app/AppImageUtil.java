package com.vivo.fingerprint.activity.quickstart.app;

import android.content.Context;

import com.vivo.fingerprint.helper.PackageHelper;

/**
 * App lookups for the quick-start screen.
 */
public class AppImageUtil {

    /**
     * True when the package is installed for the current user.
     */
    public static boolean installed(Context context, String pkg) {
        return PackageHelper.getInstance(context).isAppInstalled(pkg);
    }
}
