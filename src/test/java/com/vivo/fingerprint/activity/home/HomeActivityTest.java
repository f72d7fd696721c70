package com.vivo.fingerprint.activity.home;

import static com.vivo.fingerprint.TestDevice.USER;
import static com.vivo.fingerprint.TestDevice.fromHome;
import static com.vivo.fingerprint.TestDevice.idle;
import static com.vivo.fingerprint.TestDevice.pin;
import static com.vivo.fingerprint.TestDevice.pref;
import static com.vivo.fingerprint.TestDevice.sensor;
import static com.vivo.fingerprint.TestDevice.shown;
import static com.vivo.fingerprint.TestDevice.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.provider.Settings;

import com.android.internal.widget.LockscreenCredential;
import com.vivo.fingerprint.activity.children.ChildrenFingerFragment;
import com.vivo.fingerprint.activity.effectstyle.EffectChooseActivity;
import com.vivo.fingerprint.activity.home.sidefingerprint.SideFpHomeFragment;
import com.vivo.fingerprint.activity.home.ultrasonic.FingerprintUltraHomeFragment;
import com.vivo.fingerprint.activity.payment.PaymentActivity;
import com.vivo.fingerprint.activity.quickstart.QuickStartActivity;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.shadows.ShadowFingerprintSensor;
import com.vivo.fingerprint.shadows.ShadowLockSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Open fingerprint settings. HomeActivity, started as the system settings start it after
 * their credential screen (with the password handle), picks the home fragment by sensor kind,
 * lists the sensor's fingerprints, writes its switches to Settings and opens the other screens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private Context mContext;

    /** The device: a sensor of this kind, these fingerprints, PIN 1234 as the screen lock. */
    private void device(int sensorType, String... fingers) {
        mContext = sensor(sensorType);
        for (String finger : fingers) {
            ShadowFingerprintSensor.addFingerprint(USER, finger);
        }
        pin();
    }

    /** The launch intent, with the handle the credential screen hands out for the PIN. */
    private Intent verifiedIntent() {
        return new Intent("android.intent.vivo.fingerprint").setClass(mContext, HomeActivity.class)
                .putExtra("gk_pw_handle", pin());
    }

    private HomeActivity start(Intent intent) {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void homeListsTheSensorsFingerprints() {
        device(3, "Thumb", "Index");
        HomeActivity home = start(verifiedIntent());

        List<String> texts = shown(home);
        assertTrue(texts.toString(), texts.contains("Thumb") && texts.contains("Index"));
        assertTrue(texts.contains("Add fingerprint"));
    }

    @Test
    public void addFingerprintStartsEnrollWithTheVerifiedCredential() {
        device(3, "Thumb");
        HomeActivity home = start(verifiedIntent());
        tap(home, "Add fingerprint");
        ShadowActivity.IntentForResult enroll = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("android.intent.vivo.fingerprint.enroll", enroll.intent.getAction());
        assertEquals(77, enroll.requestCode);
        assertEquals(3, enroll.intent.getIntExtra("open_function", 0));
    }

    @Test
    public void addFingerprintWithoutTheCredential() {
        // started without the credential screen's handle: no token, so no enrollment
        device(3, "Thumb");
        HomeActivity home = start(new Intent(mContext, HomeActivity.class));
        tap(home, "Add fingerprint");
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        // no screen lock at all: it asks for one first
        ShadowLockSettings.setCredential(LockscreenCredential.createNone(), USER);
        home = start(new Intent(mContext, HomeActivity.class));
        tap(home, "Add fingerprint");
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("android.app.action.SET_NEW_PASSWORD", next.intent.getAction());
        assertEquals(77, next.requestCode);
    }

    @Test
    public void switchesWriteTheirSettingsAndAreReadBack() {
        device(3, "Thumb");
        Settings.System.putInt(mContext.getContentResolver(), "udfp_show_dialog_screen_off", 0);
        HomeActivity home = start(verifiedIntent());
        assertEquals(1, Settings.System.getInt(mContext.getContentResolver(), "finger_unlock_open", -1));
        CheckBoxPreference icon = (CheckBoxPreference) pref(home, "offscreen_show_udfp_icon");
        assertFalse(icon.isChecked());

        tap(home, "Show the fingerprint icon when the screen is off");
        assertTrue(icon.isChecked());
        assertEquals(1, Settings.System.getInt(mContext.getContentResolver(), "udfp_show_dialog_screen_off", -1));

        // unlock off asks first; confirmed, it is written and its settings group goes
        tap(home, "Fingerprint unlock");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, Settings.System.getInt(mContext.getContentResolver(), "finger_unlock_open", -1));
        assertNull(icon.getParent().getParent());

        HomeActivity again = start(verifiedIntent());
        assertFalse(((CheckBoxPreference) pref(again, "finger_unlock")).isChecked());
    }

    /** The entries of the screens whose tests start elsewhere, on the homes that show them. */
    @Test
    public void entriesOpenTheirScreens() {
        device(3, "Thumb");
        assertEquals(PaymentActivity.class.getName(), fromHome("Fingerprint payment").getComponent().getClassName());
        assertEquals(EffectChooseActivity.class.getName(),
                fromHome("Fingerprint animation").getComponent().getClassName());
        device(6, "Thumb");
        assertEquals(QuickStartActivity.class.getName(),
                fromHome("Fingerprint quick start").getComponent().getClassName());
    }

    @Test
    public void sensorKindAndCallerPickTheHomeFragment() {
        Object[][] cases = {
                {3, FingerprintHomeFragment.class},
                {4, SideFpHomeFragment.class},
                {6, FingerprintUltraHomeFragment.class},
        };
        for (Object[] c : cases) {
            // another device: the sensor kind the app cached is forgotten
            device((int) c[0]);
            DataManager.getInstance(mContext).setFingerprintSensorType(0);
            assertEquals(c[1], fragmentOf(start(verifiedIntent())).getClass());
        }
        // a children's-mode caller gets the children screen whatever the sensor
        HomeActivity children = start(verifiedIntent().putExtra("source_app", 0));
        assertEquals(ChildrenFingerFragment.class, fragmentOf(children).getClass());
    }

    private static Object fragmentOf(Activity activity) {
        return activity.getFragmentManager().getFragments().get(0);
    }
}
