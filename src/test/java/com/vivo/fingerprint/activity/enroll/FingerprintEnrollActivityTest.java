/*
 * Robolectric tests for FingerprintEnrollActivity. Each test drives the activity through
 * ShadowFingerprintSensor events: enrollTouch for progress steps, enrollHelp for help codes and
 * enrollError for errors. start() sets three enroll steps, so three touches complete one finger.
 * The current page is the fragment in R.id.content, and the sensor type decides which family of
 * pages is shown: optical, rear or side. What ends up enrolled is checked through enrolledNames().
 */
package com.vivo.fingerprint.activity.enroll;

import static com.vivo.fingerprint.TestDevice.enrolledNames;
import static com.vivo.fingerprint.TestDevice.idleFor;
import static com.vivo.fingerprint.TestDevice.pin;
import static com.vivo.fingerprint.TestDevice.shown;
import static com.vivo.fingerprint.TestDevice.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.internal.widget.LockPatternUtils;
import com.vivo.fingerprint.R;
import com.vivo.fingerprint.TestDevice;
import com.vivo.fingerprint.activity.enroll.back.BackEnrollInstructionFragment;
import com.vivo.fingerprint.activity.enroll.back.BackEnrollingFragment;
import com.vivo.fingerprint.activity.enroll.optical.OpticalEnrollFinishFragment;
import com.vivo.fingerprint.activity.enroll.optical.OpticalEnrollInstructionFragment;
import com.vivo.fingerprint.activity.enroll.optical.OpticalEnrollingFragment;
import com.vivo.fingerprint.activity.enroll.side.SideEnrollInstructionFragment;
import com.vivo.fingerprint.activity.enroll.side.SideEnrollingFragment;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.shadows.ShadowFingerprintSensor;
import com.vivo.fingerprint.support.widget.toastview.ToastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Enroll a fingerprint, from the enroll intent with the credential handle that the system's
 * credential screen returns, on the sensor stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestDevice.App.class)
public class FingerprintEnrollActivityTest {
    /**
     * The help code the tests send when a finger lands; on rear and side sensors it moves the
     * instruction page to the enrolling page.
     */
    private static final int FINGER_DOWN = 1001;

    /** Sets the sensor kind, a PIN, and starts the flow with the PIN's handle (0: none). */
    private FingerprintEnrollActivity start(int sensorType, boolean withHandle) {
        ShadowFingerprintSensor.setSensor(sensorType, 540, 2000, 60);
        // Three steps, so touches(3) completes one enrollment and touches(1) leaves it partial.
        ShadowFingerprintSensor.setEnrollSteps(3);
        // pin() sets a PIN and returns its handle; when withHandle is false the intent carries 0
        // instead, and the flow then has no credential.
        long handle = pin();
        Intent intent = new Intent("android.intent.vivo.fingerprint.enroll").setClass(RuntimeEnvironment.getApplication(),
                FingerprintEnrollActivity.class).putExtra("gk_pw_handle", withHandle ? handle : 0);
        FingerprintEnrollActivity activity =
                Robolectric.buildActivity(FingerprintEnrollActivity.class, intent).setup().get();
        idleFor(1);
        return activity;
    }

    /**
     * All touches are queued first and then drained with a single idle, so the activity handles
     * them in order.
     */
    private static void touches(int count) {
        for (int i = 0; i < count; i++) {
            ShadowFingerprintSensor.enrollTouch();
        }
        idleFor(1);
    }

    private static Fragment page(FingerprintEnrollActivity activity) {
        // The page shown is whatever fragment currently fills R.id.content.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static void click(View root, String text) {
        TestDevice.click(root, text);
        idleFor(1);
    }

    /** Starts enrolling from the optical instruction page and answers the screen-protector dialog. */
    private static void startEnrolling(FingerprintEnrollActivity activity) {
        click(activity.getWindow().getDecorView(), "Start");
        // The dialog appears only after Start, so it must be answered before the enrolling page
        // can be reached.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Got it");
    }

