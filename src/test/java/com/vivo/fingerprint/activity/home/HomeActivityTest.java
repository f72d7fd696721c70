package com.vivo.fingerprint.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.UserHandle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockscreenCredential;
import com.vivo.fingerprint.activity.children.ChildrenFingerFragment;
import com.vivo.fingerprint.activity.effectstyle.EffectChooseActivity;
import com.vivo.fingerprint.activity.fingerprintverify.FingerprintAuthActivity;
import com.vivo.fingerprint.activity.home.sidefingerprint.SideFpHomeFragment;
import com.vivo.fingerprint.activity.home.ultrasonic.FingerprintUltraHomeFragment;
import com.vivo.fingerprint.activity.payment.PaymentActivity;
import com.vivo.fingerprint.activity.quickstart.QuickStartActivity;
import com.vivo.fingerprint.activity.unlockarea.UnlockingAreaActivity;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.helper.TokenHelper;
import com.vivo.fingerprint.shadows.ShadowFingerprintSensor;
import com.vivo.fingerprint.shadows.ShadowLockSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 1: open fingerprint settings. HomeActivity, started as the system settings start it after
 * their credential screen (with the password handle), picks the home fragment by sensor kind,
 * lists the sensor's fingerprints, writes its switches to Settings and opens the other screens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final int mUser = UserHandle.myUserId();
    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        shadowOf(mContext.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        // the token is the app's own static: a new process starts without one
        ReflectionHelpers.setStaticField(TokenHelper.class, "mToken", null);
    }

    /** The device: a sensor of this kind, these fingerprints, PIN 1234 as the screen lock. */
    private void device(int sensorType, String... fingers) {
        ShadowFingerprintSensor.setSensor(sensorType, 540, 2000, 60);
        for (String finger : fingers) {
            ShadowFingerprintSensor.addFingerprint(mUser, finger);
        }
        new LockPatternUtils(mContext).setLockCredential(LockscreenCredential.createPin("1234"),
                LockscreenCredential.createNone(), mUser);
    }

    /** The launch intent, with the handle the credential screen hands out for the PIN. */
    static Intent verifiedIntent(Context context, int user) {
        long handle = new LockPatternUtils(context).verifyCredential(
                LockscreenCredential.createPin("1234"), user,
                LockPatternUtils.VERIFY_FLAG_REQUEST_GK_PW_HANDLE).getGatekeeperPasswordHandle();
        return new Intent("android.intent.vivo.fingerprint").setClass(context, HomeActivity.class)
                .putExtra("gk_pw_handle", handle);
    }

    private HomeActivity start(Intent intent) {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.findViewById(android.R.id.content), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Clicks the home list's row with this title, as a finger would. */
    static void clickRow(Activity activity, String title) {
        ListView list = ((PreferenceFragment) fragmentOf(activity)).getView().findViewById(android.R.id.list);
        for (int position = 0; position < list.getCount(); position++) {
            Object item = list.getItemAtPosition(position);
            if (item instanceof Preference && title.equals(String.valueOf(((Preference) item).getTitle()))) {
                list.performItemClick(list.getAdapter().getView(position, null, list), position,
                        list.getItemIdAtPosition(position));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void homeListsTheSensorsFingerprints() {
        device(3, "Thumb", "Index");
        HomeActivity home = start(verifiedIntent(mContext, mUser));

        List<String> texts = texts(home);
        assertTrue(texts.toString(), texts.contains("Thumb") && texts.contains("Index"));
        assertTrue(texts.contains("Add fingerprint"));
    }

    @Test
    public void addFingerprintStartsEnrollWithTheVerifiedCredential() {
        device(3, "Thumb");
        HomeActivity home = start(verifiedIntent(mContext, mUser));
        clickRow(home, "Add fingerprint");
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
        clickRow(home, "Add fingerprint");
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        // no screen lock at all: it asks for one first
        ShadowLockSettings.setCredential(LockscreenCredential.createNone(), mUser);
        home = start(new Intent(mContext, HomeActivity.class));
        clickRow(home, "Add fingerprint");
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("android.app.action.SET_NEW_PASSWORD", next.intent.getAction());
        assertEquals(77, next.requestCode);
    }

    @Test
    public void switchesWriteTheirSettingsAndAreReadBack() {
        device(3, "Thumb");
        Settings.System.putInt(mContext.getContentResolver(), "udfp_show_dialog_screen_off", 0);
        HomeActivity home = start(verifiedIntent(mContext, mUser));
        assertEquals(1, Settings.System.getInt(mContext.getContentResolver(), "finger_unlock_open", -1));
        CheckBoxPreference icon = (CheckBoxPreference) findPreference(home, "offscreen_show_udfp_icon");
        assertFalse(icon.isChecked());

        clickRow(home, "Show the fingerprint icon when the screen is off");
        assertTrue(icon.isChecked());
        assertEquals(1, Settings.System.getInt(mContext.getContentResolver(), "udfp_show_dialog_screen_off", -1));

        // unlock off asks first; confirmed, it is written and its settings group goes
        clickRow(home, "Fingerprint unlock");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Settings.System.getInt(mContext.getContentResolver(), "finger_unlock_open", -1));
        assertNull(icon.getParent().getParent());

        HomeActivity again = start(verifiedIntent(mContext, mUser));
        assertFalse(((CheckBoxPreference) findPreference(again, "finger_unlock")).isChecked());
    }

    private static Preference findPreference(Activity activity, String key) {
        return ((PreferenceFragment) fragmentOf(activity)).findPreference(key);
    }

    @Test
    public void entriesOpenTheirScreens() {
        opens(3, "Verify fingerprint", FingerprintAuthActivity.class,
                "Fingerprint payment", PaymentActivity.class,
                "Fingerprint animation", EffectChooseActivity.class);
    }

    @Test
    public void ultrasonicEntriesOpenTheirScreens() {
        opens(6, "Unlocking area", UnlockingAreaActivity.class,
                "Fingerprint quick start", QuickStartActivity.class);
    }

    /** Clicks each entry on the home of this sensor kind and comes back, as a user would. */
    private void opens(int sensorType, Object... rowsAndScreens) {
        device(sensorType, "Thumb");
        ActivityController<HomeActivity> controller =
                Robolectric.buildActivity(HomeActivity.class, verifiedIntent(mContext, mUser)).setup();
        for (int i = 0; i < rowsAndScreens.length; i += 2) {
            clickRow(controller.get(), (String) rowsAndScreens[i]);
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(((Class<?>) rowsAndScreens[i + 1]).getName(), next.getComponent().getClassName());
            controller.pause().resume();
        }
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
            DataManager.getInstance(mContext).setFingerprintSensorType(0);
            device((int) c[0]);
            assertEquals(c[1], fragmentOf(start(verifiedIntent(mContext, mUser))).getClass());
        }
        // a children's-mode caller gets the children screen whatever the sensor
        HomeActivity children = start(verifiedIntent(mContext, mUser).putExtra("source_app", 0));
        assertEquals(ChildrenFingerFragment.class, fragmentOf(children).getClass());
    }

    private static Object fragmentOf(Activity activity) {
        return activity.getFragmentManager().getFragments().get(0);
    }
}
