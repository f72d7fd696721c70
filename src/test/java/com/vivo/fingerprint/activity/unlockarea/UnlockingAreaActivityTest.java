/*
 * Robolectric tests of the unlocking area screen, run under an App that selects the
 * ultrasonic-area sensor and a tall screen qualifier. Each test opens the activity with open() and
 * moves the seek bar with drag(), which fires the stop-tracking callback as a finger release
 * would. It waits with the local idle(), because the Lottie animation loads on its own thread.
 * Saved values are read back from DataManager and Settings.System.
 */
package com.vivo.fingerprint.activity.unlockarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.SeekBar;

import com.airbnb.lottie.LottieAnimationView;
import com.vivo.fingerprint.R;
import com.vivo.fingerprint.TestDevice;
import com.vivo.fingerprint.activity.effectstyle.IconChooseActivityTest;
import com.vivo.fingerprint.activity.instruction.InstructionActivity;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.data.FingerprintInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

/**
 * The unlocking area of the large-area ultrasonic sensor, 0, 10 or 20 on the seek bar
 * (20 the whole area), played by its Lottie animation; also the instructions, from home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UnlockingAreaActivityTest.App.class, qualifiers = "w360dp-h1600dp")
public class UnlockingAreaActivityTest {

    /**
     * The only override is the sensor type; all other application setup comes from
     * IconChooseActivityTest.App.
     */
    public static class App extends IconChooseActivityTest.App {
        @Override
        protected int sensor() {
            return FingerprintInfo.TYPE_UDFPS_ULTRASONIC_AREA;
        }
    }

    private static void idle() {
        // the animation is loaded on Lottie's own thread, so real time passes too
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(10));
        }
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A user's drag of the seek bar to progress. */
    private static void drag(SeekBar bar, int progress) {
        bar.setProgress(progress);
        // setProgress alone does not release the thumb, so the registered listener's
        // onStopTrackingTouch is called directly; the snapping and animation follow from that
        // release.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
    }

    private static UnlockingAreaActivity open(Intent intent) {
        UnlockingAreaActivity activity = Robolectric.buildActivity(UnlockingAreaActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void aSmallerAreaFromHomeIsSavedOnceConfirmed() {
        Intent intent = TestDevice.fromHome("Unlocking area");
        UnlockingAreaActivity activity = open(intent);
        SeekBar bar = activity.findViewById(R.id.unlock_area_seek_bar);
        LottieAnimationView animation = activity.findViewById(R.id.unlock_area_image);
        Button applyButton = activity.findViewById(R.id.next_button);
        // Nothing is stored yet, so the screen starts at 20, the whole area, with the animation at
        // frame 45 and nothing to apply.
        assertEquals(20, bar.getProgress());
        assertEquals("the whole area's frame", 45, animation.getFrame());
        assertFalse(applyButton.isEnabled());

        // 13 snaps to 10, and the animation plays back from frame 45 to frame 30.
        drag(bar, 13);
        assertEquals("snapped to the nearest ten", 10, bar.getProgress());
        assertEquals("played back from the whole area", 30, animation.getFrame());
        assertTrue(applyButton.isEnabled());
        applyButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The value is not stored until the dialog is confirmed, so the default -1 comes back.
        assertEquals(-1, DataManager.getInstance(context()).getFpUnlockArea(context(), -1));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(10, DataManager.getInstance(context()).getFpUnlockArea(context(), -1));
        // Area 10 is written as size 0.5, and area 20 as 1 (next test), which matches area / 20.
        assertEquals(0.5f, Settings.System.getFloat(context().getContentResolver(), "fp_unlock_area_size", -1), 0);
        assertEquals("a smaller area turns quick start off",
                0, Settings.System.getInt(context().getContentResolver(), "finger_quick_start_switch", -1));
        assertFalse(applyButton.isEnabled());
    }

    @Test
    public void theWholeAreaIsSavedWithoutAskingAndCancelSavesNothing() {
        // Stored area 0 makes the later choice of 20 a change, so apply is enabled.
        DataManager.getInstance(context()).setFpUnlockArea(0);
        UnlockingAreaActivity activity = open(null);
        SeekBar bar = activity.findViewById(R.id.unlock_area_seek_bar);
        Button applyButton = activity.findViewById(R.id.next_button);
        // 16 snaps up to 20.
        drag(bar, 16);
        assertEquals(20, bar.getProgress());
        applyButton.performClick();
        idle();
        // The whole area is applied without a dialog, and none is shown anywhere in this test, so
        // the latest dialog is null.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(20, DataManager.getInstance(context()).getFpUnlockArea(context(), -1));
        assertEquals(1f, Settings.System.getFloat(context().getContentResolver(), "fp_unlock_area_size", -1), 0);

        // 4 snaps down to 0. Cancelling the dialog below leaves the stored 20 unchanged.
        drag(bar, 4);
        assertEquals(0, bar.getProgress());
        applyButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(20, DataManager.getInstance(context()).getFpUnlockArea(context(), -1));
    }

    @Test
    public void theInstructionsOpenFromHome() {
        Intent intent = TestDevice.fromHome("Instructions");
        // fromHome resolves the home entry with this title to an intent whose component is
        // InstructionActivity.
        assertEquals(InstructionActivity.class.getName(), intent.getComponent().getClassName());
        InstructionActivity activity = Robolectric.buildActivity(InstructionActivity.class, intent).setup().get();
        assertEquals("Instructions", activity.getTitle().toString());
    }
}
