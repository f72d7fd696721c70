/*
 * Runs the unlock effect screen under several Application classes, each of which sets up the
 * device in onCreate before the app's own startup. They vary the built-in effects listed in the
 * /system animation config, whether a fingerprint is enrolled, and whether a theme service on
 * Wi-Fi offers effect 301 from the temp directory named by resplatform.effects. Tests page the
 * grid to a tile, click it, and check the Settings.System keys udfp_unlock_effect_style and
 * udfp_unlock_res_effect_style, the downloaded file, the button text, toasts and bound services.
 * Online tests begin with startOnline, which confirms the first-start prompt and then polls,
 * because the service answers on the client's own threads and draining the main looper alone is
 * not enough.
 */
package com.vivo.fingerprint.activity.effectstyle;

import static com.vivo.fingerprint.TestDevice.idle;
import static com.vivo.fingerprint.TestDevice.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.TestDevice;
import com.vivo.fingerprint.TestFingerprintApplication;
import com.vivo.fingerprint.activity.effectstyle.ires.ResPlatformClient;
import com.vivo.fingerprint.activity.effectstyle.ires.ResPlatformClientUtils;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.shadows.ShadowFingerprintSensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The unlock effect screen. Built-in effects come from the animation config under
 * /system; online ones from the theme resource service.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectChooseActivityTest {

    /** An under-display device with one enrolled fingerprint and effects 0, 2 and 5 built in. */
    public static class App extends TestFingerprintApplication {
        @Override
        public void onCreate() {
            // Effects 0, 2 and 5 fill tiles 0 to 2, so tile 1 applies 2; when online effect 301 is
            // added after them, it takes tile 3.
            TestDevice.start(FingerprintInfo.TYPE_UDFPS_OPTICAL, "0,2,5", "1");
            // User 0 gets one fingerprint, so applying an effect needs no enrollment first.
            ShadowFingerprintSensor.addFingerprint(0, "Finger 1");
            // a new process: no theme service connection or online list from an earlier start
            ReflectionHelpers.setField(ResPlatformClient.getInstance(), "mRemoteService", null);
            ResPlatformClientUtils.getInstance().setTwoCallBackListener(null);
            super.onCreate();
        }
    }

    /** The same device before any fingerprint is enrolled. */
    public static class NoFingerprintApp extends TestFingerprintApplication {
        @Override
        public void onCreate() {
            // No fingerprint is added, so applying must first go through enrollment.
            TestDevice.start(FingerprintInfo.TYPE_UDFPS_OPTICAL, "0,2,5", "1");
            super.onCreate();
        }
    }

    /** The same device on a version 13 platform on Wi-Fi, whose theme service offers effect 301. */
    public static class OnlineApp extends App {
        @Override
        public void onCreate() {
            // Platform version and a connected Wi-Fi network are set before super.onCreate, so
            // both are in place when the app starts.
            SystemProperties.set("ro.vivo.rom.version", "13.0");
            shadowOf(getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
            try {
                // The service offers the 2048-byte file 301_Aurora.png: the screen lists it as
                // effect 301 named Aurora, and its button shows 2048 / 1024 = 2.00K.
                File effects = Files.createTempDirectory("effects").toFile();
                Files.write(new File(effects, "301_Aurora.png").toPath(), new byte[2048]);
                System.setProperty("resplatform.effects", effects.getPath());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    /** The online device on which the theme service cannot be bound. */
    public static class UnboundApp extends OnlineApp {
        @Override
        public void onCreate() {
            super.onCreate();
            // Declared after super.onCreate; from then on the theme action cannot be bound, so the
            // screen never learns whether 301 is still offered.
            shadowOf(this).declareActionUnbindable("com.evmerel.theme.novoland");
        }
    }

    private static String tileName(EffectChooseActivity activity, int n) {
        View tile = tile(activity, R.id.animation_view_pager, n);
        // A missing tile (the page's grid has fewer than n % 4 + 1 children) gives "", so
        // waitForUi can poll before the online tile exists.
        return tile == null ? "" : ((TextView) tile.findViewById(R.id.name)).getText().toString();
    }

    /** Starts the screen and confirms the theme-service prompt it shows on its first start. */
    private static ActivityController<EffectChooseActivity> startOnline() {
        ActivityController<EffectChooseActivity> controller = Robolectric.buildActivity(EffectChooseActivity.class).setup();
        // The prompt is taken as the latest dialog; the online tile only appears after its
        // positive button is clicked.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Aurora at tile 3 means the online list has been added after the three built-in tiles.
        waitForUi(() -> "Aurora".equals(tileName(controller.get(), 3)));
        return controller;
    }

    /** Runs the main looper until done holds: the service answers on the client's own threads. */
    private static void waitForUi(BooleanSupplier done) {
        // At most 200 rounds, each 50 ms of looper time plus 10 ms of real sleep: about 10 s of
        // looper time and 2 s of real time. The sleep gives the client's threads time to post
        // their answers, and the final assert fails the test if done never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private static String buttonText(EffectChooseActivity activity) {
        return ((TextView) activity.findViewById(R.id.view_progress_tv)).getText().toString();
    }

    private static void clickButton(EffectChooseActivity activity) {
        // A second of looper time passes before every click, so two clickButton calls in a row are
        // a second apart.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.progress_button).performClick();
    }

    @Test
    @Config(application = App.class)
    public void choosingABuiltInEffectAppliesItsSetting() {
        EffectChooseActivity activity = Robolectric.buildActivity(EffectChooseActivity.class).setup().get();
        // Tile 1 holds the second built-in effect, 2; next applies it, so the setting then reads
        // 2.
        tile(activity, R.id.animation_view_pager, 1).performClick();
        idle();
        activity.findViewById(R.id.next_button).performClick();
        idle();
        assertEquals(2, Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(),
                "udfp_unlock_effect_style", -1));
    }

    @Test
    @Config(application = OnlineApp.class)
    public void anOnlineEffectIsListedDownloadedAndApplied() {
        EffectChooseActivity activity = startOnline().get();
        tile(activity, R.id.animation_view_pager, 3).performClick();
        idle();
        // Before download, the button offers the download with the file size in full-width
        // brackets: 2048 bytes shown as 2.00K.
        assertEquals(activity.getString(R.string.effect_in_ires_download) + "（2.00K）", buttonText(activity));

        // The first click downloads; the button changes to apply once the copy is done, and the
        // copy keeps the service's file name and all 2048 bytes.
        clickButton(activity);
        waitForUi(() -> activity.getString(R.string.apply).equals(buttonText(activity)));
        File downloaded = new File(activity.getFilesDir(), "effects/301_Aurora.png");
        assertEquals(2048, downloaded.length());

        // The second click applies: the style becomes 301 and the resource setting contains the
        // downloaded file's path.
        clickButton(activity);
        ContentResolver resolver = activity.getContentResolver();
        assertEquals(301, Settings.System.getInt(resolver, "udfp_unlock_effect_style", -1));
        assertTrue(Settings.System.getString(resolver, "udfp_unlock_res_effect_style").contains(downloaded.getPath()));
    }

    @Test
    @Config(application = NoFingerprintApp.class)
    public void applyingWithNoFingerprintEnrolledWaitsForTheEnrolment() {
        ActivityController<EffectChooseActivity> controller = Robolectric.buildActivity(EffectChooseActivity.class).setup();
        EffectChooseActivity activity = controller.get();
        tile(activity, R.id.animation_view_pager, 1).performClick();
        idle();
        activity.findViewById(R.id.next_button).performClick();
        idle();
        // Next starts an activity for result with request code 2 instead of applying; pausing for
        // it must not finish the screen, which has to stay to receive the result.
        assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        controller.pause();
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(application = OnlineApp.class)
    public void leavingTheScreenLetsTheThemeServiceGo() {
        startOnline().pause().stop().destroy();
        // After destroy and a second of looper time, no service connection may still be bound on
        // the application.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    @Config(application = OnlineApp.class)
    public void aFailedDownloadSaysSoAndOffersTheDownloadAgain() throws Exception {
        EffectChooseActivity activity = startOnline().get();
        tile(activity, R.id.animation_view_pager, 3).performClick();
        idle();
        // the theme service loses the file between listing and downloading it
        Files.delete(new File(System.getProperty("resplatform.effects"), "301_Aurora.png").toPath());
        // The failed download shows the server-error toast and restores the download button with
        // the same size. It leaves no file behind, and the style setting reads 0, not 301.
        clickButton(activity);
        waitForUi(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.effect_in_ires_server_error), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.effect_in_ires_download) + "（2.00K）", buttonText(activity));
        assertFalse(new File(activity.getFilesDir(), "effects/301_Aurora.png").exists());
        assertEquals(0, Settings.System.getInt(activity.getContentResolver(), "udfp_unlock_effect_style", -1));
    }

    /**
     * An online effect applied on an earlier visit stays applied while the service cannot say
     * whether it still offers it; when the service lists without it, the 10 s wait for it ends in
     * the first built-in effect.
     */
    @Test
    @Config(application = UnboundApp.class)
    public void anAppliedOnlineEffectIsKeptWhileTheServiceIsNotBound() {
        // The earlier apply of 301 is seeded before the screen starts; 11 s passes the 10 s wait,
        // yet both settings stay as seeded because the unbound service never lists.
        ContentResolver resolver = applyOnlineEffectEarlier();
        Robolectric.buildActivity(EffectChooseActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS);
        assertEquals(301, Settings.System.getInt(resolver, "udfp_unlock_effect_style", -1));
        assertEquals("{\"resId\":\"301\"}", Settings.System.getString(resolver, "udfp_unlock_res_effect_style"));
    }

    @Test
    @Config(application = OnlineApp.class)
    public void anAppliedOnlineEffectNoLongerListedFallsBackAfterTheWait() throws Exception {
        ContentResolver resolver = applyOnlineEffectEarlier();
        // Without its file the service lists no 301: at 9 s the style is still 301, and by 11 s it
        // is 0, the first built-in effect, with the resource setting emptied.
        Files.delete(new File(System.getProperty("resplatform.effects"), "301_Aurora.png").toPath());
        Robolectric.buildActivity(EffectChooseActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(9, TimeUnit.SECONDS);
        assertEquals(301, Settings.System.getInt(resolver, "udfp_unlock_effect_style", -1));
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(0, Settings.System.getInt(resolver, "udfp_unlock_effect_style", -1));
        assertEquals("", Settings.System.getString(resolver, "udfp_unlock_res_effect_style"));
    }

    /** Effect 301 was applied, and the theme-service prompt confirmed, on an earlier visit. */
    private static ContentResolver applyOnlineEffectEarlier() {
        Context app = RuntimeEnvironment.getApplication();
        // Marking the prompt as not to show again lets the screen start without it; the two
        // settings are then written as an apply of 301 leaves them, with the resource value
        // carrying only the resId.
        DataManager.getInstance(app).setEffectAuthorityDialogNotShowAgain(app);
        Settings.System.putInt(app.getContentResolver(), "udfp_unlock_effect_style", 301);
        Settings.System.putString(app.getContentResolver(), "udfp_unlock_res_effect_style", "{\"resId\":\"301\"}");
        return app.getContentResolver();
    }
}
