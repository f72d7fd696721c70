package com.vivo.fingerprint.activity.enroll;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.UserHandle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockscreenCredential;
import com.vivo.fingerprint.shadows.ShadowFingerprintSensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Job 2: enroll a fingerprint. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintEnrollActivityTest {
    private final int mUser = UserHandle.myUserId();

    private FingerprintEnrollActivity start(int sensor, int steps) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintSensor.setSensor(sensor, 540, sensor == 4 ? 1200 : 2000, 60);
        ShadowFingerprintSensor.setEnrollSteps(steps);
        LockPatternUtils lpu = new LockPatternUtils(context);
        LockscreenCredential pin = LockscreenCredential.createPin("1234");
        lpu.setLockCredential(pin, LockscreenCredential.createNone(), mUser);
        long handle = lpu.verifyCredential(pin, mUser, LockPatternUtils.VERIFY_FLAG_REQUEST_GK_PW_HANDLE)
                .getGatekeeperPasswordHandle();
        Intent intent = new Intent("android.intent.vivo.fingerprint.enroll")
                .setClass(context, FingerprintEnrollActivity.class).putExtra("gk_pw_handle", handle);
        FingerprintEnrollActivity activity = Robolectric.buildActivity(FingerprintEnrollActivity.class, intent)
                .setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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

    private static List<String> screen(FingerprintEnrollActivity a) {
        return texts(a.getWindow().getDecorView(), new ArrayList<>());
    }

    @Test
    public void enrollsAFingerThroughToTheFinishPage() {
        FingerprintEnrollActivity activity = start(3, 3);
        System.out.println("1 " + screen(activity));
        activity.getNextButton().performClick();
        idle();
        System.out.println("2 " + screen(activity));
        ShadowFingerprintSensor.enrollTouch();
        idle();
        System.out.println("3 " + screen(activity));
        ShadowFingerprintSensor.enrollHelp(FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL, "partial");
        idle();
        System.out.println("4 " + screen(activity));
        ShadowFingerprintSensor.enrollTouch();
        ShadowFingerprintSensor.enrollTouch();
        idle();
        System.out.println("5 " + screen(activity));
        System.out.println("fps " + RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class).getEnrolledFingerprints(mUser));
    }
}
