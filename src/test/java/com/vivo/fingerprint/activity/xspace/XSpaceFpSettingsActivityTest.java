/*
 * Robolectric tests of the second-space fingerprint screens, backed by ShadowFingerprintSensor,
 * which holds each user's fingerprints and tags some with the second-space type. setUp picks
 * sensor type 1, turns exclusive_fp_support_xspace on and keeps a password handle from pin().
 * Tests seed fingerprints, open the settings, chooser or manage activity, tap entries by title and
 * answer dialogs. They then check the stored verify way, the counts from FingerprintManagerWrapper
 * and which way preference is checked.
 */
package com.vivo.fingerprint.activity.xspace;

import static com.vivo.fingerprint.TestDevice.USER;
import static com.vivo.fingerprint.TestDevice.click;
import static com.vivo.fingerprint.TestDevice.enrollFrom;
import static com.vivo.fingerprint.TestDevice.idle;
import static com.vivo.fingerprint.TestDevice.open;
import static com.vivo.fingerprint.TestDevice.pin;
import static com.vivo.fingerprint.TestDevice.pref;
import static com.vivo.fingerprint.TestDevice.sensor;
import static com.vivo.fingerprint.TestDevice.shown;
import static com.vivo.fingerprint.TestDevice.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.vivo.fingerprint.shadows.ShadowFingerprintSensor;
import com.vivo.fingerprint.support.plugin.xspace.XSpaceVerifyWayPreference;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Second-space fingerprints. The second space is unlocked by the common fingerprints, by
 * fingerprints of its own (enrolled after the password, kept by the sensor as second-space
 * fingerprints) or not at all; the way is kept in Settings.System xspace_fingerprint_verify_way.
 */
@RunWith(RobolectricTestRunner.class)
public class XSpaceFpSettingsActivityTest {
    /**
     * Fingerprint type passed to addFingerprint to make a second-space fingerprint, and expected
     * in the edit intent.
     */
    private static final int XSPACE = FingerprintManagerWrapper.XSPACE_FINGERPRINT_TYPE;
    private Context mContext;
    /**
     * Handle from pin(), returned as gk_pw_handle in the password screen's result so the exclusive
     * flow can go on to enrollment.
     */
    private long mHandle;

    @Before
    public void setUp() {
        mContext = sensor(1);
        Settings.System.putInt(mContext.getContentResolver(), "exclusive_fp_support_xspace", 1);
        mHandle = pin();
    }

    private static boolean chosen(Activity activity, String key) {
        // The cast throws if the key belongs to a preference of another type.
        return ((XSpaceVerifyWayPreference) pref(activity, key)).getIsButtonChecked();
    }

    private int verifyWay() {
        // -1 means the way was never written.
        return Settings.System.getInt(mContext.getContentResolver(), "xspace_fingerprint_verify_way", -1);
    }

    @Test
    public void exclusiveFingerprintIsEnrolledAfterThePasswordAndKept() {
        ShadowFingerprintSensor.addFingerprint(USER, "Thumb");
        XSpaceFpSettingsActivity activity = open(XSpaceFpSettingsActivity.class);
        // With no way stored, the "close" option is the checked one.
        assertTrue(chosen(activity, "key_xspace_close_exclusive_verify"));

        tap(activity, "Exclusive fingerprint");
        // Choosing exclusive fingerprints first starts the new-password screen for a result, with
        // confirm_password set.
        ShadowActivity.IntentForResult password = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.app.action.SET_NEW_PASSWORD", password.intent.getAction());
        assertTrue(password.intent.getBooleanExtra("confirm_password", false));
        // Returning RESULT_OK with the handle moves the flow on; idle() lets it start the
        // enrollment activity.
        shadowOf(activity).receiveResult(password.intent, Activity.RESULT_OK,
                new Intent().putExtra("gk_pw_handle", mHandle));
        idle();
        ShadowActivity.IntentForResult enroll = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(13, enroll.intent.getIntExtra("open_function", 0));

        // enrollFrom runs enrollment from that intent through to its Finish button.
        enrollFrom(activity, enroll.intent, "Finish");

        // Way 1 is stored, one second-space fingerprint is added, and the common Thumb is left
        // alone; the new one is listed under a default name.
        assertEquals(1, verifyWay());
        assertEquals(1, FingerprintManagerWrapper.getInstance(mContext).getXspaceFingerprintsCount());
        assertEquals(1, FingerprintManagerWrapper.getInstance(mContext).getNormalFingerprintsCount());
        assertTrue(chosen(activity, "key_exclusive_fp_verify_way"));
        assertTrue(shown(activity).contains("Fingerprint 1"));
    }

