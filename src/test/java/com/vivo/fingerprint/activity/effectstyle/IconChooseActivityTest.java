/*
 * Robolectric tests for IconChooseActivity, the screen that picks the in-screen fingerprint icon
 * style. Each test starts the activity on the App device, or on NewApp where nothing is enrolled.
 * It selects tiles in the view pager and presses the apply button. The outcome is read back from
 * the udfp_fingerprint_icon_style system setting or from the intents the activity starts. Every
 * click is followed by idle(), so that work posted to the main looper has run before anything is
 * asserted.
 */
package com.vivo.fingerprint.activity.effectstyle;

import static com.vivo.fingerprint.TestDevice.idle;
import static com.vivo.fingerprint.TestDevice.tile;
import static com.vivo.fingerprint.TestDevice.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vivo.fingerprint.Dependency;
import com.vivo.fingerprint.R;
import com.vivo.fingerprint.TestDevice;
import com.vivo.fingerprint.TestFingerprintApplication;
import com.vivo.fingerprint.activity.home.HomeActivity;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.shadows.ShadowFingerprintSensor;
import com.vivo.fingerprint.util.EventBusData;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayOutputStream;

/**
 * The in-screen fingerprint icon, chosen among the icon styles of the /system animation
 * config (5, 1, 7, 9, 3: two pages), saved to udfp_fingerprint_icon_style.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IconChooseActivityTest.App.class, qualifiers = "w360dp-h1600dp")
public class IconChooseActivityTest {
    /** An under-display device with one fingerprint and a /system holding the animation config. */
    public static class App extends TestFingerprintApplication {
        /**
         * The device is set up before super.onCreate(), so application startup already sees the
         * sensor, the PIN and the enrolled finger; swapping the order would start the app on a
         * bare device.
         */
        @Override
        public void onCreate() {
            // The third argument is the style list in pager order, so tile index 4 is style 3 and
            // tile index 2 is style 7 in the tests below.
            TestDevice.start(sensor(), "0", "5,1,7,9,3");
            // NewApp turns this hook off, which skips the PIN, the fingerprint and the unlock
            // switch together.
            if (enrolled()) {
                TestDevice.pin();
                ShadowFingerprintSensor.addFingerprint(0, "Finger 1");
                Settings.System.putInt(getContentResolver(), "finger_unlock_open", 1);
            }
            super.onCreate();
        }

        protected boolean enrolled() {
            return true;
        }

        /**
         * Subclasses can override this to run the same setup on another sensor kind; here it is
         * the optical under-display type.
         */
        protected int sensor() {
            return FingerprintInfo.TYPE_UDFPS_OPTICAL;
        }
    }

    /** The same device before any fingerprint is enrolled. */
    public static class NewApp extends App {
        @Override
        protected boolean enrolled() {
            return false;
        }
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static int savedStyle() {
        // The -1 default tells "never written" apart from every real style number, so a test
        // cannot pass on an absent setting.
        return Settings.System.getInt(resolver(), "udfp_fingerprint_icon_style", -1);
    }

    /**
     * Presses apply and drains the looper, so the setting write and any activity start are done
     * before the caller checks them.
     */
    private static void apply(Activity activity) {
        activity.findViewById(R.id.next_button).performClick();
        idle();
    }

    @Test
    public void choosingAnIconFromHomeSavesItsStyle() {
        Intent intent = TestDevice.fromHome("Fingerprint icon style");
        // Checking the component shows that the home entry routes to this screen rather than to
        // some other one.
        assertEquals(IconChooseActivity.class.getName(), intent.getComponent().getClassName());
        IconChooseActivity activity = Robolectric.buildActivity(IconChooseActivity.class, intent).setup().get();
        idle();
        // Opening the screen alone writes 5, the first entry of "5,1,7,9,3".
        assertEquals("the first configured style is set on the first visit", 5, savedStyle());
        LinearLayout dots = activity.findViewById(R.id.dot_indicator);
        // Five styles span two pages, so the indicator holds two dots.
        assertEquals(2, dots.getChildCount());
        View applyButton = activity.findViewById(R.id.next_button);
        assertFalse("nothing to apply yet", applyButton.isEnabled());

        // Tile 4 holds style 3; choosing a style other than the saved one enables apply, and
        // saving it makes the two equal again, which disables the button.
        tile(activity, R.id.view_pager, 4).performClick();
        idle();
        assertTrue(applyButton.isEnabled());
        apply(activity);
        assertEquals(3, savedStyle());
        assertFalse(applyButton.isEnabled());
    }

    @Test
    public void aResourcePackageLoadedLaterFillsTheThumbnails() throws Exception {
        IconChooseActivity activity = open(IconChooseActivity.class);
        // Tile 1 holds style 1, which the package written below gives an animation with a
        // thumbnail.
        ImageView thumbnail = tile(activity, R.id.view_pager, 1).findViewById(R.id.thumbnail_view);
        assertNull(thumbnail.getDrawable());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // style 1 plays animation 500
        TestDevice.resourcePackage("<package><animation type=\"500\" name=\"one\" thumbnail=\"t.png\""
                + " texture=\"f_{n1}.png\"/></package>", "t.png", png.toByteArray(), "f_1.png", png.toByteArray());
        Dependency.getInstance().init(RuntimeEnvironment.getApplication());
        // The package loads outside the main looper alone, so the loop sleeps 10 ms and drains the
        // looper up to 500 times, about five seconds, stopping as soon as the drawable appears.
        for (int i = 0; i < 500 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        // The sticky "package_loaded" event is what tells open screens that the package is ready.
        assertEquals("package_loaded",
                EventBus.getDefault().getStickyEvent(EventBusData.MessageEvent.class).getMessage());
        assertNotNull(thumbnail.getDrawable());
    }

    @Test
    @Config(application = NewApp.class)
    public void withoutAFingerprintApplySavesAndGoesToEnrollThroughTheCredential() {
        IconChooseActivity activity = open(IconChooseActivity.class);
        // Tile 2 holds style 7.
        tile(activity, R.id.view_pager, 2).performClick();
        apply(activity);
        // With no fingerprint the style is still saved, then home is opened for result with
        // source_app 4 so that a finger gets enrolled.
        assertEquals(7, savedStyle());
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("source_app", -1));

        // Once a PIN exists, apply asks for the credential before anything else.
        TestDevice.pin();
        apply(activity);
        Intent credential = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.intent.vivo.VivoTempSecurity", credential.getAction());
        // A confirmed credential alone does not finish the screen; only the same result arriving
        // after a fingerprint exists does.
        shadowOf(activity).receiveResult(credential, Activity.RESULT_OK, null);
        assertFalse("still nothing enrolled: the screen stays", activity.isFinishing());
        ShadowFingerprintSensor.addFingerprint(0, "Finger 1");
        shadowOf(activity).receiveResult(credential, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCustomisableLockScreenThemeOpensTheLockScreenIconScreen() {
        // Theme 21 together with rom_13.0 sends the screen straight to
        // LockScreenIconChooseActivity.
        Settings.System.putInt(resolver(), "lock_screen_theme_id", 21);
        ShadowSystemProperties.override("ro.vivo.rom.version", "rom_13.0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IconChooseActivity.class)
                .putExtra("from_where", "settings");
        // Only create() is run, because the activity finishes during onCreate and the later
        // lifecycle steps are not needed.
        Activity activity = Robolectric.buildActivity(IconChooseActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LockScreenIconChooseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("settings", next.getStringExtra("from_where"));

        // With rom_12.0 and the same theme the redirect does not happen and the screen stays open.
        ShadowSystemProperties.override("ro.vivo.rom.version", "rom_12.0");
        assertFalse(Robolectric.buildActivity(IconChooseActivity.class, intent).setup().get().isFinishing());
    }
}
