/*
 * Drives the fingerprint edit screen as the presenter behind IFingerprintEditContract.IView.
 * start() reads the fingerprint id, name, optional second fingerprint, type and origin from the
 * launching Intent and shows them. A confirmed delete plays a sound and asks the fingerprint
 * manager to remove the fingerprint. The result comes back asynchronously through
 * FpDeleteCallback. For the XSpace type, removal repeats until no XSpace fingerprint is left.
 * After the sound's duration the presenter adjusts the stored settings, sets a result and
 * finishes. Screen-off, keyguard, system-dialog and gesture broadcasts can also close the screen,
 * and releaseSource() detaches the view, context and pending handler work.
 */
package com.vivo.fingerprint.activity.fingerprintedit;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.data.contentresolver.ResolverHelper;
import com.vivo.fingerprint.helper.ActivityHelper;
import com.vivo.fingerprint.helper.DeleteSoundHelper;
import com.vivo.fingerprint.support.widget.toastview.ToastUtils;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FingerprintEditPresenter implements IFingerprintEditContract.IPresenter {
    private static final String TAG = IFingerprintEditContract.FINGERPRINT_EDIT_TAG;

    private Context mApplicationContext;
    private IFingerprintEditContract.IView mFpEditView;
    private DataManager mDataManager;
    private DeleteSoundHelper mDeleteSoundHelper;

    private String mFpName;
    /**
     * Id of the fingerprint being edited; 0 (the Intent default) means none, and then a delete
     * confirmation removes nothing.
     */
    private int mFpID;
    private String m2rdFpName;
    /**
     * Id of an optional second fingerprint edited on the same screen; 0 means there is none.
     */
    private int m2rdFpID;

    private FingerprintManagerWrapper mFpManager;
    private int mFpType;
    private String mEditFrom;

    /**
     * Runs the delayed close after a successful delete; releaseSource() clears its queue.
     */
    private Handler mHandler = new Handler();
    /**
     * Ids of XSpace fingerprints removed during one delete: reset to the edited id when removal
     * starts, extended for each further XSpace removal, and cleared on a removal error.
     */
    private List<Integer> mBiometricIdList = new ArrayList<>();
    public FingerprintEditPresenter(Context context, IFingerprintEditContract.IView view) {
        mApplicationContext = context;
        mFpEditView = view;
        mDataManager = DataManager.getInstance(mApplicationContext);
        mFpManager = FingerprintManagerWrapper.getInstance(mApplicationContext);
        mDeleteSoundHelper = DeleteSoundHelper.getInstance(mApplicationContext);
    }

    @Override
    public void start(Intent intent) {
        mFpName = intent.getStringExtra("fingerprint_name");
        // Absent int extras fall back to 0, which later code treats as "no fingerprint".
        mFpID = intent.getIntExtra("fingerprint_id", 0);
        m2rdFpID = intent.getIntExtra("2rd_fingerprint_id", 0);
        m2rdFpName = intent.getStringExtra("2rd_fingerprint_name");
        mFpType = intent.getIntExtra("fingerprint_type", FingerprintManagerWrapper.DEFAULT_FINGERPRINT_TYPE);
        mEditFrom = intent.getStringExtra("fingerprint_edit_from");
        LogUtils.i(TAG, "fpName: " + mFpName + ", fpID: " + mFpID + ", 2rdFpName: " + m2rdFpName
                + ", 2rdFpID : " + m2rdFpID + ", mFpType : " + mFpType + ", mEditFrom : " + mEditFrom);
        if (mFpEditView != null) {
            mFpEditView.initView(mFpName, m2rdFpName);
            // The title is set only in the single-fingerprint case.
            if (m2rdFpID == 0) {
                mFpEditView.setFpEditTitle(mFpName);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void releaseSource() {
        // With the view and context nulled, late removal callbacks skip their UI work.
        mFpEditView = null;
        mApplicationContext = null;
        if (mDataManager != null) {
            mDataManager.releaseSource();
            mDataManager = null;
        }
        mFpManager = null;
        if (mHandler != null) {
            // Passing null drops every pending message, so a queued delayed close never runs after
            // release.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onReceiveBroadcaster(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        LogUtils.i(TAG, "FingerprintEditPresenter action:" + action);
        if (mFpEditView != null) {
            // Turning the screen off always closes the edit screen.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mFpEditView.finishActivity();

            } else if ("com.vivo.action.KEYGUARD_STATE_CHANGED".equals(action)) {
                boolean showing = intent.getBooleanExtra("showing", false);
                LogUtils.i(TAG, "showing=" + showing);
                // Only the keyguard becoming visible closes the screen; hiding it is ignored.
                if (showing) {
                    mFpEditView.finishActivity();
                }

            } else if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
                String reason = intent.getStringExtra("reason");
                LogUtils.i(TAG, "reason: " + reason);
                // Home key opens the desktop, then finishes. Recent apps only finishes. Any other
                // reason leaves the screen open.
                if (TextUtils.equals("homekey", reason)) {
                    ActivityHelper.startDesktop(mApplicationContext);
                    mFpEditView.finishActivity();
                } else if (TextUtils.equals("recentapps", reason)) {
                    mFpEditView.finishActivity();
                }

            } else if ("com.vivo.upslide.intent.action.GESTURE_END".equals(action)) {
                String endTarget = intent.getStringExtra("end_target");
                LogUtils.d(TAG, "endTarget: " + endTarget);
                // A gesture that ends back in the last app keeps the screen. An end target of
                // "home" also opens the desktop. Any other target just finishes.
                if (!TextUtils.equals("last_app", endTarget)) {
                    if (TextUtils.equals("home", endTarget)) {
                        ActivityHelper.startDesktop(mApplicationContext);
                    }
                    mFpEditView.finishActivity();
                }
            }
        }
    }

    @Override
    public void clickedDeleteFpBtn() {
        if (mFpEditView != null) {
            // The button is disabled while the confirm dialog is up. The dialog's dismiss
            // listener enables it again, and so does a removal error.
            mFpEditView.setDeleteBtnState(false);
            mFpEditView.showDeleteFpConfirmDialog(mFpName, mFpType);
        }
    }

    @Override
    public void clickedDeleteFpDialogConfirmBtn(int fpType) {
        // A sound failure is only logged; the deletion still proceeds.
        try {
            mDeleteSoundHelper.playDeleltSound();
        } catch (Exception e) {
            LogUtils.e(TAG, "play delete sound error: " + e.toString());
        }
        LogUtils.i(TAG, "mFpID : " + mFpID);
        // With no manager or an id of 0, no removal is started and no callback will arrive.
        if (mFpManager != null && mFpID != 0) {
            LogUtils.i(TAG, "delete-mFpID:" + mFpID);
            // type 4: fingerprint exclusive to the XSpace
            if (mFpType == FingerprintManagerWrapper.XSPACE_FINGERPRINT_TYPE) {
                LogUtils.i(TAG, "delete-mEditFrom:" + mEditFrom);
                if (TextUtils.equals(mEditFrom, "xspace_manage")) {
                    ToastUtils.show(mApplicationContext, mApplicationContext.getString(R.string.delete_xsapce_exclusive_fp_tip));
                }
                mBiometricIdList.clear();
                mBiometricIdList.add(mFpID);
            }
            // The outcome arrives later on FpDeleteCallback, which forwards to
            // handleFpDeleteSucess or handleFpDeleteError.
            mFpManager.removeFingerprint(mFpID, new FpDeleteCallback(this));
        }
    }

    @Override
    public void clickedEditComplete(String fpName, String fp2rdName) {
        if (mFpEditView != null) {
            Intent resultData = new Intent();
            // Both ids are returned unchanged, so the caller can match each new name to its
            // fingerprint.
            resultData.putExtra("fingerprint_id", mFpID);
            resultData.putExtra("fingerprint_name", fpName);
            resultData.putExtra("2rd_fingerprint_id", m2rdFpID);
            resultData.putExtra("2rd_fingerprint_name", fp2rdName);
            // result code 4: fingerprint names edited
            mFpEditView.setFpEditResult(Constants.RESULT_CODE_RENAME_FINGERPRINT, resultData);
            mFpEditView.finishActivity();
        }
    }

    @Override
    public boolean shouldTipDoubleFingerDisable() {
        boolean isUltraBigAreaSensor = FingerprintInfo.isUltraBigAreaFpSensor(mApplicationContext);
        // A prompt is needed only on an ultra-big-area sensor with exactly two normal
        // fingerprints, and only if either stored setting equals 2. For example, two fingerprints
        // with a pay way of 2 returns true, while three fingerprints returns false whatever the
        // settings.
        if (isUltraBigAreaSensor && mFpManager.getNormalFingerprintsCount() == 2) {
            return (mDataManager.getFpUnlockPrivacyStatus(mApplicationContext) == 2)
                    || (mDataManager.getFingerprintPayWay(mApplicationContext) == 2);
        }
        return false;
    }

    @Override
    public String getSecondXSpaceFpName(String thisFpName) {
        List<Fingerprint> fpList = mFpManager.getXSpaceFingerprints();
        if (fpList == null || fpList.isEmpty()) {
            return null;
        }
        // Returns the first non-null XSpace fingerprint whose name differs from thisFpName. For
        // names "A" and "B" with thisFpName "A", it returns "B". It returns null when the list is
        // empty or every name matches.
        for (int i = 0; i < fpList.size(); i++) {
            Fingerprint fp = fpList.get(i);
            if (fp != null) {
                String name = (String) fp.getName();
                if (!TextUtils.equals(name, thisFpName)) {
                    return name;
                }
            }
        }
        return null;
    }

    private void deleteFingerprintSuccess() {
        LogUtils.i(TAG, "deleteFingerprintSuccess");
        // wait for the delete sound to finish before closing
        mHandler.postDelayed(() -> {
            LogUtils.i(TAG, "deleteFingerprintSuccess getSoundDuratio3331gtrgrtrh3");
            boolean isUltraBigAreaSensor = FingerprintInfo.isUltraBigAreaFpSensor(mApplicationContext);
            // Once only one normal fingerprint remains, any setting still at 2 is lowered to 1.
            // The pay way is also pushed through ResolverHelper. This is the counterpart of the
            // two-fingerprint check in shouldTipDoubleFingerDisable.
            if (isUltraBigAreaSensor && mFpManager.getNormalFingerprintsCount() == 1) {
                if (mDataManager.getFingerprintPayWay(mApplicationContext) == 2) {
                    mDataManager.setFingerprintPayWay(mApplicationContext, 1);
                    ResolverHelper.getInstance(mApplicationContext).updatePayVerifyWay(1);
                }
                if (mDataManager.getFpUnlockPrivacyStatus(mApplicationContext) == 2) {
                    mDataManager.setFpUnlockPrivacyStatus(mApplicationContext, 1);
                }
            }
            // The sound has finished by now, so its helper is released here rather than earlier.
            mDeleteSoundHelper.release();
            mDeleteSoundHelper = null;
            finishActivityWithResult();
        }, mDeleteSoundHelper.getSoundDuration());
    }

    private void finishActivityWithResult() {
        LogUtils.i(TAG, "deleteFingerprintSuccess finishActivityWithResult mFpEditView " + mFpEditView);
        if (mFpEditView != null) {
            Intent resultData = new Intent();
            // Only the id is returned, as the fingerprint no longer exists.
            resultData.putExtra("fingerprint_id", mFpID);
            // result code 3: fingerprint deleted
            mFpEditView.setFpEditResult(Constants.RESULT_CODE_DELETE_FINGERPRINT, resultData);
            mFpEditView.finishActivity();
        }
    }

    private void handleFpDeleteSucess() {
        // After releaseSource() the context is null, so a late success is dropped.
        if (mApplicationContext == null) {
            return;
        }
        // XSpace fingerprints are removed one at a time, each success starting the next removal.
        // For example, with two XSpace fingerprints, the first success removes the second, and the
        // second success finds none left. Only then are the XSpace verify way reset to 0 and the
        // screen closed.
        if (mFpType == FingerprintManagerWrapper.XSPACE_FINGERPRINT_TYPE) {
            int xSpaceFpID = getXSpaceFpID();
            if (xSpaceFpID != 0 && mFpManager != null) {
                mBiometricIdList.add(xSpaceFpID);
                mFpManager.removeFingerprint(xSpaceFpID, new FpDeleteCallback(this));
            } else {
                mDataManager.setXSpaceVerifyWay(mApplicationContext, 0);
                deleteFingerprintSuccess();
            }
        } else {
            deleteFingerprintSuccess();
        }
    }

    private void handleFpDeleteError(CharSequence errString) {
        LogUtils.e(TAG, "delete fingerprint error: " + errString);
        // Clearing the list and re-enabling the button lets the user retry the delete.
        mBiometricIdList.clear();
        if (mFpEditView != null) {
            mFpEditView.setDeleteBtnState(true);
        }
        // A toast is shown only when the error carries text and the presenter has not been
        // released.
        if (mApplicationContext != null && !TextUtils.isEmpty(errString)) {
            ToastUtils.show(mApplicationContext, errString.toString());
        }
    }

    /**
     * Returns the biometric id of an XSpace fingerprint, or 0 when there is no manager or no
     * XSpace fingerprint.
     */
    private int getXSpaceFpID() {
        int id = 0;
        if (mFpManager != null) {
            List<Fingerprint> fpList = mFpManager.getXSpaceFingerprints();
            if (fpList == null || fpList.isEmpty()) {
                return id;
            }
            for (int i = 0; i < fpList.size(); i++) {
                Fingerprint fp = fpList.get(0);
                if (fp != null) {
                    id = fp.getBiometricId();
                    break;
                }
            }
        }
        return id;
    }

    /**
     * The presenter is held weakly so a pending removal does not keep it alive. If it has been
     * collected, the result is ignored.
     */
    private static class FpDeleteCallback extends FingerprintManager.RemovalCallback {
        /**
         * Weak reference so the pending removal does not keep the presenter alive.
         */
        private WeakReference<FingerprintEditPresenter> mPresenter;

        public FpDeleteCallback(FingerprintEditPresenter presenter) {
            mPresenter = new WeakReference<>(presenter);
        }

        @Override
        public void onRemovalError(Fingerprint fp, int errMsgId,
                                   CharSequence errString) {
            if (mPresenter != null) {
                FingerprintEditPresenter presenter = mPresenter.get();
                if (presenter != null) {
                    presenter.handleFpDeleteError(errString);
                }
            }
        }

        @Override
        public void onRemovalSucceeded(Fingerprint fp, int remaining) {
            // The remaining count is not used; each success event runs handleFpDeleteSucess once.
            LogUtils.i(TAG, "FingerprintEdit onRemovalSucceeded mPresenter " + mPresenter);
            if (mPresenter!= null) {
                FingerprintEditPresenter presenter = mPresenter.get();
                if (presenter != null) {
                    presenter.handleFpDeleteSucess();
                }
            }
        }
    }
}
