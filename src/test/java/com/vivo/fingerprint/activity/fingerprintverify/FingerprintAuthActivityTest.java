package com.vivo.fingerprint.activity.fingerprintverify;

import static com.vivo.fingerprint.TestDevice.USER;
import static com.vivo.fingerprint.TestDevice.fromHome;
import static com.vivo.fingerprint.TestDevice.idle;
import static com.vivo.fingerprint.TestDevice.pin;
import static com.vivo.fingerprint.TestDevice.pref;
import static com.vivo.fingerprint.TestDevice.sensor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.Fingerprint;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.shadows.ShadowFingerprintSensor;
import com.vivo.fingerprint.support.widget.FpItemPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Find which finger matches. "Verify fingerprint" on home opens FingerprintAuthActivity,
 * which lists the fingerprints, authenticates on the sensor and marks the one whose finger
 * touches; a finger that matches none is told so.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintAuthActivityTest {
    private Fingerprint mThumb;
    private Fingerprint mIndex;
    private FingerprintAuthActivity mActivity;

    @Before
    public void setUp() {
        sensor(3);
        mThumb = ShadowFingerprintSensor.addFingerprint(USER, "Thumb");
        mIndex = ShadowFingerprintSensor.addFingerprint(USER, "Index");
        pin();
        mActivity = Robolectric.buildActivity(FingerprintAuthActivity.class, fromHome("Verify fingerprint")).setup().get();
        // authentication starts a moment after the screen shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Whether the fingerprint's row shows the mark (pressed, or the dark theme's pressed colour). */
    private boolean marked(Fingerprint fp) {
        View row = ((FpItemPreference) pref(mActivity, String.valueOf(fp.getBiometricId()))).getFingerprintView();
        View layout = row.findViewById(R.id.layout);
        return row.isPressed() || layout != null && layout.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) layout.getBackground()).getColor()
                        == mActivity.getColor(R.color.preference_pressed_color_blacktheme);
    }

    private static String toast() {
        View view = ShadowToast.getLatestToast().getView();
        return String.valueOf(((TextView) (view instanceof TextView ? view
                : view.findViewById(android.R.id.message))).getText());
    }

    private void touch(Fingerprint fp) {
        ShadowFingerprintSensor.touch(fp == null ? 99 : fp.getBiometricId());
        idle();
    }

    @Test
    public void aTouchMarksItsFingerprint() {
        touch(mIndex);
        assertTrue(marked(mIndex));
        assertFalse(marked(mThumb));
        assertEquals("Index", toast());

        // the mark goes after a moment, and the sensor listens for the next finger
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(marked(mIndex));
        touch(mThumb);
        assertTrue(marked(mThumb));
    }

    @Test
    public void aFingerMatchingNoneIsToldSo() {
        touch(null);
        assertEquals("No fingerprint matched", toast());
        assertFalse(marked(mThumb) || marked(mIndex));
    }
}
