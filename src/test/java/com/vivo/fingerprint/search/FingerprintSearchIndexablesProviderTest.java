package com.vivo.fingerprint.search;

import static com.vivo.fingerprint.TestDevice.pin;
import static com.vivo.fingerprint.TestDevice.sensor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchIndexablesContract;
import android.provider.Settings;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.shadows.ShadowFingerprintSensor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The system settings search queries the app's indexables provider. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintSearchIndexablesProviderTest {
    private Context mContext;

    @Before
    public void setUp() {
        mContext = sensor(FingerprintInfo.TYPE_UDFPS_OPTICAL);
    }

    /**
     * Null projection, selection and sort order, so the provider chooses the columns and their
     * order that the tests read by position.
     */
    private Cursor query(String path) {
        return mContext.getContentResolver().query(
                Uri.parse("content://com.vivo.fingerprint/" + path), null, null, null, null);
    }

    /**
     * Collects column 0 of every row. The try-with-resources closes the cursor even when the loop
     * throws.
     */
    private List<String> nonIndexableKeys() {
        List<String> keys = new ArrayList<>();
        try (Cursor c = query(SearchIndexablesContract.NON_INDEXABLES_KEYS_PATH)) {
            while (c.moveToNext()) {
                keys.add(c.getString(0));
            }
        }
        return keys;
    }

    @Test
    public void searchReturnsTheFingerprintRows() {
        pin();

        // Columns are read by position in the XML resource layout: 0 rank, 1 XML resource id, 2
        // class name, 4 intent action, 5 target package. Column 3 is not checked.
        try (Cursor c = query(SearchIndexablesContract.INDEXABLES_XML_RES_PATH)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(-3200, c.getInt(0));
            assertEquals(R.xml.activity_home_preference, c.getInt(1));
            assertEquals("com.vivo.fingerprint.activity.home.HomeActivity", c.getString(2));
            assertEquals("android.intent.vivo.fingerprint", c.getString(4));
            assertEquals("com.vivo.fingerprint", c.getString(5));
            // The payload blob is decoded back into a ResultPayload, and the intent it carries
            // holds the action and the extras the search result opens.
            Intent intent = ResultPayloadUtils.unmarshall(c.getBlob(c.getColumnIndexOrThrow("payload")),
                    ResultPayload.CREATOR).getIntent();
            assertEquals("android.intent.vivo.VivoTempSecurity", intent.getAction());
            assertEquals("fingerpint", intent.getStringExtra("to_which_app"));
            assertEquals(mContext.getString(R.string.app_name), intent.getStringExtra("screen_title"));
        }
        // Only tests that call pin() expect this raw row. Positions used: 1 title, 6 screen title,
        // 12 key, 15 payload.
        try (Cursor c = query(SearchIndexablesContract.INDEXABLES_RAW_PATH)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(mContext.getString(R.string.close_lock_screen_password), c.getString(1));
            assertEquals(mContext.getString(R.string.app_name), c.getString(6));
            assertEquals("set_or_delete_keyguard_close", c.getString(12));
            Intent intent = ResultPayloadUtils.unmarshall(c.getBlob(15), ResultPayload.CREATOR).getIntent();
            assertEquals("android.intent.vivo.VivoTempSecurity", intent.getAction());
        }
        // With pin() the "set_or_delete_keyguard" entry is hidden and its "_close" twin is
        // indexed; the test without pin() below expects the reverse for "_close".
        List<String> keys = nonIndexableKeys();
        assertTrue(keys.contains("set_or_delete_keyguard"));
        assertFalse(keys.contains("set_or_delete_keyguard_close"));
        assertTrue(keys.contains("fp_unlock_category"));
    }

    @Test
    public void withoutFingerprintHardwareNothingIsIndexed() {
        // Removing the fingerprint feature empties all three paths, even after pin().
        shadowOf(mContext.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, false);
        pin();
        // Each path is the assertion message, so a failure names which query still returned rows.
        for (String path : new String[] {SearchIndexablesContract.INDEXABLES_XML_RES_PATH,
                SearchIndexablesContract.INDEXABLES_RAW_PATH,
                SearchIndexablesContract.NON_INDEXABLES_KEYS_PATH}) {
            try (Cursor c = query(path)) {
                assertEquals(path, 0, c.getCount());
            }
        }
    }

    @Test
    public void withoutLockScreenTheCloseEntryIsHiddenAndNoRawRow() {
        // No pin() here, so the provider must return no raw row at all.
        try (Cursor c = query(SearchIndexablesContract.INDEXABLES_RAW_PATH)) {
            assertEquals(0, c.getCount());
        }
        List<String> keys = nonIndexableKeys();
        assertTrue(keys.contains("modify_keyguard_password"));
        assertTrue(keys.contains("set_or_delete_keyguard_close"));
        assertTrue(keys.contains("keyguard_pattern_visibility"));
    }

    @Test
    public void underDisplayEntriesFollowTheUnlockSwitch() {
        // With the unlock switch off, the under-display unlock effect and verify entries are
        // non-indexable.
        Settings.System.putInt(mContext.getContentResolver(), "finger_unlock_open", 0);
        List<String> off = nonIndexableKeys();
        assertTrue(off.contains("udfp_unlock_effect"));
        assertTrue(off.contains("fingerprint_verify"));

        Settings.System.putInt(mContext.getContentResolver(), "finger_unlock_open", 1);
        // The switch on and one enrolled fingerprint for user 0 together make those entries
        // indexable. The side-key unlock entry stays hidden on this optical under-display sensor.
        ShadowFingerprintSensor.addFingerprint(0, "Finger 1");
        List<String> on = nonIndexableKeys();
        assertFalse(on.contains("udfp_unlock_effect"));
        assertFalse(on.contains("fingerprint_verify"));
        assertTrue(on.contains("side_fp_unlock_way"));
    }
}
