package com.vivo.fingerprint.activity.xspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.UserHandle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockscreenCredential;
import com.vivo.fingerprint.activity.enroll.FingerprintEnrollActivity;
import com.vivo.fingerprint.helper.TokenHelper;
import com.vivo.fingerprint.shadows.ShadowFingerprintSensor;
import com.vivo.fingerprint.support.plugin.xspace.XSpaceVerifyWayPreference;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 9: second-space fingerprints. The second space is unlocked by the common fingerprints, by
 * fingerprints of its own (enrolled after the password, kept by the sensor as second-space
 * fingerprints) or not at all; the way is kept in Settings.System xspace_fingerprint_verify_way.
 */
@RunWith(RobolectricTestRunner.class)
public class XSpaceFpSettingsActivityTest {
    private static final int XSPACE = FingerprintManagerWrapper.XSPACE_FINGERPRINT_TYPE;
    private final int mUser = UserHandle.myUserId();
    private Context mContext;
    private long mHandle;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        shadowOf(mContext.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ReflectionHelpers.setStaticField(TokenHelper.class, "mToken", null);
        ShadowFingerprintSensor.setSensor(1, 540, 2000, 60);
        ShadowFingerprintSensor.setEnrollSteps(2);
        Settings.System.putInt(mContext.getContentResolver(), "exclusive_fp_support_xspace", 1);
        LockPatternUtils lpu = new LockPatternUtils(mContext);
        LockscreenCredential pin = LockscreenCredential.createPin("1234");
        lpu.setLockCredential(pin, LockscreenCredential.createNone(), mUser);
        mHandle = lpu.verifyCredential(pin, mUser, LockPatternUtils.VERIFY_FLAG_REQUEST_GK_PW_HANDLE)
                .getGatekeeperPasswordHandle();
    }

    private static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static List<String> screen(Activity activity) {
        return texts(activity.getWindow().getDecorView(), new ArrayList<>());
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

    private static Preference pref(Activity activity, String key) {
        return ((PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(android.R.id.content)).findPreference(key);
    }

    private static boolean chosen(Activity activity, String key) {
        return ((XSpaceVerifyWayPreference) pref(activity, key)).getIsButtonChecked();
    }

    private int verifyWay() {
        return Settings.System.getInt(mContext.getContentResolver(), "xspace_fingerprint_verify_way", -1);
    }

    @Test
    public void exclusiveFingerprintIsEnrolledAfterThePasswordAndKept() {
        ShadowFingerprintSensor.addFingerprint(mUser, "Thumb");
        XSpaceFpSettingsActivity activity = open(XSpaceFpSettingsActivity.class);
        assertTrue(chosen(activity, "key_xspace_close_exclusive_verify"));

        tap(activity, "Exclusive xspace fingerprint");
        ShadowActivity.IntentForResult password = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.app.action.SET_NEW_PASSWORD", password.intent.getAction());
        assertTrue(password.intent.getBooleanExtra("confirm_password", false));
        shadowOf(activity).receiveResult(password.intent, Activity.RESULT_OK,
                new Intent().putExtra("gk_pw_handle", mHandle));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult enroll = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(13, enroll.intent.getIntExtra("open_function", 0));

        FingerprintEnrollActivity enrolling = Robolectric.buildActivity(FingerprintEnrollActivity.class,
                new Intent(enroll.intent).setClass(mContext, FingerprintEnrollActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        find(enrolling.getWindow().getDecorView(), "Start enroll").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowFingerprintSensor.enrollTouch();
        ShadowFingerprintSensor.enrollTouch();
        shadowOf(Looper.getMainLooper()).idle();
        find(enrolling.getWindow().getDecorView(), "Finish").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).receiveResult(enroll.intent, shadowOf(enrolling).getResultCode(),
                shadowOf(enrolling).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, verifyWay());
        assertEquals(1, FingerprintManagerWrapper.getInstance(mContext).getXspaceFingerprintsCount());
        assertEquals(1, FingerprintManagerWrapper.getInstance(mContext).getNormalFingerprintsCount());
        assertTrue(chosen(activity, "key_exclusive_fp_verify_way"));
        System.out.println("S " + screen(activity));
    }
}
