/*
 * Runs the application's start under Robolectric on two prepared devices and checks what it loads
 * and how it reacts to settings. App supplies a resource package of three entries plus four files,
 * while BareApp supplies an empty system folder; each test picks one through @Config. The loading
 * tests poll with waitFor() because their results arrive asynchronously. The settings tests
 * instead advance the main looper's clock with idleFor() and read back Settings.System values.
 */
package com.vivo.fingerprint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.os.Looper;
import android.provider.Settings;

import com.vivo.fingerprint.animationconfig.AnimationConfigInfo;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.shadows.ShadowFingerprintSensor;
import com.vivo.fingerprint.support.resourceloader.PackageInfo;
import com.vivo.fingerprint.support.resourceloader.ResourcesManager;
import com.vivo.fingerprint.util.EventBusData;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * On an under-display device the app start loads the system resource package and the
 * animation config, from the folder the property fingerprint.system.root names, and watches the
 * XSpace verify-way setting.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintApplicationTest {
    /**
     * These are the bytes given as icon.png; the load test expects exactly these bytes back.
     */
    static final byte[] ICON = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    /** The device: an under-display sensor, and a /system holding the package and config. */
    public static class App extends TestFingerprintApplication {
        @Override
        public void onCreate() {
            // The two lists are the ones the config assertions expect back as [0, 2] and [5, 1].
            TestDevice.start(FingerprintInfo.TYPE_UDFPS_OPTICAL, "0,2", "5,1");
            // icon has its texture. lost names lost.png, which no file supplies, so it is dropped.
            // According to the assertions, unlock's texture yields three frames, with s_2.png at
            // index 1.
            TestDevice.resourcePackage("<package><drawable type=\"1\" name=\"icon\" texture=\"icon.png\"/>"
                    + "<drawable type=\"2\" name=\"lost\" texture=\"lost.png\"/>"
                    + "<animation type=\"3\" name=\"unlock\" duration=\"40\" texture=\"s_{n3}.png\"/></package>",
                    "icon.png", ICON, "s_1.png", new byte[] {1}, "s_2.png", new byte[] {2}, "s_3.png", new byte[] {3});
            // The device is prepared before super.onCreate(), so the application's start finds it.
            super.onCreate();
        }
    }

    /** The same device with an empty /system. */
    public static class BareApp extends TestFingerprintApplication {
        @Override
        public void onCreate() {
            // Null lists and no resource package leave nothing to load.
            TestDevice.start(FingerprintInfo.TYPE_UDFPS_OPTICAL, null, null);
            super.onCreate();
        }
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds, then asserts, so a timeout
        // fails instead of hanging.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    @Config(application = App.class)
    public void theResourcePackageLoadsItsEntries() throws Exception {
        Dependency dependency = Dependency.getInstance();
        // The event is sticky, so it is still found if it was posted before polling began.
        waitFor(() -> EventBus.getDefault().getStickyEvent(EventBusData.MessageEvent.class) != null);
        assertEquals("package_loaded",
                EventBus.getDefault().getStickyEvent(EventBusData.MessageEvent.class).getMessage());
        assertTrue(dependency.isResourceLoaded());

        ResourcesManager manager = dependency.getResourcesManager();
        PackageInfo.BaseDrawable icon = manager.getDrawable(1);
        assertEquals("icon", icon.getName());
        assertNull("a drawable whose texture the zip lacks is dropped", manager.getDrawable(2));
        PackageInfo.Animation unlock = (PackageInfo.Animation) manager.getDrawable(3);
        assertEquals(3, unlock.getFrameCount());
        assertEquals("s_2.png", unlock.getFrameAt(1).getName());

        byte[][] loaded = new byte[1][];
        CountDownLatch latch = new CountDownLatch(1);
        manager.loadDrawable(icon, (drawable, data, layer, refCount) -> {
            // The callback's data carries an offset and size, and only that window is compared
            // with ICON.
            loaded[0] = Arrays.copyOfRange(data.data(), data.offset(), data.offset() + data.size());
            latch.countDown();
        }, null, false);
        // The result arrives through the callback, so the test waits up to five seconds on the
        // latch before comparing.
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertArrayEquals(ICON, loaded[0]);

        AnimationConfigInfo config = dependency.getAnimationConfigLoader().getAnimationResInfo();
        assertEquals(Arrays.asList(0, 2), config.getProjectStyleList());
        assertEquals(Arrays.asList(5, 1), config.getEnterAnimationList());
    }

    @Test
    @Config(application = BareApp.class)
    public void aMissingPackageLoadsNothing() throws Exception {
        // With no package, this log line is the only sign that loading has given up, so the
        // asserts wait for it.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(
                log -> log.msg.contains("no file source to unzip package.xml")));
        Dependency dependency = Dependency.getInstance();
        assertFalse(dependency.isResourceLoaded());
        assertNull(dependency.getResourcesManager().getDrawable(1));
        assertTrue(dependency.getAnimationConfigLoader().getAnimationResInfo().getProjectStyleList().isEmpty());
    }

    @Test
    @Config(application = BareApp.class)
    public void turningTheXSpaceVerifyWayOffTurnsFingerprintUnlockOff() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.System.putInt(resolver, "finger_unlock_open", 1);
        Settings.System.putInt(resolver, "finger_secure_open", 1);

        Settings.System.putInt(resolver, "xspace_fingerprint_verify_way", 0);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // After one second the setting is still 1; the test expects the change to land only within
        // the second second.
        assertEquals(1, Settings.System.getInt(resolver, "finger_unlock_open", -1));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(0, Settings.System.getInt(resolver, "finger_unlock_open", -1));
        assertEquals(0, Settings.System.getInt(resolver, "finger_secure_open", -1));
    }

    @Test
    @Config(application = BareApp.class)
    public void anotherVerifyWayOrARemainingFingerprintKeepsFingerprintUnlock() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.System.putInt(resolver, "finger_unlock_open", 1);
        Settings.System.putInt(resolver, "xspace_fingerprint_verify_way", 1);
        // With verify way 1, three seconds pass and the unlock setting stays on.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(1, Settings.System.getInt(resolver, "finger_unlock_open", -1));

        // With a fingerprint enrolled for user 0, setting the way to 0 no longer turns unlock off.
        ShadowFingerprintSensor.addFingerprint(0, "Finger 1");
        Settings.System.putInt(resolver, "xspace_fingerprint_verify_way", 0);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(1, Settings.System.getInt(resolver, "finger_unlock_open", -1));
    }
}
