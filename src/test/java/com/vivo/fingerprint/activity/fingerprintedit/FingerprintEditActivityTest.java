/*
 * Robolectric tests for FingerprintEditActivity, driven through a real HomeActivity. setUp enrolls
 * "Thumb" and "Index" and opens home with a PIN handle. editFromHome taps a row and builds the
 * edit screen from the intent home started. backToHome hands the edit screen's result back to home
 * and resumes home so that it reloads its list. Each test checks both the names stored by the
 * sensor and the texts shown on home.
 */
package com.vivo.fingerprint.activity.fingerprintedit;

import static com.vivo.fingerprint.TestDevice.USER;
import static com.vivo.fingerprint.TestDevice.click;
import static com.vivo.fingerprint.TestDevice.enrolledNames;
import static com.vivo.fingerprint.TestDevice.idle;
import static com.vivo.fingerprint.TestDevice.idleFor;
import static com.vivo.fingerprint.TestDevice.pin;
import static com.vivo.fingerprint.TestDevice.sensor;
import static com.vivo.fingerprint.TestDevice.shown;
import static com.vivo.fingerprint.TestDevice.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.home.HomeActivity;
import com.vivo.fingerprint.helper.DeleteSoundHelper;
import com.vivo.fingerprint.shadows.ShadowFingerprintSensor;
import com.vivo.fingerprint.support.plugin.edit.FingerprintEditView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Rename or delete a fingerprint. A fingerprint clicked in the home list opens
 * FingerprintEditActivity; its new name or its removal reaches the sensor, and home shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintEditActivityTest {
    private Context mContext;
    private ActivityController<HomeActivity> mHome;

    @Before
    public void setUp() {
        mContext = sensor(3);
        ShadowFingerprintSensor.addFingerprint(USER, "Thumb");
        ShadowFingerprintSensor.addFingerprint(USER, "Index");
        mHome = Robolectric.buildActivity(HomeActivity.class,
                new Intent(mContext, HomeActivity.class).putExtra("gk_pw_handle", pin())).setup();
        idle();
    }

    /** Clicks the fingerprint's row on home; returns the edit screen it opens. */
    private FingerprintEditActivity editFromHome(String name) {
        tap(mHome.get(), name);
        // Peek leaves the intent queued, so that backToHome can later take the same entry and
        // deliver the result to it.
        ShadowActivity.IntentForResult edit = shadowOf(mHome.get()).peekNextStartedActivityForResult();
        assertEquals(FingerprintEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        // Home is paused while the edit screen runs; resuming it in backToHome is what makes it
        // refresh its list.
        mHome.pause();
        FingerprintEditActivity activity =
                Robolectric.buildActivity(FingerprintEditActivity.class, edit.intent).setup().get();
        idle();
        return activity;
    }

    /** The edit screen closes; home gets its result and comes back to the front. */
    private void backToHome(FingerprintEditActivity edit) {
        assertTrue(edit.isFinishing());
        // This takes the entry that editFromHome only peeked at.
        ShadowActivity.IntentForResult forResult = shadowOf(mHome.get()).getNextStartedActivityForResult();
        shadowOf(mHome.get()).receiveResult(forResult.intent, shadowOf(edit).getResultCode(),
                shadowOf(edit).getResultIntent());
        mHome.resume();
        idle();
    }

    @Test
    public void renameShowsTheNewNameOnHome() {
        FingerprintEditActivity edit = editFromHome("Thumb");
        EditText field = ((FingerprintEditView) edit.findViewById(R.id.finger_edit)).getEditText();
        assertEquals("Thumb", field.getText().toString());
        field.setText("Left thumb");
        click(edit.getWindow().getDecorView(), "Done");
        backToHome(edit);

        // The renamed finger keeps its place in the list.
        assertEquals(List.of("Left thumb", "Index"), enrolledNames());
        List<String> home = shown(mHome.get());
        assertTrue(home.toString(), home.contains("Left thumb"));
        assertFalse(home.contains("Thumb"));
    }

    @Test
    public void deleteRemovesTheFingerprint() {
        FingerprintEditActivity edit = editFromHome("Index");
        edit.findViewById(R.id.delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message starts with U+200E, the left-to-right mark, so the expected string has to
        // include it.
        assertEquals("\u200EDelete the fingerprint Index?",
                shadowOf(dialog).getMessage().toString());
        // Confirming the dialog starts the removal; the edit screen finishes only after the delete
        // sound.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the screen closes once the delete sound has played
        idleFor(1);
        backToHome(edit);

        assertEquals(List.of("Thumb"), enrolledNames());
        List<String> home = shown(mHome.get());
        assertFalse(home.contains("Index"));
        assertTrue(home.contains("Thumb"));
    }

    @Test
    public void nameFieldWeighsCjkCharactersTwoUpToThirty() {
        EditText field = ((FingerprintEditView) editFromHome("Thumb").findViewById(R.id.finger_edit)).getEditText();
        // Thirty one-weight characters fill the cap of 30, so the appended "b" is refused with a
        // toast.
        field.setText("a".repeat(30));
        field.append("b");
        assertEquals("a".repeat(30), field.getText().toString());
        assertEquals("The name is too long", ShadowToast.getTextOfLatestToast());

        // Chinese characters and the rest of the CJK range (kana here) weigh two
        field.setText("\u4e2d".repeat(14) + "\u3042");
        field.append("b");
        assertEquals("\u4e2d".repeat(14) + "\u3042", field.getText().toString());

        // of a longer input, what still fits is kept
        field.setText("a".repeat(28));
        // 28 + "x" + "y" reaches 30, so "z" is dropped while "x" and "y" are kept.
        field.append("xyz");
        assertEquals("a".repeat(28) + "xy", field.getText().toString());

        // a replaced selection weighs what stays beside it
        field.setText("a".repeat(28) + "\u4e2d");
        // The text weighs 28 + 2 = 30; removing the first "a" leaves 29, and adding a 2-weight
        // character would give 31, so nothing is inserted and only the removal takes effect.
        field.getText().replace(0, 1, "\u4e2d");
        assertEquals("a".repeat(27) + "\u4e2d", field.getText().toString());
    }

    @Test
    public void aStoredNameOverTheCapOpensCutToIt() {
        // A 31-character name is over the cap; pausing and resuming home makes it list the new
        // finger.
        ShadowFingerprintSensor.addFingerprint(USER, "a".repeat(31));
        mHome.pause().resume();
        idle();
        EditText field = ((FingerprintEditView) editFromHome("a".repeat(31)).findViewById(R.id.finger_edit)).getEditText();
        assertEquals("a".repeat(30), field.getText().toString());
        // The cursor is placed at the end of the shortened name.
        assertEquals(30, field.getSelectionEnd());
        // the delete sound helper outlives the screen, as it does the process here
        DeleteSoundHelper.getInstance(mContext).release();
    }
}
