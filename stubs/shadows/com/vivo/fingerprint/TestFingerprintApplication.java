/*
 * Robolectric's application for the app (Robolectric takes Test<name of the manifest's
 * application> when it exists): the app's own FingerprintApplication, with the device stand-ins
 * that Robolectric cannot find by itself installed first.
 */
package com.vivo.fingerprint;

import android.net.Uri;

import com.evmerel.theme.ResPlatformService;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class TestFingerprintApplication extends FingerprintApplication {
    @Override
    public void onCreate() {
        ResPlatformService.install(this);
        com.vivo.fingerprint.shadows.SystemProvider.install(this);
        // The device's delete sound, which the edit screen plays (0.4 s).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(this,
                Uri.parse("/system/media/audio/ui/global_delete.ogg")), new ShadowMediaPlayer.MediaInfo(400, 0));
        super.onCreate();
    }
}
