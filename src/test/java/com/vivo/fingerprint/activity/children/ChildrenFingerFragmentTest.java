package com.vivo.fingerprint.activity.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.UserHandle;
import android.preference.CheckBoxPreference;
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
import com.vivo.fingerprint.activity.home.HomeActivity;
import com.vivo.fingerprint.helper.TokenHelper;
import com.vivo.fingerprint.shadows.ShadowFingerprintSensor;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 8: children's fingerprints. The home screen opened for the child (source_app 0) lists the
 * child's fingerprints only, adds one through the enrollment (which the sensor keeps as a child's
 * fingerprint) and keeps the child unlock switch in Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ChildrenFingerFragmentTest {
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
        LockPatternUtils lpu = new LockPatternUtils(mContext);
        LockscreenCredential pin = LockscreenCredential.createPin("1234");
        lpu.setLockCredential(pin, LockscreenCredential.createNone(), mUser);
        mHandle = lpu.verifyCredential(pin, mUser, LockPatternUtils.VERIFY_FLAG_REQUEST_GK_PW_HANDLE)
                .getGatekeeperPasswordHandle();
    }

    private ActivityController<HomeActivity> mHome;

    private HomeActivity open() {
        Intent intent = new Intent(mContext, HomeActivity.class).putExtra("source_app", 0)
                .putExtra("gk_pw_handle", mHandle);
        mHome = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return mHome.get();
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

    private static List<String> screen(Activity activity) {
        activity.getWindow().getDecorView().measure(
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        activity.getWindow().getDecorView().layout(0, 0, 1080, 2400);
        return texts(activity.getWindow().getDecorView(), new ArrayList<>());
    }

    private Preference pref(String key) {
        return ((PreferenceFragment) mHome.get().getFragmentManager()
                .findFragmentById(android.R.id.content)).findPreference(key);
    }

    private int childUnlock() {
        return Settings.System.getInt(mContext.getContentResolver(), "fingerprint_unlock_children_mode", -1);
    }

    @Test
    public void listsTheChildsFingerprintsAndAddsOneThroughTheEnrollment() {
        ShadowFingerprintSensor.addFingerprint(mUser, "Thumb");
        ShadowFingerprintSensor.addFingerprint(mUser, "Kid", FingerprintManagerWrapper.CHILDREN_FINGERPRINT_TYPE);
        HomeActivity home = open();
        List<String> shown = screen(home);
        assertTrue(shown.toString(), shown.contains("Kid"));
        assertFalse(shown.contains("Thumb"));

        tap(home, "Add fingerprint");
        ShadowActivity.IntentForResult enroll = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(6, enroll.intent.getIntExtra("open_function", 0));
        FingerprintEnrollActivity enrolling = Robolectric.buildActivity(FingerprintEnrollActivity.class,
                new Intent(enroll.intent).setClass(mContext, FingerprintEnrollActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        find(enrolling.getWindow().getDecorView(), "Start").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowFingerprintSensor.enrollTouch();
        ShadowFingerprintSensor.enrollTouch();
        shadowOf(Looper.getMainLooper()).idle();
        find(enrolling.getWindow().getDecorView(), "OK").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(home).receiveResult(enroll.intent, shadowOf(enrolling).getResultCode(),
                shadowOf(enrolling).getResultIntent());
        mHome.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        // the new finger is the child's: listed here, not among the normal ones
        assertEquals(2, FingerprintManagerWrapper.getInstance(mContext).getChildrenFingerprintsCount());
        assertEquals(1, FingerprintManagerWrapper.getInstance(mContext).getNormalFingerprintsCount());
        shown = screen(home);
        assertTrue(shown.toString(), shown.contains("Kid") && shown.contains("Fingerprint 1"));
    }

    @Test
    public void childUnlockNeedsAChildsFingerprint() {
        HomeActivity home = open();
        tap(home, "Unlock with children's fingerprints");
        assertEquals(6, shadowOf(home).getNextStartedActivityForResult().intent.getIntExtra("open_function", 0));
        mHome.pause().resume();
        assertEquals(0, childUnlock());
        assertFalse(((CheckBoxPreference) pref("finger_unlock_children")).isChecked());

        ShadowFingerprintSensor.addFingerprint(mUser, "Kid", FingerprintManagerWrapper.CHILDREN_FINGERPRINT_TYPE);
        tap(home, "Unlock with children's fingerprints");
        assertEquals(1, childUnlock());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void fiveFingerprintsOfAnyKindStopAdding() {
        for (int i = 0; i < 3; i++) {
            ShadowFingerprintSensor.addFingerprint(mUser, "Finger " + i);
        }
        ShadowFingerprintSensor.addFingerprint(mUser, "Kid", FingerprintManagerWrapper.CHILDREN_FINGERPRINT_TYPE);
        open();
        assertTrue(pref("fingerprint_add").isEnabled());
        ShadowFingerprintSensor.addFingerprint(mUser, "Kid 2", FingerprintManagerWrapper.CHILDREN_FINGERPRINT_TYPE);
        mHome.pause().resume();
        assertFalse(pref("fingerprint_add").isEnabled());
    }
}
