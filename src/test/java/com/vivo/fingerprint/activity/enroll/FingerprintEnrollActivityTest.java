package com.vivo.fingerprint.activity.enroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.UserHandle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockscreenCredential;
import com.vivo.fingerprint.Dependency;
import com.vivo.fingerprint.R;
import com.vivo.fingerprint.TestFingerprintApplication;
import com.vivo.fingerprint.activity.enroll.back.BackEnrollInstructionFragment;
import com.vivo.fingerprint.activity.enroll.back.BackEnrollingFragment;
import com.vivo.fingerprint.activity.enroll.optical.OpticalEnrollFinishFragment;
import com.vivo.fingerprint.activity.enroll.optical.OpticalEnrollInstructionFragment;
import com.vivo.fingerprint.activity.enroll.optical.OpticalEnrollingFragment;
import com.vivo.fingerprint.activity.enroll.side.SideEnrollInstructionFragment;
import com.vivo.fingerprint.activity.enroll.side.SideEnrollingFragment;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.helper.TokenHelper;
import com.vivo.fingerprint.shadows.ShadowFingerprintSensor;
import com.vivo.fingerprint.support.widget.toastview.ToastUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 2: enroll a fingerprint, from the enroll intent with the credential handle that the system's
 * credential screen returns, on the sensor stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FingerprintEnrollActivityTest.App.class)
public class FingerprintEnrollActivityTest {
    private static final int FINGER_DOWN = 1001;
    private final int mUser = UserHandle.myUserId();

    /** The device: a fingerprint feature and a /system holding the animation config read at start. */
    public static class App extends TestFingerprintApplication {
        @Override
        public void onCreate() {
            shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
            ShadowFingerprintSensor.setSensor(FingerprintInfo.TYPE_UDFPS_OPTICAL, 540, 2000, 60);
            ReflectionHelpers.setStaticField(Dependency.class, "sInstance", null);
            try {
                File root = Files.createTempDirectory("system-root").toFile();
                File etc = new File(root, "system/etc");
                etc.mkdirs();
                Files.write(new File(etc, "fp_settings_animation_configV2_0.xml").toPath(), ("<config>"
                        + "<project-config><item projects=\"default\" animation-list=\"0,2\" icon-list=\"5,1\"/>"
                        + "</project-config></config>").getBytes(StandardCharsets.UTF_8));
                System.setProperty("fingerprint.system.root", root.getPath());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    @Before
    public void setUp() {
        // a new process holds no token
        ReflectionHelpers.setStaticField(TokenHelper.class, "mToken", null);
    }

    @After
    public void tearDown() {
        System.clearProperty("fingerprint.system.root");
    }

    /** Sets the sensor kind, a PIN, and starts the flow with the PIN's handle (0: none). */
    private FingerprintEnrollActivity start(int sensorType, boolean withHandle) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowFingerprintSensor.setSensor(sensorType, 540, 2000, 60);
        ShadowFingerprintSensor.setEnrollSteps(3);
        LockPatternUtils lockPatternUtils = new LockPatternUtils(context);
        LockscreenCredential pin = LockscreenCredential.createPin("1234");
        lockPatternUtils.setLockCredential(pin, LockscreenCredential.createNone(), mUser);
        long handle = withHandle ? lockPatternUtils.verifyCredential(pin, mUser,
                LockPatternUtils.VERIFY_FLAG_REQUEST_GK_PW_HANDLE).getGatekeeperPasswordHandle() : 0;
        Intent intent = new Intent("android.intent.vivo.fingerprint.enroll")
                .setClass(context, FingerprintEnrollActivity.class).putExtra("gk_pw_handle", handle);
        FingerprintEnrollActivity activity =
                Robolectric.buildActivity(FingerprintEnrollActivity.class, intent).setup().get();
        wait(1);
        return activity;
    }

    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void touches(int count) {
        for (int i = 0; i < count; i++) {
            ShadowFingerprintSensor.enrollTouch();
        }
        wait(1);
    }

    private static Fragment page(FingerprintEnrollActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }
        return out;
    }

    private static List<String> screen(Activity activity) {
        return texts(activity.getWindow().getDecorView(), new ArrayList<>());
    }

    /** Clicks the shown view with this text, as a user would. */
    private static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no \"" + text + "\" in " + texts(root, new ArrayList<>()), view);
        view.performClick();
        wait(1);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Starts enrolling from the optical instruction page and answers the screen-protector dialog. */
    private static void startEnrolling(FingerprintEnrollActivity activity) {
        click(activity.getWindow().getDecorView(), "Start");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Got it");
    }

