/*
 * Lazily created process-wide holder for the resource package manager and the animation config
 * loader. Both are built only when init runs on an under-display fingerprint project; otherwise
 * the getters return null. The resource package loads on a dedicated HandlerThread. When it
 * succeeds, the loader callback sets a volatile flag and posts a sticky EventBus "package_loaded"
 * event. Code can therefore either poll isResourceLoaded or subscribe to the event and still
 * receive it after the fact.
 */
package com.vivo.fingerprint;

import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.vivo.fingerprint.animationconfig.AnimationConfigLoader;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.support.resourceloader.ResourcesManager;
import com.vivo.fingerprint.util.EventBusData;

import org.greenrobot.eventbus.EventBus;

public class Dependency {
    /**
     * volatile is needed so the double-checked locking in getInstance never hands out a partly
     * constructed object.
     */
    private static volatile Dependency sInstance;

    private AnimationConfigLoader mAnimationConfigLoader;
    private ResourcesManager mResourcesManager;

    public static final String RESOURCES_FILENAME_PD2171 = "/system/res/package_pd2171.zip";
    public static final String RESOURCES_FILENAME_PD2172 = "/system/res/package_pd2172.zip";
    private static final String RESOURCES_FILENAME_COMMON = "/system/res/package.zip";
    /**
     * Written by the package-load callback and read from other threads, so it is volatile. It
     * becomes true only after a load returns a non-null package.
     */
    private volatile boolean mIsResourceLoaded = false;

    /**
     * Folder the /system paths resolve against: "" on the device; a run points it at a folder it
     * made with the system property fingerprint.system.root.
     */
    public static String systemRoot() {
        return System.getProperty("fingerprint.system.root", "");
    }

    private Dependency() {
    }

    public static Dependency getInstance() {
        if (sInstance == null) {
            synchronized (Dependency.class) {
                // The second check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (sInstance == null) {
                    sInstance = new Dependency();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        // On other projects, nothing is created, so getResourcesManager and
        // getAnimationConfigLoader return null and isResourceLoaded stays false.
        if (DataManager.getInstance(context).isUnderDisplayFpProject()) {
            initResourceManager();
            initAnimationConfig();
        }
    }

    private void initResourceManager() {
        HandlerThread handlerThread = new HandlerThread("ResourcesPackage");
        handlerThread.start();
        // The manager receives the looper of its own thread, so loading stays off the caller's
        // thread.
        mResourcesManager = new ResourcesManager(handlerThread.getLooper());
        // The path is the root prefix followed by the chosen file. For example, root "/tmp/r"
        // gives "/tmp/r/system/res/package.zip".
        mResourcesManager.loadPackage(systemRoot() + getPackageFileName(), (packageInfo) -> {
            if (packageInfo != null) {
                mIsResourceLoaded = true;
                // Because the event is sticky, subscribers that register after this post still
                // receive it. A null packageInfo leaves the flag false and posts nothing.
                EventBus.getDefault().postSticky(new EventBusData.MessageEvent("package_loaded"));
            }
        });
    }

    private String getPackageFileName() {
        String productName = DataManager.getRealProductName();
        if (!TextUtils.isEmpty(productName)) {
            // PD2171 is checked first, so a name containing both strings gets that file. A null or
            // empty name falls through to the common package.
            if (productName.contains("PD2171")) {
                return RESOURCES_FILENAME_PD2171;
            } else if (productName.contains("PD2172")) {
                return RESOURCES_FILENAME_PD2172;
            }
        }
        return RESOURCES_FILENAME_COMMON;
    }

    private void initAnimationConfig() {
        mAnimationConfigLoader = new AnimationConfigLoader();
    }

    public AnimationConfigLoader getAnimationConfigLoader() {
        return mAnimationConfigLoader;
    }

    public ResourcesManager getResourcesManager() {
        return mResourcesManager;
    }

    public boolean isResourceLoaded() {
        return mIsResourceLoaded;
    }
}
