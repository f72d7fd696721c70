/*
 * Answers package-manager queries and loads app icons. The instance methods share one
 * PackageManager taken from the constructor's context; after releaseSource clears it, the
 * installation and intent checks return false. Icon lookups map a package name through
 * Constants.PKG_CHANGED_ARRAY before reading its ApplicationInfo. Names listed in
 * Constants.KEYGUARD_KIT_TOOL_ICON_SET get a bundled drawable instead. The contacts package
 * prefers the dialer activity's icon when its meta-data says it contains a dialer. getAppIcon and
 * getAppCircleIcon catch any exception and return null.
 */
package com.vivo.fingerprint.helper;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.content.IconRedrawManger;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.wrapper.UserHandleWrapper;

import java.util.List;

/**
 * get the package helper
 */
public class PackageHelper {
    private static final String META_DATA_CONTAINS_DIALER = "vivo.contacts.contains_dialer";
    private static final String PACKAGENAME_CONTACTS = "com.android.contacts";
    private static final String TAG = "PackageHelper";
    private PackageManager mPackageManager;

    public PackageHelper(Context context) {
        mPackageManager = context.getPackageManager();
    }

    /**
     * Returns a new helper on every call rather than a shared one.
     */
    public static PackageHelper getInstance(Context context) {
        return new PackageHelper(context);

    }

    /**
     * check the pkg or app has or not
     *
     * @param packageName
     * @return if app is installed, return true, else false
     */
    public boolean isAppInstalled(String packageName) {
        boolean installed = false;
        if (null != mPackageManager) {
            // The user ID appears only in the failure log.
            int currentUserId = UserHandleWrapper.myUserId();
            PackageInfo packageInfo = null;
            try {
                // Flags 0 requests no extra details. NameNotFoundException is the not-installed
                // case and leaves packageInfo null.
                packageInfo = mPackageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.e(TAG, "can not find " + packageName + ", user: " + currentUserId);
            }
            installed = null != packageInfo ? true : false;
        }
        return installed;
    }

    /**
     * check the specified intent resolved info has or not
     *
     * @param intent which the service will bind
     * @return if intent is exist, return true, else false
     */
    public boolean isIntentExist(Intent intent) {
        boolean intentExist = false;
        if (null == mPackageManager || null == intent) {
            LogUtils.e(TAG, "mPackageManager or intent is null ");
            return intentExist;
        }
        // True when at least one activity can handle the intent; a null result counts as none.
        List<ResolveInfo> resolveInfos = mPackageManager.queryIntentActivities(intent, 0);
        intentExist = null != resolveInfos && resolveInfos.size() > 0 ? true : false;
        return intentExist;
    }

    /**
     * check whether exactly one activity resolves the intent
     */
    public boolean isAllowedStartPaymentApp(Intent intent) {
        if (mPackageManager != null) {
            List<ResolveInfo> resolveInfoList = mPackageManager.queryIntentActivities(intent, 0);
            // Zero matches and two or more matches both return false.
            if (resolveInfoList.size() == 1) {
                return true;
            }
            LogUtils.i(TAG, "resolveInfos.size() == " + resolveInfoList.size());
        }
        return false;
    }

    /**
     * set the package manager null
     */
    public void releaseSource() {
        mPackageManager = null;
    }

