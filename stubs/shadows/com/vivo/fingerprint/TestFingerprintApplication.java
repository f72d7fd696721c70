/*
 * Robolectric's application for the app (Robolectric takes Test<name of the manifest's
 * application> when it exists): the app's own FingerprintApplication, with the device stand-ins
 * that Robolectric cannot find by itself installed first.
 */
package com.vivo.fingerprint;

import com.evmerel.theme.ResPlatformService;

public class TestFingerprintApplication extends FingerprintApplication {
    @Override
    public void onCreate() {
        ResPlatformService.install(this);
        com.vivo.fingerprint.shadows.SystemProvider.install(this);
        super.onCreate();
    }
}
