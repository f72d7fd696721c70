/*
 * Drives PrivacyEncryptActivity through the TestDevice helpers; status reads the stored way and
 * checked reads the boxes. Turning a way on starts the PASSWORD screen for a result, and only a
 * RESULT_OK result writes the value. A missing second finger first sends the user to enrollment,
 * which here begins with the lock setup. Closing goes through a confirmation dialog. Every test
 * starts from setUp's sensor(3) context.
 */
package com.vivo.fingerprint.activity.privacyencrypt;

import static com.vivo.fingerprint.TestDevice.USER;
import static com.vivo.fingerprint.TestDevice.idle;
import static com.vivo.fingerprint.TestDevice.open;
import static com.vivo.fingerprint.TestDevice.pref;
import static com.vivo.fingerprint.TestDevice.sensor;
import static com.vivo.fingerprint.TestDevice.tap;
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
import android.preference.CheckBoxPreference;
import android.provider.Settings;

import com.vivo.fingerprint.shadows.ShadowFingerprintSensor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Privacy and app encryption. Single or double finger verification of the privacy space
 * goes through the system's privacy password screen; closing it asks first. The status lives in
 * Settings.System finger_secure_open.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyEncryptActivityTest {
    /**
     * Every successful verification choice must pass through this system screen; the tests compare
     * each started intent's component to it.
     */
    private static final ComponentName PASSWORD = new ComponentName("com.android.settings",
            "com.vivo.settings.secret.ChooseSecretLockGeneric");
    private Context mContext;

    @Before
    public void setUp() {
        mContext = sensor(3);
    }

    /**
     * Enrolls count ordinary fingerprints named "Finger 0" onward; zero enrolls none.
     */
    private void fingers(int count) {
        for (int i = 0; i < count; i++) {
            ShadowFingerprintSensor.addFingerprint(USER, "Finger " + i);
        }
    }

    private static boolean checked(Activity activity, String key) {
        return ((CheckBoxPreference) pref(activity, key)).isChecked();
    }

    /**
     * -1 means the key was never written; the tests expect 1 for one finger, 2 for two fingers and
     * 0 after turning off.
     */
    private int status() {
        return Settings.System.getInt(mContext.getContentResolver(), "finger_secure_open", -1);
    }

    @Test
    public void singleFingerPrivacyIsSetThroughThePrivacyPasswordAndShownOnReopen() {
        fingers(1);
        PrivacyEncryptActivity activity = open(PrivacyEncryptActivity.class);
        // With nothing stored, the off box is the one checked on opening.
        assertTrue(checked(activity, "key_privacy_close_finger_verify"));

        tap(activity, "Verify with one finger");
        ShadowActivity.IntentForResult password = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PASSWORD, password.intent.getComponent());
        // The password screen gets the extra "open", and the status is written only after its
        // result comes back OK.
        assertEquals("open", password.intent.getStringExtra("open_or_close_secret_password"));
        shadowOf(activity).receiveResult(password.intent, Activity.RESULT_OK, null);

        assertEquals(1, status());
        activity.finish();
        PrivacyEncryptActivity reopened = open(PrivacyEncryptActivity.class);
        assertTrue(checked(reopened, "key_privacy_single_finger_verify"));
        assertFalse(checked(reopened, "key_privacy_close_finger_verify"));
    }

    @Test
    public void closingAsksFirstAndCancelKeepsTheWay() {
        fingers(2);
        Settings.System.putInt(mContext.getContentResolver(), "finger_secure_open", 2);
        PrivacyEncryptActivity activity = open(PrivacyEncryptActivity.class);
        assertTrue(checked(activity, "key_privacy_double_finger_verify"));

        tap(activity, "Turn off");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancel keeps both the stored 2 and the boxes as they were; a second Turn off confirmed
        // with the positive button writes 0.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, status());
        assertTrue(checked(activity, "key_privacy_double_finger_verify"));
        assertFalse(checked(activity, "key_privacy_close_finger_verify"));

        tap(activity, "Turn off");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, status());
    }

    @Test
    public void doubleFingerNeedsTwoFingersAndARefusedPasswordChangesNothing() {
        fingers(1);
        PrivacyEncryptActivity activity = open(PrivacyEncryptActivity.class);

        // one finger: a second is enrolled first (here: the screen lock is set up first)
        tap(activity, "Verify with two fingers");
        ShadowActivity.IntentForResult enroll = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.app.action.SET_NEW_PASSWORD", enroll.intent.getAction());
        // The lock setup is started with open_function 8. Its OK result, with still only one
        // finger enrolled, writes nothing, unlike the payment page, which falls back to one
        // finger.
        assertEquals(8, enroll.intent.getIntExtra("open_function", 0));
        shadowOf(activity).receiveResult(enroll.intent, Activity.RESULT_OK, null);
        assertEquals(-1, status());

        ShadowFingerprintSensor.addFingerprint(USER, "Second");
        tap(activity, "Verify with two fingers");
        ShadowActivity.IntentForResult password = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PASSWORD, password.intent.getComponent());
        // A canceled password result leaves -1, and an OK result for the same intent then writes
        // 2, so only the result code decides.
        shadowOf(activity).receiveResult(password.intent, Activity.RESULT_CANCELED, null);
        assertEquals(-1, status());
        shadowOf(activity).receiveResult(password.intent, Activity.RESULT_OK, null);
        assertEquals(2, status());
    }

    @Test
    public void fiveChildFingerprintsBlockPrivacyVerification() {
        fingers(1);
        for (int i = 0; i < 5; i++) {
            ShadowFingerprintSensor.addFingerprint(USER, "Child " + i, 2);
        }
        PrivacyEncryptActivity activity = open(PrivacyEncryptActivity.class);
        tap(activity, "Verify with one finger");
        // With five children's fingerprints added, the one-finger tap starts no screen and writes
        // nothing.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(-1, status());
    }
}
