package com.vivo.fingerprint.activity.privacyencrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.UserHandle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.vivo.fingerprint.shadows.ShadowFingerprintSensor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 6: privacy and app encryption. Single or double finger verification of the privacy space
 * goes through the system's privacy password screen; closing it asks first. The status lives in
 * Settings.System finger_secure_open.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyEncryptActivityTest {
    private static final ComponentName PASSWORD = new ComponentName("com.android.settings",
            "com.vivo.settings.secret.ChooseSecretLockGeneric");
    private final int mUser = UserHandle.myUserId();
    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        shadowOf(mContext.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintSensor.setSensor(3, 540, 2000, 60);
    }

    private void fingers(int count) {
        for (int i = 0; i < count; i++) {
            ShadowFingerprintSensor.addFingerprint(mUser, "Finger " + i);
        }
    }

    private PrivacyEncryptActivity open() {
        PrivacyEncryptActivity activity = Robolectric.buildActivity(PrivacyEncryptActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list row that shows the text. */
    private static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        AbsListView list = (AbsListView) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean checked(Activity activity, String key) {
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(android.R.id.content);
        return ((CheckBoxPreference) fragment.findPreference(key)).isChecked();
    }

    private int status() {
        return Settings.System.getInt(mContext.getContentResolver(), "finger_secure_open", -1);
    }

    @Test
    public void singleFingerPrivacyIsSetThroughThePrivacyPasswordAndShownOnReopen() {
        fingers(1);
        PrivacyEncryptActivity activity = open();
        assertTrue(checked(activity, "key_privacy_close_finger_verify"));

        tap(activity, "Verify with one finger");
        ShadowActivity.IntentForResult password = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PASSWORD, password.intent.getComponent());
        assertEquals("open", password.intent.getStringExtra("open_or_close_secret_password"));
        shadowOf(activity).receiveResult(password.intent, Activity.RESULT_OK, null);

        assertEquals(1, status());
        activity.finish();
        PrivacyEncryptActivity reopened = open();
        assertTrue(checked(reopened, "key_privacy_single_finger_verify"));
        assertFalse(checked(reopened, "key_privacy_close_finger_verify"));
    }

    @Test
    public void closingAsksFirstAndCancelKeepsTheWay() {
        fingers(2);
        Settings.System.putInt(mContext.getContentResolver(), "finger_secure_open", 2);
        PrivacyEncryptActivity activity = open();
        assertTrue(checked(activity, "key_privacy_double_finger_verify"));

        tap(activity, "Turn off");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, status());
        assertTrue(checked(activity, "key_privacy_double_finger_verify"));
        assertFalse(checked(activity, "key_privacy_close_finger_verify"));

        tap(activity, "Turn off");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, status());
    }

    @Test
    public void doubleFingerNeedsTwoFingersAndARefusedPasswordChangesNothing() {
        fingers(1);
        PrivacyEncryptActivity activity = open();

        // one finger: a second is enrolled first (here: the screen lock is set up first)
        tap(activity, "Verify with two fingers");
        ShadowActivity.IntentForResult enroll = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.app.action.SET_NEW_PASSWORD", enroll.intent.getAction());
        assertEquals(8, enroll.intent.getIntExtra("open_function", 0));
        shadowOf(activity).receiveResult(enroll.intent, Activity.RESULT_OK, null);
        assertEquals(-1, status());

        ShadowFingerprintSensor.addFingerprint(mUser, "Second");
        tap(activity, "Verify with two fingers");
        ShadowActivity.IntentForResult password = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PASSWORD, password.intent.getComponent());
        shadowOf(activity).receiveResult(password.intent, Activity.RESULT_CANCELED, null);
        assertEquals(-1, status());
        shadowOf(activity).receiveResult(password.intent, Activity.RESULT_OK, null);
        assertEquals(2, status());
    }

    @Test
    public void fiveChildFingerprintsBlockPrivacyVerification() {
        fingers(1);
        for (int i = 0; i < 5; i++) {
            ShadowFingerprintSensor.addFingerprint(mUser, "Child " + i, 2);
        }
        PrivacyEncryptActivity activity = open();
        tap(activity, "Verify with one finger");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(-1, status());
    }
}