    /**
     * check from the contacts meta-data whether it contains the dialer
     */
    public static boolean isDialContacts(Application application) {
        // A missing contacts package, a missing meta-data bundle and an absent key all give false.
        try {
            ApplicationInfo contactsInfo = application.getPackageManager()
                    .getApplicationInfo(PACKAGENAME_CONTACTS, PackageManager.GET_META_DATA);
            if (contactsInfo == null) {
                return false;
            }
            Bundle metaData = contactsInfo.metaData;
            if (metaData == null) {
                return false;
            }
            return contactsInfo.metaData.getBoolean(META_DATA_CONTAINS_DIALER, false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private Drawable getContactsIcon(Application application) throws PackageManager.NameNotFoundException {
        LogUtils.i(TAG, "getContactsIcon isDialContacts(application) : " + isDialContacts(application));
        Drawable contactDrawable = null;
        // isDialContacts is evaluated again here after the log call. When it is false, null is
        // returned and getAppIcon falls back to the regular app icon.
        if (isDialContacts(application)) {
            ComponentName componentName = new ComponentName(PACKAGENAME_CONTACTS,
                    "com.android.dialer.TwelveKeyDialer");
            // A NameNotFoundException from this activity lookup propagates to getAppIcon, which
            // catches it and returns null for the whole lookup.
            ActivityInfo activityInfo = mPackageManager.getActivityInfo(componentName,
                    PackageManager.GET_META_DATA);

            contactDrawable = activityInfo.loadIcon(mPackageManager);
        }
        return contactDrawable;
    }

    private Drawable getAppIcon(Application application, String pkgName) {
        LogUtils.i(TAG, "getAppIcon pkgName : " + pkgName);
        Drawable drawable = null;
        try {
            if ((!TextUtils.isEmpty(pkgName))) {
                // For contacts, a non-null dialer icon wins; a null icon falls through to the
                // mapped package's own icon.
                if (TextUtils.equals(pkgName, PACKAGENAME_CONTACTS)) {
                    drawable = getContactsIcon(application);
                    if (drawable != null) {
                        return drawable;
                    }
                }
                String pkgNameChanged = changePkgFromIManager(pkgName);
                ApplicationInfo applicationInfo = mPackageManager.getApplicationInfo(pkgNameChanged, 0);
                drawable = applicationInfo.loadIcon(mPackageManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    private String changePkgFromIManager(String pkgName) {
        // Row 1 of PKG_CHANGED_ARRAY holds the names to match, and row 0 holds the replacement at
        // the same index. The first match wins and an unmatched name comes back unchanged.
        // Example: a name equal to PKG_CHANGED_ARRAY[1][2] becomes PKG_CHANGED_ARRAY[0][2].
        for (int i = 0; i < Constants.PKG_CHANGED_ARRAY[1].length; i++) {
            if (pkgName.equals(Constants.PKG_CHANGED_ARRAY[1][i])) {
                return Constants.PKG_CHANGED_ARRAY[0][i];
            }
        }
        return pkgName;
    }

    public Drawable getIconDrawable(Application application, Context context, String pkgName) {
        LogUtils.i(TAG, "getIconDrawable res name : " + pkgName);
        Drawable drawable = null;
        if (!TextUtils.isEmpty(pkgName)) {
            // Listed names use a drawable resource found by name in the context's own package. If
            // no such resource exists the ID is 0, and null is returned without trying the app
            // icon.
            String keyguardKitToolIconName = Constants.KEYGUARD_KIT_TOOL_ICON_SET.get(pkgName);
            if (!TextUtils.isEmpty(keyguardKitToolIconName)) {
                int drawIconId = context.getResources().getIdentifier(keyguardKitToolIconName,
                        "drawable", context.getPackageName());
                if (0 != drawIconId) {
                    drawable = context.getResources().getDrawable(drawIconId);
                }
            } else {
                drawable = getAppIcon(application, pkgName);
            }
        }
        return drawable;
    }

    public Drawable getAppCircleIcon(Context appContext, String pkgName) {
        Drawable drawable = null;
        try {
            if ((!TextUtils.isEmpty(pkgName))) {
                String pkgNameChanged = changePkgFromIManager(pkgName);
                // Uses the given context's package manager rather than mPackageManager, so this
                // method still works after releaseSource.
                PackageManager pm = appContext.getPackageManager();
                ApplicationInfo applicationInfo = pm.getApplicationInfo(pkgNameChanged, 0);
                Drawable appIcon = applicationInfo.loadIcon(pm);
                // The icon is redrawn into a bitmap using the original, unmapped pkgName and a
                // fixed activity class name. The bitmap is then wrapped with null Resources.
                Bitmap bitmap = IconRedrawManger.getInstance(appContext).createIconBitmap(
                        appContext, appIcon, pkgName, "com.vivo.healthcode.activity.RequestPermissionLikeDialog", true);
                drawable = new BitmapDrawable(null, bitmap);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getAppCircleIcon Exception: " + e.getMessage());
        }
        return drawable;
    }
}
