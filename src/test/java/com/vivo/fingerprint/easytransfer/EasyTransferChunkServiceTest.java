/*
 * Round-trips the fingerprint settings through the transfer service's chunk binder on a device
 * with an optical under-display sensor. setUp resets the BackupRestoreUtil singleton, then binds a
 * freshly created EasyTransferChunkService, so each test gets its own binder and data manager.
 * Each test sets the three under-display settings through DataManager, takes or edits a backup,
 * and calls restore on the binder. It then checks the returned flag, the settings and the records
 * restore leaves under the BackupRestoreUtil keys; the "--" default shows that a key was never
 * written.
 */
package com.vivo.fingerprint.easytransfer;

import static com.vivo.fingerprint.TestDevice.sensor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.vivo.easytransfer.chunk.ProgressCallBack;
import com.vivo.easytransfer.service.EasyTransferService;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.data.FingerprintInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

/** The transfer app backs up the fingerprint settings on one device and restores them. */
@RunWith(RobolectricTestRunner.class)
public class EasyTransferChunkServiceTest {
    private Context mContext;
    private DataManager mData;
    private EasyTransferService.ChunkBinder mChunk;
    /**
     * Starts at a value onFinish never gets in these tests, so assertEquals(0, mFinishCode) proves
     * onFinish ran and reported 0 rather than never running.
     */
    private int mFinishCode = Integer.MIN_VALUE;

    /**
     * Only onFinish is recorded; start and the two progress counters are ignored.
     */
    private final ProgressCallBack mProgress = new ProgressCallBack() {
        @Override public void onStart(int code) { }
        @Override public void onProgressCount(long done, long total) { }
        @Override public void onProgressSize(long done, long total) { }
        @Override public void onFinish(int code) { mFinishCode = code; }
    };

    @Before
    public void setUp() {
        mContext = sensor(FingerprintInfo.TYPE_UDFPS_OPTICAL);
        // a new process per test: the util keeps the first application it saw
        ReflectionHelpers.setStaticField(BackupRestoreUtil.class, "sInstance", null);
        mData = DataManager.getInstance(mContext);
        // onBind with the CHUNK action must return a ChunkBinder, or this cast throws
        // ClassCastException and every test fails in setUp.
        mChunk = (EasyTransferService.ChunkBinder) Robolectric.buildService(EasyTransferChunkService.class)
                .create().get().onBind(new Intent("com.vivo.easytransfer.action.CHUNK"));
    }

    /**
     * The three settings move together, so one boolean puts the whole under-display group on or
     * off.
     */
    private void setUdSettings(boolean on) {
        mData.setFingerprintAnimationShowStatus(mContext, on);
        mData.setUDFpMoveWakeStatus(mContext, on, false);
        mData.setOffscreenShowUDFpIconStatus(mContext, on);
    }

    @Test
    public void backupThenRestoreGivesBackTheValues() {
        setUdSettings(true);
        byte[] backup = mChunk.backup();

        // Turning the settings off after the backup means the true values asserted below can only
        // come from the restore.
        setUdSettings(false);
        assertTrue(mChunk.restore(backup, EasyTransferService.STATE_SUCCESS, mProgress));

        assertTrue(mData.getFingerprintAnimationShowStatus(mContext));
        assertTrue(mData.getUDFpMoveWakeStatus(mContext));
        assertTrue(mData.getOffscreenShowUDFpIconStatus(mContext));
        assertEquals(0, mFinishCode);
        assertEquals("ud", mData.getBackup(BackupRestoreUtil.OLD_FINGERPRINT_TYPE, "--"));
        // This key holds the value the setting had just before the restore: false, as set on the
        // line above restore, not the restored true.
        assertEquals("false", mData.getBackup(BackupRestoreUtil.PREVIOUS_UNLOCK_ANIM_SHOW_STATUS, "--"));
        assertEquals("success", mData.getBackup(BackupRestoreUtil.SHARE_STAE, "--"));
    }

    @Test
    public void emptyBrokenOrCancelledTransfersLeaveTheSettings() {
        setUdSettings(false);
        // Each input must both return false and record "failed"; the input is the assertion
        // message, so a failure names which one broke.
        for (String data : new String[] {"", "{}", "not json"}) {
            assertFalse(data, mChunk.restore(data.getBytes(StandardCharsets.UTF_8),
                    EasyTransferService.STATE_SUCCESS, mProgress));
            assertEquals(data, "failed", mData.getBackup(BackupRestoreUtil.SHARE_STAE, "--"));
        }
        byte[] backup = backupOf(true);
        // A valid backup with state -2 is refused and recorded as "cancel"; the settings stay
        // false because backupOf put them back before this call.
        assertFalse(mChunk.restore(backup, -2 /* cancel */, mProgress));
        assertEquals("cancel", mData.getBackup(BackupRestoreUtil.SHARE_STAE, "--"));
        assertFalse(mData.getFingerprintAnimationShowStatus(mContext));
        assertFalse(mData.getUDFpMoveWakeStatus(mContext));
    }

    @Test
    public void oldDeviceWithoutFingerprintIsRecordedButNotApplied() throws Exception {
        setUdSettings(false);
        org.json.JSONObject old = new org.json.JSONObject(new String(backupOf(true), StandardCharsets.UTF_8));
        // The backup is otherwise unchanged. The restore still returns true but leaves the
        // animation off, and only records the old device's value ("true") under
        // OLD_UNLOCK_ANIM_SHOW_STATUS.
        old.put(BackupRestoreUtil.OLD_HAS_FINGERPRINT_FEATURE, false);
        assertTrue(mChunk.restore(old.toString().getBytes(StandardCharsets.UTF_8),
                EasyTransferService.STATE_SUCCESS, mProgress));
        assertFalse(mData.getFingerprintAnimationShowStatus(mContext));
        assertEquals("true", mData.getBackup(BackupRestoreUtil.OLD_UNLOCK_ANIM_SHOW_STATUS, "--"));
    }

    @Test
    public void aBackupLongerThanOneTransferBufferIsRestoredWhole() throws Exception {
        setUdSettings(false);
        org.json.JSONObject longer = new org.json.JSONObject(new String(backupOf(true), StandardCharsets.UTF_8));
        // An unknown key padded with 3000 characters makes the payload over 3000 bytes longer; the
        // restore must still read it whole and apply the animation setting.
        longer.put("note", "x".repeat(3000));
        assertTrue(mChunk.restore(longer.toString().getBytes(StandardCharsets.UTF_8),
                EasyTransferService.STATE_SUCCESS, mProgress));
        assertTrue(mData.getFingerprintAnimationShowStatus(mContext));
    }

    /**
     * Captures a backup taken with all three settings at `on`, then sets them back to anim &&
     * wake. Example: with the settings false beforehand, backupOf(true) returns a backup holding
     * true and leaves the settings false, which the cancel test relies on.
     */
    private byte[] backupOf(boolean on) {
        boolean anim = mData.getFingerprintAnimationShowStatus(mContext);
        boolean wake = mData.getUDFpMoveWakeStatus(mContext);
        setUdSettings(on);
        byte[] backup = mChunk.backup();
        setUdSettings(anim && wake);
        return backup;
    }
}