    private List<String> enrolledNames() {
        List<String> names = new ArrayList<>();
        for (Fingerprint fp : RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class)
                .getEnrolledFingerprints(mUser)) {
            names.add(fp.getName().toString());
        }
        return names;
    }

    @Test
    public void enrollsAFingerThroughTheFinishPageThenAddsAnother() {
        FingerprintEnrollActivity activity = start(FingerprintInfo.TYPE_UDFPS_OPTICAL, true);
        assertTrue(page(activity) instanceof OpticalEnrollInstructionFragment);
        startEnrolling(activity);
        assertTrue(page(activity) instanceof OpticalEnrollingFragment);
        assertTrue(screen(activity).contains("Place your finger on the sensor"));

        touches(3);
        assertTrue(page(activity) instanceof OpticalEnrollFinishFragment);
        assertTrue(screen(activity).contains("Choose the animation played when the fingerprint unlocks"));
        assertEquals(List.of("Fingerprint 1"), enrolledNames());
        assertEquals(1, Settings.System.getInt(activity.getContentResolver(), "finger_unlock_open", -1));

        click(activity.getWindow().getDecorView(), "Add another fingerprint");
        assertTrue(page(activity) instanceof OpticalEnrollInstructionFragment);
        startEnrolling(activity);
        touches(3);
        assertTrue(screen(activity).contains("Fingerprint 2 has been enrolled"));
        assertEquals(List.of("Fingerprint 1", "Fingerprint 2"), enrolledNames());

        click(activity.getWindow().getDecorView(), "OK");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void helpCodesShowATipAToastOrADialogThatEndsTheFlow() {
        FingerprintEnrollActivity activity = start(FingerprintInfo.TYPE_UDFPS_OPTICAL, true);
        startEnrolling(activity);
        ShadowFingerprintSensor.enrollHelp(FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL, "partial");
        wait(1);
        assertTrue(screen(activity).containsAll(List.of("Fingerprint not fully detected",
                "Press the whole pad of your finger on the sensor area")));

        ToastUtils.init(activity.getApplication()); // as home does when the app starts
        ShadowFingerprintSensor.enrollHelp(1003, "duplicate finger");
        wait(1);
        assertEquals(List.of("This fingerprint has already been added"), texts(ShadowToast.getLatestToast().getView(), new ArrayList<>()));

        ShadowFingerprintSensor.enrollHelp(1016, "not calibrated");
        wait(1);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog, new ArrayList<>()).contains("Sensor not calibrated"));
        touches(3);
        assertTrue("the enrollment was cancelled", enrolledNames().isEmpty());
        click(dialog, "Got it");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutACredentialOrOnASensorErrorTheFlowEndsWithNothingEnrolled() {
        FingerprintEnrollActivity activity = start(FingerprintInfo.TYPE_UDFPS_OPTICAL, false);
        startEnrolling(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        activity = start(FingerprintInfo.TYPE_UDFPS_OPTICAL, true);
        startEnrolling(activity);
        touches(1);
        ShadowFingerprintSensor.enrollError(FingerprintManager.FINGERPRINT_ERROR_TIMEOUT, "timeout");
        wait(1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(enrolledNames().isEmpty());
    }

    @Test
    public void aBackSensorEnrollsFromTheFingerDownAndFinishesOnTheEnrollingPage() {
        FingerprintEnrollActivity activity = start(FingerprintInfo.TYPE_REAR, true);
        assertTrue(page(activity) instanceof BackEnrollInstructionFragment);
        assertFalse(screen(activity).contains("Start"));
        ShadowFingerprintSensor.enrollHelp(FINGER_DOWN, "finger down");
        wait(1);
        assertTrue(page(activity) instanceof BackEnrollingFragment);
        touches(3);
        assertTrue(page(activity) instanceof BackEnrollingFragment);
        assertTrue(screen(activity).containsAll(List.of("Fingerprint 1 has been enrolled", "Add another fingerprint")));
        assertEquals(List.of("Fingerprint 1"), enrolledNames());
    }

    @Test
    public void aSideSensorTakesTheSidePages() {
        FingerprintEnrollActivity activity = start(FingerprintInfo.TYPE_POWER_BUTTON, true);
        assertTrue(page(activity) instanceof SideEnrollInstructionFragment);
        ShadowFingerprintSensor.enrollHelp(FINGER_DOWN, "finger down");
        wait(1);
        assertTrue(page(activity) instanceof SideEnrollingFragment);
    }
}
