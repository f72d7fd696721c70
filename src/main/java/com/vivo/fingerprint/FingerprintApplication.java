/*
 * At startup, on devices with the fingerprint feature, it initializes the Dependency singleton and
 * starts a system settings observer. onTerminate releases that observer.
 */
package com.vivo.fingerprint;

import android.app.Application;

import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.data.SystemSettingsObserve;

public class FingerprintApplication extends Application {

    private SystemSettingsObserve mSystemSettingsObserve;

    @Override
    public void onCreate() {
        super.onCreate();
        if (FingerprintInfo.hasFingerprintFeature(this)) {
            Dependency.getInstance().init(this);
            mSystemSettingsObserve = new SystemSettingsObserve(this);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // 释放系统设置监听注册
        if (mSystemSettingsObserve != null) {
            mSystemSettingsObserve.releaseResource();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

}
