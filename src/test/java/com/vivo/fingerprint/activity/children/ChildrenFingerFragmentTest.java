/*
 * Drives the home screen opened with source_app 0 against the Robolectric fingerprint sensor and
 * checks three things: it shows and counts only children-type fingerprints, adding a fingerprint
 * and turning on the child unlock switch both go through enrollment, and adding is disabled once
 * five fingerprints of any type exist. Each test starts from setUp, which clears process state
 * through sensor(1) and sets a PIN lock whose gatekeeper handle open() sends in the start intent.
 * Tests add fingerprints through ShadowFingerprintSensor, then either open the screen or take
 * mHome through pause and resume before reading what it shows.
 */
package com.vivo.fingerprint.activity.children;

import static com.vivo.fingerprint.TestDevice.USER;
import static com.vivo.fingerprint.TestDevice.enrollFrom;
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

import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.provider.Settings;

import com.vivo.fingerprint.activity.home.HomeActivity;
import com.vivo.fingerprint.shadows.ShadowFingerprintSensor;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * Children's fingerprints. The home screen opened for the child (source_app 0) lists the
 * child's fingerprints only, adds one through the enrollment (which the sensor keeps as a child's
 * fingerprint) and keeps the child unlock switch in Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ChildrenFingerFragmentTest {
    /**
     * Application context from sensor(1); used to build the start intent, read Settings.System and
     * get the wrapper's counts.
     */
    private Context mContext;
    /**
     * Gatekeeper password handle from pin(); every open() sends it as the gk_pw_handle extra.
     */
    private long mHandle;
    /**
     * Kept so a test can pause and resume the same screen and read its preferences through pref.
     */
    private ActivityController<HomeActivity> mHome;

    @Before
    public void setUp() {
        // Sensor type 1, with no token, singleton, sticky event or click time left over from an
        // earlier test; the PIN is set on top of that state.
        mContext = sensor(1);
        mHandle = pin();
    }

    private HomeActivity open() {
        // The same extras on every start, so each test sees the child's screen with the handle
        // from setUp.
        Intent intent = new Intent(mContext, HomeActivity.class).putExtra("source_app", 0)
                .putExtra("gk_pw_handle", mHandle);
        mHome = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // Runs work posted during setup, so the list is filled before the test reads it.
        idle();
        return mHome.get();
    }

    /**
     * A result of -1 means the key was never written, which keeps an untouched switch apart from
     * one written as 0.
     */
    private int childUnlock() {
        return Settings.System.getInt(mContext.getContentResolver(), "fingerprint_unlock_children_mode", -1);
    }

    @Test
    public void listsTheChildsFingerprintsAndAddsOneThroughTheEnrollment() {
        // One normal and one children-type fingerprint: only Kid may appear.
        ShadowFingerprintSensor.addFingerprint(USER, "Thumb");
        ShadowFingerprintSensor.addFingerprint(USER, "Kid", FingerprintManagerWrapper.CHILDREN_FINGERPRINT_TYPE);
        HomeActivity home = open();
        List<String> shown = shown(home);
        assertTrue(shown.toString(), shown.contains("Kid"));
        assertFalse(shown.contains("Thumb"));

        // The enrollment is captured, not started, so enrollFrom runs the enroll screen itself and
        // hands its result back to home.
        tap(home, "Add fingerprint");
        ShadowActivity.IntentForResult enroll = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(6, enroll.intent.getIntExtra("open_function", 0));
        enrollFrom(home, enroll.intent, "OK");
        // Pause and resume make the screen read the sensor again after the result.
        mHome.pause().resume();
        idle();

        // the new finger is the child's: listed here, not among the normal ones
        assertEquals(2, FingerprintManagerWrapper.getInstance(mContext).getChildrenFingerprintsCount());
        // Children 2 (Kid plus the new finger) and normal 1 (Thumb alone) show that the sensor
        // stored the new finger as the children type; it then appears as Fingerprint 1.
        assertEquals(1, FingerprintManagerWrapper.getInstance(mContext).getNormalFingerprintsCount());
        shown = shown(home);
        assertTrue(shown.toString(), shown.contains("Kid") && shown.contains("Fingerprint 1"));
    }

    @Test
    public void childUnlockNeedsAChildsFingerprint() {
        // With no children fingerprint, the switch tap starts enrollment with open_function 6
        // instead of turning on; after the resume the setting reads 0 and the box stays unchecked.
        HomeActivity home = open();
        tap(home, "Unlock with children's fingerprints");
        assertEquals(6, shadowOf(home).getNextStartedActivityForResult().intent.getIntExtra("open_function", 0));
        mHome.pause().resume();
        assertEquals(0, childUnlock());
        assertFalse(((CheckBoxPreference) pref(mHome.get(), "finger_unlock_children")).isChecked());

        // Once a children fingerprint exists, the same tap writes 1 and starts no activity.
        ShadowFingerprintSensor.addFingerprint(USER, "Kid", FingerprintManagerWrapper.CHILDREN_FINGERPRINT_TYPE);
        tap(home, "Unlock with children's fingerprints");
        assertEquals(1, childUnlock());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void fiveFingerprintsOfAnyKindStopAdding() {
        // Three normal fingerprints plus one children fingerprint make four, and adding stays
        // enabled; a fifth, of the children type, disables it after a resume, so the limit of five
        // counts both kinds.
        for (int i = 0; i < 3; i++) {
            ShadowFingerprintSensor.addFingerprint(USER, "Finger " + i);
        }
        ShadowFingerprintSensor.addFingerprint(USER, "Kid", FingerprintManagerWrapper.CHILDREN_FINGERPRINT_TYPE);
        open();
        assertTrue(pref(mHome.get(), "fingerprint_add").isEnabled());
        ShadowFingerprintSensor.addFingerprint(USER, "Kid 2", FingerprintManagerWrapper.CHILDREN_FINGERPRINT_TYPE);
        mHome.pause().resume();
        assertFalse(pref(mHome.get(), "fingerprint_add").isEnabled());
    }
}
