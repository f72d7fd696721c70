/*
 * Drives PaymentActivity through the shared TestDevice helpers and reads back the two stores it
 * writes: the finger_pay_verify integer in Settings.System, through payWay, and the per-package
 * rows of the provider at VERIFY, through verifyRows. Each test builds the device with fingers and
 * install, opens the page, then acts with tap or by handing results back with receiveResult.
 * mContext, which every helper here uses, comes from setUp's sensor(6).
 */
package com.vivo.fingerprint.activity.payment;

import static com.vivo.fingerprint.TestDevice.USER;
import static com.vivo.fingerprint.TestDevice.idle;
import static com.vivo.fingerprint.TestDevice.open;
import static com.vivo.fingerprint.TestDevice.pref;
import static com.vivo.fingerprint.TestDevice.sensor;
import static com.vivo.fingerprint.TestDevice.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.provider.Settings;

import com.vivo.fingerprint.shadows.ShadowFingerprintSensor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Fingerprint payment. On a large-area sensor the user picks single or double finger
 * verification; the way goes to Settings and, for each payment app, to the fingerprint UI's
 * provider; the payment apps are listed as installed or not.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
    private static final String WECHAT = "com.tencent.mm";
    private static final String ALIPAY = "com.eg.android.AlipayGphone";
    /**
     * The provider table holds one verify_type row per payment package; the tests expect each row
     * to match the finger_pay_verify value.
     */
    private static final Uri VERIFY = Uri.parse("content://fingerprintui.fpprovider/double_fp_verify");
    private Context mContext;

    @Before
    public void setUp() {
        mContext = sensor(6);
    }

    /**
     * Ordinary fingerprints are enrolled first, then the children ones with the extra argument 2;
     * for example, fingers(2, 0) gives "Finger 0" and "Finger 1", and a count of zero enrolls none
     * of that kind.
     */
    private void fingers(int normal, int children) {
        for (int i = 0; i < normal; i++) {
            ShadowFingerprintSensor.addFingerprint(USER, "Finger " + i);
        }
        for (int i = 0; i < children; i++) {
            ShadowFingerprintSensor.addFingerprint(USER, "Child " + i, 2);
        }
    }

    /**
     * Only a bare PackageInfo is registered, with no activity, so the page counts the package as
     * installed while links into it still resolve to nothing.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(mContext.getPackageManager()).installPackage(info);
    }

    private static CheckBoxPreference box(Activity activity, String key) {
        return (CheckBoxPreference) pref(activity, key);
    }

    /**
     * Builds a map from package name to verify_type; a repeated package keeps its last row, and an
     * empty table gives an empty map.
     */
    private Map<String, Integer> verifyRows() {
        Map<String, Integer> rows = new HashMap<>();
        try (Cursor cursor = mContext.getContentResolver().query(VERIFY, null, null, null, null)) {
            while (cursor.moveToNext()) {
                rows.put(cursor.getString(cursor.getColumnIndexOrThrow("package_name")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("verify_type")));
            }
        }
        return rows;
    }

    /**
     * -1 means the key was never written, which is distinct from the 0 the page writes when it
     * resets the way.
     */
    private int payWay() {
        return Settings.System.getInt(mContext.getContentResolver(), "finger_pay_verify", -1);
    }

    @Test
    public void doubleFingerPayIsStoredForEveryPaymentAppAndShownOnReopen() {
        fingers(2, 0);
        install(WECHAT);
        install(ALIPAY);
        PaymentActivity activity = open(PaymentActivity.class);

        tap(activity, "Verify with two fingers");

        // Double finger is stored as 2 (and single as 1 below), both in Settings and in every
        // package's row.
        assertEquals(2, payWay());
        Map<String, Integer> expected = new HashMap<>();
        expected.put(WECHAT, 2);
        expected.put(ALIPAY, 2);
        assertEquals(expected, verifyRows());
        // A fresh instance is opened so that the boxes must come from the stored value, not from
        // the first instance's state.
        activity.finish();
        PaymentActivity reopened = open(PaymentActivity.class);
        assertTrue(box(reopened, "key_double_finger_verify").isChecked());
        assertFalse(box(reopened, "key_single_finger_verify").isChecked());

        tap(reopened, "Verify with one finger");

        assertEquals(1, payWay());
        expected.put(WECHAT, 1);
        expected.put(ALIPAY, 1);
        assertEquals(expected, verifyRows());
        assertFalse(box(reopened, "key_double_finger_verify").isChecked());
    }

    @Test
    public void onlyInstalledPaymentAppsAreEnabledAndOpenTheirOneActivity() {
        // (on a large-area sensor every item is enabled while a finger is enrolled)
        sensor(3);
        fingers(1, 0);
        install(ALIPAY);
        PaymentActivity activity = open(PaymentActivity.class);
        // WECHAT is not installed, so its item is disabled with "Not installed" as summary, while
        // the installed ALIPAY is enabled.
        assertFalse(pref(activity, "wechat_pay").isEnabled());
        assertEquals("Not installed", pref(activity, "wechat_pay").getSummary());
        assertTrue(pref(activity, "alipay").isEnabled());

        // no activity answers Alipay's link yet: the tap opens nothing
        tap(activity, "Alipay");
        assertNull(shadowOf(activity).getNextStartedActivity());
        Intent link = new Intent(Intent.ACTION_VIEW).setPackage(ALIPAY)
                .setData(Uri.parse("alipays://platformapi/startapp?appId=20000082"));
        // An activity under the ALIPAY package with a filter for the alipays scheme lets the
        // second tap resolve, and the started intent must carry that package and the link's data.
        shadowOf(mContext.getPackageManager()).addActivityIfNotPresent(new ComponentName(ALIPAY, ALIPAY + ".Pay"));
        IntentFilter filter = new IntentFilter();
        filter.addDataScheme("alipays");
        shadowOf(mContext.getPackageManager()).addIntentFilterForActivity(new ComponentName(ALIPAY, ALIPAY + ".Pay"), filter);
        tap(activity, "Alipay");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ALIPAY, started.getPackage());
        assertEquals(link.getData(), started.getData());

        // WeChat installed while the page is open
        install(WECHAT);
        // idle lets the main looper deliver ACTION_PACKAGE_ADDED; the item is then enabled and its
        // summary cleared to an empty string.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + WECHAT)));
        idle();
        assertTrue(pref(activity, "wechat_pay").isEnabled());
        assertEquals("", pref(activity, "wechat_pay").getSummary());
    }

    @Test
    public void doubleFingerPayWithOneFingerEnrollsFirstAndStoresWhatTheFingersAllow() {
        fingers(1, 0);
        PaymentActivity activity = open(PaymentActivity.class);

        // no screen lock: the lock is set up first, going on to the enrollment
        tap(activity, "Verify with two fingers");
        // With no screen lock, the two-finger tap only starts the lock setup for a result, so
        // payWay stays -1.
        Intent lock = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.app.action.SET_NEW_PASSWORD", lock.getAction());
        assertEquals(-1, payWay());

        // the enrollment came back without a second finger: single finger pay
        shadowOf(activity).receiveResult(lock, Activity.RESULT_OK, null);
        // The first result comes back with one fingerprint, so the page falls back to single
        // finger pay (1); the same result after a second fingerprint is added gives 2.
        assertEquals(1, payWay());
        ShadowFingerprintSensor.addFingerprint(USER, "Second");
        shadowOf(activity).receiveResult(lock, Activity.RESULT_OK, null);
        assertEquals(2, payWay());
        // ALIPAY was never installed in this test, yet its row is written, so the provider rows do
        // not depend on installation.
        assertEquals(Integer.valueOf(2), verifyRows().get(ALIPAY));
    }

    @Test
    public void fiveChildFingerprintsBlockPayAndNoFingerprintResetsIt() {
        // With one ordinary and five children's fingerprints, the one-finger tap is refused with
        // the children-full toast and writes nothing.
        fingers(1, 5);
        PaymentActivity activity = open(PaymentActivity.class);
        tap(activity, "Verify with one finger");
        assertEquals(activity.getString(com.vivo.fingerprint.R.string.children_fingerprint_full_toast),
                ShadowToast.getTextOfLatestToast());
        assertEquals(-1, payWay());

        // When 2 is stored and every fingerprint has been removed, opening the page resets the
        // value to 0 and shows the double box unchecked.
        Settings.System.putInt(mContext.getContentResolver(), "finger_pay_verify", 2);
        mContext.getSystemService(android.hardware.fingerprint.FingerprintManager.class).removeAll(USER, null);
        PaymentActivity reopened = open(PaymentActivity.class);
        assertEquals(0, payWay());
        assertFalse(box(reopened, "key_double_finger_verify").isChecked());
    }
}