    @Test
    public void goingFromDoubleToSingleKeepsOnlyTheChosenFingerprint() {
        ShadowFingerprintSensor.setSensor(6, 540, 2000, 200);
        ShadowFingerprintSensor.addFingerprint(USER, "Thumb");
        ShadowFingerprintSensor.addFingerprint(USER, "Left", XSPACE);
        int right = ShadowFingerprintSensor.addFingerprint(USER, "Right", XSPACE).getBiometricId();
        // Way 2 is stored with two second-space fingerprints; the exclusive preference is shown
        // checked.
        Settings.System.putInt(mContext.getContentResolver(), "xspace_fingerprint_verify_way", 2);
        XSpaceFpSettingsActivity activity = open(XSpaceFpSettingsActivity.class);
        assertTrue(chosen(activity, "key_exclusive_fp_verify_way"));

        tap(activity, "Exclusive fingerprint");
        AlertDialog ways = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the ways dialog leads to the chooser, started for a result.
        ways.getListView().performItemClick(null, 0, 0);
        idle();
        Intent choose = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Robolectric does not launch started activities, so the chooser is built by hand from the
        // captured intent.
        ChooseXSpaceFpActivity chooser = Robolectric.buildActivity(ChooseXSpaceFpActivity.class, choose).setup().get();
        idle();
        // The chooser offers only second-space fingerprints, not the common Thumb.
        assertTrue(shown(chooser).containsAll(java.util.Arrays.asList("Left", "Right")));
        assertFalse(shown(chooser).contains("Thumb"));
        tap(chooser, "Right");
        click(chooser.getWindow().getDecorView(), "OK");

        // Only Right stays after OK, the way drops to 1, and the common count is unchanged.
        assertEquals(1, verifyWay());
        List<android.hardware.fingerprint.Fingerprint> kept =
                FingerprintManagerWrapper.getInstance(mContext).getXSpaceFingerprints();
        assertEquals(1, kept.size());
        assertEquals(right, kept.get(0).getBiometricId());
        assertEquals(1, FingerprintManagerWrapper.getInstance(mContext).getNormalFingerprintsCount());
    }

    @Test
    public void closingAsksAndThenDeletesTheSecondSpaceFingerprints() {
        ShadowFingerprintSensor.addFingerprint(USER, "Thumb");
        ShadowFingerprintSensor.addFingerprint(USER, "Own", XSPACE);
        Settings.System.putInt(mContext.getContentResolver(), "xspace_fingerprint_verify_way", 1);
        XSpaceFpSettingsActivity activity = open(XSpaceFpSettingsActivity.class);
        assertTrue(shown(activity).contains("Own"));

        tap(activity, "Turn off");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(chosen(activity, "key_exclusive_fp_verify_way"));
        assertEquals(1, FingerprintManagerWrapper.getInstance(mContext).getXspaceFingerprintsCount());

        tap(activity, "Turn off");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, verifyWay());
        assertEquals(0, FingerprintManagerWrapper.getInstance(mContext).getXspaceFingerprintsCount());
        assertEquals(1, FingerprintManagerWrapper.getInstance(mContext).getNormalFingerprintsCount());
        assertTrue(chosen(activity, "key_xspace_close_exclusive_verify"));
    }

    @Test
    public void managingListsOnlyTheSecondSpaceFingerprintsAndEditsThemAsSuch() {
        ShadowFingerprintSensor.addFingerprint(USER, "Thumb");
        ShadowFingerprintSensor.addFingerprint(USER, "Left", XSPACE);
        int right = ShadowFingerprintSensor.addFingerprint(USER, "Right", XSPACE).getBiometricId();
        ManageExclusiveFpActivity activity = open(ManageExclusiveFpActivity.class);
        List<String> shown = shown(activity);
        // The manage list holds only second-space fingerprints, not the common Thumb.
        assertTrue(shown.containsAll(java.util.Arrays.asList("Left", "Right")));
        assertFalse(shown.contains("Thumb"));

        tap(activity, "Right");
        // Tapping a fingerprint starts the editor with its biometric id and the second-space type,
        // so the edit applies to that kind of fingerprint.
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(right, edit.getIntExtra("fingerprint_id", 0));
        assertEquals(XSPACE, edit.getIntExtra("fingerprint_type", 0));
    }
}
