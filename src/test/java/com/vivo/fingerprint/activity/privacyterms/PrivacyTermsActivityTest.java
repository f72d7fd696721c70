/*
 * Checks PrivacyTermsActivity against three stores: the agreement flag in DataManager, the
 * enrolled fingerprints in FingerprintManager, and the consent records that agreements reads.
 * Where the page should start agreed, the test sets the flag through DataManager before opening,
 * then drives the agree button and its confirmation dialog. setUp gives the sensor(3) context used
 * for every lookup.
 */
package com.vivo.fingerprint.activity.privacyterms;

import static com.vivo.fingerprint.TestDevice.USER;
import static com.vivo.fingerprint.TestDevice.idle;
import static com.vivo.fingerprint.TestDevice.open;
import static com.vivo.fingerprint.TestDevice.sensor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.Button;
import android.widget.TextView;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.shadows.ShadowFingerprintSensor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Privacy terms. The page shows the terms from the app's assets with their links; agreeing
 * is stored, and taking the agreement back (after confirming) deletes the fingerprints.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTermsActivityTest {
    private Context mContext;

    @Before
    public void setUp() {
        mContext = sensor(3);
    }

    @Test
    public void termsShowWithTheirLinkAndAgreeingIsKept() {
        // Agreed before opening, so the button shows the undo label and opening leaves the
        // enrolled fingerprint in place.
        DataManager.getInstance(mContext).setPrivacyTermsAgree(true);
        ShadowFingerprintSensor.addFingerprint(USER, "Thumb");
        PrivacyTermsActivity activity = open(PrivacyTermsActivity.class);

        TextView text = activity.findViewById(R.id.text_view);
        assertTrue(text.getText().toString().contains("privacy policy"));
        // The terms text carries exactly one URLSpan, and clicking it must start an activity whose
        // data is that span's URL.
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(text);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(links[0].getURL()), opened.getData());
        Button button = activity.findViewById(R.id.agree_btn);
        assertEquals(activity.getString(R.string.undo), button.getText());
        assertEquals(1, mContext.getSystemService(FingerprintManager.class).getEnrolledFingerprints(USER).size());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void aLanguageWithoutItsOwnTermsGetsTheEnglishOnes() {
        TextView text = open(PrivacyTermsActivity.class).findViewById(R.id.text_view);
        assertTrue(text.getText().toString().contains("privacy policy"));
    }

    @Test
    public void takingTheAgreementBackAsksAndThenDeletesTheFingerprints() {
        DataManager.getInstance(mContext).setPrivacyTermsAgree(true);
        ShadowFingerprintSensor.addFingerprint(USER, "Thumb");
        PrivacyTermsActivity activity = open(PrivacyTermsActivity.class);
        Button button = activity.findViewById(R.id.agree_btn);

        button.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button keeps the agreement. Only the positive button clears it, deletes the
        // user's fingerprints and relabels the button as agree.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(DataManager.getInstance(mContext).isAgreePrivacyTerms());

        button.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(DataManager.getInstance(mContext).isAgreePrivacyTerms());
        assertTrue(mContext.getSystemService(FingerprintManager.class).getEnrolledFingerprints(USER).isEmpty());
        assertEquals(activity.getString(R.string.agree), button.getText());

        // Agreeing again takes one click with no dialog and brings back the undo label.
        button.performClick();
        assertTrue(DataManager.getInstance(mContext).isAgreePrivacyTerms());
        assertEquals(activity.getString(R.string.undo), button.getText());
        // each state is recorded with the user's consent records (the page records it on opening)
        assertEquals("1,1,0,1", agreements());
    }

    /**
     * Joins the agree column of every consent record in cursor order, comma-separated: for
     * example, rows 1 and 0 give "1,0", and an empty table gives "". Each row must carry the app's
     * own package name, or the assertion fails.
     */
    private String agreements() {
        StringBuilder out = new StringBuilder();
        try (Cursor cursor = mContext.getContentResolver().query(
                Uri.parse("content://com.vivo.abe.user.conset.record.provider"), null, null, null, null)) {
            while (cursor.moveToNext()) {
                assertEquals("com.vivo.fingerprint", cursor.getString(cursor.getColumnIndexOrThrow("package_name")));
                out.append(out.length() > 0 ? "," : "").append(cursor.getInt(cursor.getColumnIndexOrThrow("agree")));
            }
        }
        return out.toString();
    }
}
