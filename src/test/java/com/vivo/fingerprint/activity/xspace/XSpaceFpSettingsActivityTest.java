package com.vivo.fingerprint.activity.xspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

        tap(activity, "Exclusive fingerprint");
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
        find(enrolling.getWindow().getDecorView(), "Start").performClick();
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
        assertTrue(screen(activity).contains("Fingerprint 1"));
    }

    @Test
    public void goingFromDoubleToSingleKeepsOnlyTheChosenFingerprint() {
        ShadowFingerprintSensor.setSensor(6, 540, 2000, 200);
        ShadowFingerprintSensor.addFingerprint(mUser, "Thumb");
        ShadowFingerprintSensor.addFingerprint(mUser, "Left", XSPACE);
        int right = ShadowFingerprintSensor.addFingerprint(mUser, "Right", XSPACE).getBiometricId();
        Settings.System.putInt(mContext.getContentResolver(), "xspace_fingerprint_verify_way", 2);
        XSpaceFpSettingsActivity activity = open(XSpaceFpSettingsActivity.class);
        assertTrue(chosen(activity, "key_exclusive_fp_verify_way"));

        tap(activity, "Exclusive fingerprint");
        AlertDialog ways = (AlertDialog) ShadowDialog.getLatestDialog();
        ways.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent choose = shadowOf(activity).getNextStartedActivityForResult().intent;
        ChooseXSpaceFpActivity chooser = Robolectric.buildActivity(ChooseXSpaceFpActivity.class, choose).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(chooser).containsAll(java.util.Arrays.asList("Left", "Right")));
        assertFalse(screen(chooser).contains("Thumb"));
        tap(chooser, "Right");
        find(chooser.getWindow().getDecorView(), "OK").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, verifyWay());
        List<android.hardware.fingerprint.Fingerprint> kept =
                FingerprintManagerWrapper.getInstance(mContext).getXSpaceFingerprints();
        assertEquals(1, kept.size());
        assertEquals(right, kept.get(0).getBiometricId());
        assertEquals(1, FingerprintManagerWrapper.getInstance(mContext).getNormalFingerprintsCount());
    }

    @Test
    public void closingAsksAndThenDeletesTheSecondSpaceFingerprints() {
        ShadowFingerprintSensor.addFingerprint(mUser, "Thumb");
        ShadowFingerprintSensor.addFingerprint(mUser, "Own", XSPACE);
        Settings.System.putInt(mContext.getContentResolver(), "xspace_fingerprint_verify_way", 1);
        XSpaceFpSettingsActivity activity = open(XSpaceFpSettingsActivity.class);
        assertTrue(screen(activity).contains("Own"));

        tap(activity, "Turn off");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chosen(activity, "key_exclusive_fp_verify_way"));
        assertEquals(1, FingerprintManagerWrapper.getInstance(mContext).getXspaceFingerprintsCount());

        tap(activity, "Turn off");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, verifyWay());
        assertEquals(0, FingerprintManagerWrapper.getInstance(mContext).getXspaceFingerprintsCount());
        assertEquals(1, FingerprintManagerWrapper.getInstance(mContext).getNormalFingerprintsCount());
        assertTrue(chosen(activity, "key_xspace_close_exclusive_verify"));
    }

    @Test
    public void managingListsOnlyTheSecondSpaceFingerprintsAndEditsThemAsSuch() {
        ShadowFingerprintSensor.addFingerprint(mUser, "Thumb");
        ShadowFingerprintSensor.addFingerprint(mUser, "Left", XSPACE);
        int right = ShadowFingerprintSensor.addFingerprint(mUser, "Right", XSPACE).getBiometricId();
        ManageExclusiveFpActivity activity = open(ManageExclusiveFpActivity.class);
        List<String> shown = screen(activity);
        assertTrue(shown.containsAll(java.util.Arrays.asList("Left", "Right")));
        assertFalse(shown.contains("Thumb"));

        tap(activity, "Right");
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(right, edit.getIntExtra("fingerprint_id", 0));
        assertEquals(XSPACE, edit.getIntExtra("fingerprint_type", 0));
    }
}
