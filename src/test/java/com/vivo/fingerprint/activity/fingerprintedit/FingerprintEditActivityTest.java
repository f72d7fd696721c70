package com.vivo.fingerprint.activity.fingerprintedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.os.UserHandle;
import android.widget.EditText;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockscreenCredential;
import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.home.HomeActivity;
import com.vivo.fingerprint.helper.TokenHelper;
import com.vivo.fingerprint.shadows.ShadowFingerprintSensor;
import com.vivo.fingerprint.support.plugin.edit.FingerprintEditView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 3: rename or delete a fingerprint. A fingerprint clicked in the home list opens
 * FingerprintEditActivity; its new name or its removal reaches the sensor, and home shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintEditActivityTest {
    private final int mUser = UserHandle.myUserId();
    private Context mContext;
    private ActivityController<HomeActivity> mHome;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        shadowOf(mContext.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ReflectionHelpers.setStaticField(TokenHelper.class, "mToken", null);
        ShadowFingerprintSensor.setSensor(3, 540, 2000, 60);
        ShadowFingerprintSensor.addFingerprint(mUser, "Thumb");
        ShadowFingerprintSensor.addFingerprint(mUser, "Index");
        new LockPatternUtils(mContext).setLockCredential(LockscreenCredential.createPin("1234"),
                LockscreenCredential.createNone(), mUser);
        long handle = new LockPatternUtils(mContext).verifyCredential(
                LockscreenCredential.createPin("1234"), mUser,
                LockPatternUtils.VERIFY_FLAG_REQUEST_GK_PW_HANDLE).getGatekeeperPasswordHandle();
        mHome = Robolectric.buildActivity(HomeActivity.class,
                new Intent(mContext, HomeActivity.class).putExtra("gk_pw_handle", handle)).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the fingerprint's row on home; returns the edit screen it opens. */
    private FingerprintEditActivity editFromHome(String name) {
        clickRow(name);
        ShadowActivity.IntentForResult edit = shadowOf(mHome.get()).peekNextStartedActivityForResult();
        assertEquals(FingerprintEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        mHome.pause();
        FingerprintEditActivity activity =
                Robolectric.buildActivity(FingerprintEditActivity.class, edit.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The edit screen closes; home gets its result and comes back to the front. */
    private void backToHome(FingerprintEditActivity edit) {
        assertTrue(edit.isFinishing());
        ShadowActivity.IntentForResult forResult = shadowOf(mHome.get()).getNextStartedActivityForResult();
        shadowOf(mHome.get()).receiveResult(forResult.intent, shadowOf(edit).getResultCode(),
                shadowOf(edit).getResultIntent());
        mHome.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickRow(String title) {
        android.widget.ListView list = mHome.get().getFragmentManager().getFragments().get(0).getView().findViewById(android.R.id.list);
        for (int position = 0; position < list.getCount(); position++) {
            Object item = list.getItemAtPosition(position);
            if (item instanceof android.preference.Preference
                    && title.equals(String.valueOf(((android.preference.Preference) item).getTitle()))) {
                list.performItemClick(list.getAdapter().getView(position, null, list), position,
                        list.getItemIdAtPosition(position));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static boolean clickText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<String> homeRows() {
        List<String> titles = new ArrayList<>();
        android.widget.ListView list = mHome.get().getFragmentManager().getFragments().get(0).getView().findViewById(android.R.id.list);
        for (int position = 0; position < list.getCount(); position++) {
            titles.add(String.valueOf(((android.preference.Preference) list.getItemAtPosition(position)).getTitle()));
        }
        return titles;
    }

    private List<String> sensorNames() {
        List<String> names = new ArrayList<>();
        for (Fingerprint fp : mContext.getSystemService(FingerprintManager.class).getEnrolledFingerprints(mUser)) {
            names.add(String.valueOf(fp.getName()));
        }
        return names;
    }

    @Test
    public void renameShowsTheNewNameOnHome() {
        FingerprintEditActivity edit = editFromHome("Thumb");
        EditText field = ((FingerprintEditView) edit.findViewById(R.id.finger_edit)).getEditText();
        assertEquals("Thumb", field.getText().toString());
        field.setText("Left thumb");
        clickText(edit.getWindow().getDecorView(), "Done");
        backToHome(edit);

        assertEquals(List.of("Left thumb", "Index"), sensorNames());
        assertTrue(homeRows().toString(), homeRows().contains("Left thumb"));
        assertFalse(homeRows().contains("Thumb"));
    }

    @Test
    public void deleteRemovesTheFingerprint() {
        // the system's delete sound, which the screen waits for before it closes
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mContext,
                Uri.parse("/system/media/audio/ui/global_delete.ogg")), new MediaInfo(400, 0));
        FingerprintEditActivity edit = editFromHome("Index");
        edit.findViewById(R.id.delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("\u200EDelete the fingerprint Index?",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the screen closes once the delete sound has played
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        backToHome(edit);

        assertEquals(List.of("Thumb"), sensorNames());
        assertFalse(homeRows().contains("Index"));
        assertTrue(homeRows().contains("Thumb"));
    }

    @Test
    public void nameFieldWeighsCjkCharactersTwoUpToThirty() {
        EditText field = ((FingerprintEditView) editFromHome("Thumb").findViewById(R.id.finger_edit)).getEditText();
        field.setText("a".repeat(30));
        field.append("b");
        assertEquals("a".repeat(30), field.getText().toString());
        assertEquals("The name is too long", ShadowToast.getTextOfLatestToast());

        // Chinese characters and the rest of the CJK range (kana here) weigh two
        field.setText("\u4e2d".repeat(14) + "\u3042");
        field.append("b");
        assertEquals("\u4e2d".repeat(14) + "\u3042", field.getText().toString());

        // of a longer input, what still fits is kept
        field.setText("a".repeat(28));
        field.append("xyz");
        assertEquals("a".repeat(28) + "xy", field.getText().toString());
    }
}