    @Test
    public void enrollsAFingerThroughTheFinishPageThenAddsAnother() {
        FingerprintEnrollActivity activity = start(FingerprintInfo.TYPE_UDFPS_OPTICAL, true);
        assertTrue(page(activity) instanceof OpticalEnrollInstructionFragment);
        startEnrolling(activity);
        assertTrue(page(activity) instanceof OpticalEnrollingFragment);
        assertTrue(shown(activity).contains("Place your finger on the sensor"));

        // Three touches finish the enrollment: the finish page shows, the finger is named
        // "Fingerprint 1", and finger_unlock_open is switched on.
        touches(3);
        assertTrue(page(activity) instanceof OpticalEnrollFinishFragment);
        assertTrue(shown(activity).contains("Choose the animation played when the fingerprint unlocks"));
        assertEquals(List.of("Fingerprint 1"), enrolledNames());
        assertEquals(1, Settings.System.getInt(activity.getContentResolver(), "finger_unlock_open", -1));

        // "Add another fingerprint" goes back to the instruction page instead of leaving the
        // activity.
        click(activity.getWindow().getDecorView(), "Add another fingerprint");
        assertTrue(page(activity) instanceof OpticalEnrollInstructionFragment);
        startEnrolling(activity);
        touches(3);
        // The second finger is numbered after the first one, and its name appears in the enrolled
        // message.
        assertTrue(shown(activity).contains("Fingerprint 2 has been enrolled"));
        assertEquals(List.of("Fingerprint 1", "Fingerprint 2"), enrolledNames());

        click(activity.getWindow().getDecorView(), "OK");
        assertTrue(activity.isFinishing());
        // OK finishes the activity with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void helpCodesShowATipAToastOrADialogThatEndsTheFlow() {
        FingerprintEnrollActivity activity = start(FingerprintInfo.TYPE_UDFPS_OPTICAL, true);
        startEnrolling(activity);
        // A partial capture shows a title and a tip on the page rather than a toast or a dialog.
        ShadowFingerprintSensor.enrollHelp(FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL, "partial");
        idleFor(1);
        assertTrue(shown(activity).containsAll(List.of("Fingerprint not fully detected",
                "Press the whole pad of your finger on the sensor area")));

        ToastUtils.init(activity.getApplication()); // as home does when the app starts
        // Code 1003 is shown as a toast, whose text is read from the toast view.
        ShadowFingerprintSensor.enrollHelp(1003, "duplicate finger");
        idleFor(1);
        assertEquals(List.of("This fingerprint has already been added"), texts(ShadowToast.getLatestToast().getView()));

        // Code 1016 opens a dialog and cancels the enrollment, so the three touches after it
        // enroll nothing.
        ShadowFingerprintSensor.enrollHelp(1016, "not calibrated");
        idleFor(1);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("Sensor not calibrated"));
        touches(3);
        assertTrue("the enrollment was cancelled", enrolledNames().isEmpty());
        // Confirming the dialog ends the flow.
        click(dialog, "Got it");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutACredentialOrOnASensorErrorTheFlowEndsWithNothingEnrolled() {
        // Handle 0 means no credential, so pressing Start ends the flow as cancelled.
        FingerprintEnrollActivity activity = start(FingerprintInfo.TYPE_UDFPS_OPTICAL, false);
        startEnrolling(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        activity = start(FingerprintInfo.TYPE_UDFPS_OPTICAL, true);
        startEnrolling(activity);
        // One touch out of three, then a timeout error, so the finger is never stored and the flow
        // ends as cancelled.
        touches(1);
        ShadowFingerprintSensor.enrollError(FingerprintManager.FINGERPRINT_ERROR_TIMEOUT, "timeout");
        idleFor(1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(enrolledNames().isEmpty());
    }

    @Test
    public void theCallersAuthTokenStandsForTheCredential() {
        // This test passes an auth token in place of a handle, so it does the setup that start()
        // would do by itself.
        ShadowFingerprintSensor.setSensor(FingerprintInfo.TYPE_UDFPS_OPTICAL, 540, 2000, 60);
        ShadowFingerprintSensor.setEnrollSteps(3);
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array lets the callback lambda hand the generated challenge back to the
        // test.
        long[] challenge = new long[1];
        context.getSystemService(FingerprintManager.class).generateChallenge(TestDevice.USER,
                (sensorId, userId, generated) -> challenge[0] = generated);
        // The challenge callback is delivered through the looper, so it has to run before
        // challenge[0] is read.
        idleFor(1);
        // The token comes from verifying the PIN handle against that challenge, and the intent
        // carries only hw_auth_token, with no gk_pw_handle.
        byte[] token = new LockPatternUtils(context).verifyGatekeeperPasswordHandle(pin(), challenge[0],
                TestDevice.USER).getGatekeeperHAT();
        Intent intent = new Intent("android.intent.vivo.fingerprint.enroll").setClass(context,
                FingerprintEnrollActivity.class).putExtra("hw_auth_token", token);
        FingerprintEnrollActivity activity =
                Robolectric.buildActivity(FingerprintEnrollActivity.class, intent).setup().get();
        idleFor(1);
        startEnrolling(activity);
        touches(3);
        assertEquals(List.of("Fingerprint 1"), enrolledNames());
    }

    @Test
    public void aBackSensorEnrollsFromTheFingerDownAndFinishesOnTheEnrollingPage() {
        FingerprintEnrollActivity activity = start(FingerprintInfo.TYPE_REAR, true);
        assertTrue(page(activity) instanceof BackEnrollInstructionFragment);
        // The rear sensor has no Start button; a finger on the sensor begins enrolling.
        assertFalse(shown(activity).contains("Start"));
        ShadowFingerprintSensor.enrollHelp(FINGER_DOWN, "finger down");
        idleFor(1);
        assertTrue(page(activity) instanceof BackEnrollingFragment);
        touches(3);
        // Unlike the optical flow, the rear flow stays on its enrolling page after success and
        // offers to add another finger there.
        assertTrue(page(activity) instanceof BackEnrollingFragment);
        assertTrue(shown(activity).containsAll(List.of("Fingerprint 1 has been enrolled", "Add another fingerprint")));
        assertEquals(List.of("Fingerprint 1"), enrolledNames());
    }

    @Test
    public void aSideSensorTakesTheSidePages() {
        // The power-button sensor type selects the side pages.
        FingerprintEnrollActivity activity = start(FingerprintInfo.TYPE_POWER_BUTTON, true);
        assertTrue(page(activity) instanceof SideEnrollInstructionFragment);
        ShadowFingerprintSensor.enrollHelp(FINGER_DOWN, "finger down");
        idleFor(1);
        assertTrue(page(activity) instanceof SideEnrollingFragment);
    }
}
