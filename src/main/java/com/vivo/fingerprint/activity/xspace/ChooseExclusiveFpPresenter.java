/*
 * Drives a screen that lists the XSpace-type fingerprints, lets the user check one of them and, on
 * the title's right button, stores the verify settings and removes every other XSpace fingerprint.
 * start fills the view from FingerprintManagerWrapper, and onPreferenceClick keeps the checked
 * item and the right button's enabled state in step. Removal runs as a chain in which each
 * FpDeleteCallback success starts the next deleteOtherFp pass. Authentication runs between
 * onResume and onPause, and its results return through FpAuthResultListener, which reads the
 * presenter's pause flag and view. Each finishActivity call here comes right after result code 4
 * is set.
 */
package com.vivo.fingerprint.activity.xspace;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintManager;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.text.TextUtils;
import android.view.View;

import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.helper.ActivityHelper;
import com.vivo.fingerprint.helper.FpAuthenticationHelper;
import com.vivo.fingerprint.support.plugin.xspace.ChooseFpItemPreference;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChooseExclusiveFpPresenter implements IChooseFpContract.IPresenter {

    private static final String TAG = "ChooseFpFragment";

    private IChooseFpContract.IView mView;
    private DataManager mDataManager;
    private Context mApplicationContext = null;
    /**
     * The one checked item, or null when nothing is checked; its key is parsed as the biometric id
     * of the fingerprint to keep.
     */
    private ChooseFpItemPreference mCheckedPreference;
    private ArrayList<Integer> mCheckedList = new ArrayList<Integer>();
    private FpAuthenticationHelper mFpAuthenticationHelper;
    /**
     * Category last passed to onPreferenceClick; null arguments keep the earlier value, so
     * siblings can only be unchecked once a non-null category has arrived.
     */
    private PreferenceCategory mFpCategory;
    /**
     * Set by any onActivityResult and acted on at the next onPause.
     */
    private boolean mActivityShouldFinish;
    /**
     * XSpace fingerprints already handed to the view, so that repeated updateFpList calls skip
     * those that contains finds here.
     */
    private List<Fingerprint> mFpList = new ArrayList<Fingerprint>();
    private FingerprintManagerWrapper mFpManager;
    /**
     * True from onPause until onResume; the auth listener reads it so that authentication is not
     * restarted while paused.
     */
    private boolean mIsActivityPause;

    public ChooseExclusiveFpPresenter(Context applicationContext, IChooseFpContract.IView view) {
        mApplicationContext = applicationContext;
        mView = view;
        mDataManager = DataManager.getInstance(mApplicationContext);
        // The listener holds this presenter only through a weak reference, so the helper does not
        // keep it reachable.
        mFpAuthenticationHelper =
                new FpAuthenticationHelper(mApplicationContext, new FpAuthResultListener(this));
        mFpManager = FingerprintManagerWrapper.getInstance(mApplicationContext);
    }

    @Override
    public void start(Intent intent) {
        // Lockout is reset only when an intent is passed; the list is refreshed either way.
        if (null != intent) {
            mFpAuthenticationHelper.resetAuthLockout();
        }
        updateFpList();
    }

    private void updateFpList() {
        if (null == mView) {
            return;
        }
        List<Fingerprint> fpList = mFpManager.getXSpaceFingerprints();
        // A null or empty list means no XSpace fingerprint exists, so the screen closes with
        // result 4 instead of showing an empty list.
        if (null != fpList && fpList.size() > 0) {
            for (Fingerprint fp : fpList) {
                int fpType = FingerprintManagerWrapper.getFingerprintType(fp);
                LogUtils.i(TAG, "updateFpList fpType " + fpType);
                // Only fingerprints of the XSpace type become items; others returned here are
                // logged and skipped.
                if (FingerprintManagerWrapper.XSPACE_FINGERPRINT_TYPE == fpType) {
                    if (!mFpList.contains(fp)) {
                        mView.addFingerprintPreference(fp);
                        mFpList.add(fp);
                    }
                }
            }
        } else {
            Intent intent = new Intent();
            mView.setFpEditResult(4, intent);
            mView.finishActivity();
        }
    }

    @Override
    public void onPreferenceClick(Preference preference, PreferenceCategory fpCategory) {
        if (null != fpCategory) {
            mFpCategory = fpCategory;
        }
        // Works as a single choice: clicking the checked item clears the selection and disables
        // the right button, and clicking any other item makes it the only checked one and enables
        // the button.
        if (preference instanceof ChooseFpItemPreference) {
            ChooseFpItemPreference choosePreference = (ChooseFpItemPreference) preference;
            if (choosePreference.isPreferenceChecked()) {
                choosePreference.setPreferenceChecked(false);
                mCheckedPreference = null;
                mView.setRightButtonEnable(false);
            } else {
                mCheckedPreference = choosePreference;
                setPreferenceChecked(choosePreference);
                mView.setRightButtonEnable(true);
            }
        }
    }

    private void setPreferenceChecked(ChooseFpItemPreference itemPerference) {
        // Every item in the category is cleared before the target is checked; with no category
        // yet, only the target is set and earlier checks remain.
        if (null != mFpCategory) {
            int count = mFpCategory.getPreferenceCount();
            for (int i = 0; i < count; i++) {
                Preference preference = mFpCategory.getPreference(i);
                if (preference instanceof ChooseFpItemPreference) {
                    ((ChooseFpItemPreference) preference).setPreferenceChecked(false);
                }
            }
        }
        itemPerference.setPreferenceChecked(true);
    }

    @Override
    public void onTitleRightButtonClick(View button) {
        // Verify way 1 is stored on every click, privacy status 1 only when normal fingerprints
        // exist, and deletion runs only when an item is checked.
        mDataManager.setXSpaceVerifyWay(mApplicationContext, 1);
        if (mFpManager.getNormalFingerprintsCount() > 0) {
            mDataManager.setFpUnlockPrivacyStatus(mApplicationContext, 1);
        }
        if (null != mCheckedPreference) {
            deleteOtherFp();
        }
    }

    // Removes every XSpace fingerprint except the checked one; rerun after each removal.
    private void deleteOtherFp() {
        // The key must be a decimal biometric id or parseInt throws. Each pass removes only the
        // first other fingerprint, so with XSpace ids 3, 5, 7 and 5 checked, the passes remove 3,
        // then 7, then find nothing and stop.
        int checkedFpId = Integer.parseInt(mCheckedPreference.getKey());
        List<Fingerprint> fpList = mFpManager.getXSpaceFingerprints();
        if (null != fpList && !fpList.isEmpty()) {
            for (int i=0; i<fpList.size(); i++) {
                Fingerprint fp = fpList.get(i);
                if (null != fp && fp.getBiometricId() != checkedFpId) {
                    mFpManager.removeFingerprint(fp.getBiometricId(), new FpDeleteCallback(this));
                    break;
                }
            }
        }
    }

    /**
     * Continues the deletion chain through a weak reference, so once the presenter is collected no
     * further pass starts.
     */
    private static class FpDeleteCallback extends FingerprintManager.RemovalCallback {
        private WeakReference<ChooseExclusiveFpPresenter> mPresenter;

        public FpDeleteCallback(ChooseExclusiveFpPresenter presenter) {
            mPresenter = new WeakReference<ChooseExclusiveFpPresenter>(presenter);
        }
        /**
         * An error starts no further pass, so the chain stops at the fingerprint that failed.
         */
        @Override
        public void onRemovalError(Fingerprint fp, int errMsgId, CharSequence errString) {
        }

        @Override
        public void onRemovalSucceeded(Fingerprint fp, int remaining) {
            LogUtils.i(TAG,"FingerprintEdit onRemovalSucceeded");
            if (mPresenter != null) {
                ChooseExclusiveFpPresenter presenter = mPresenter.get();
                if (null != presenter) {
                    presenter.deleteOtherFp();
                }
            }
        }
    }

    @Override
    public void onResume() {
        LogUtils.i(TAG, "onResume/presenter");
        mIsActivityPause = false;
        if (null != mFpAuthenticationHelper) {
            mFpAuthenticationHelper.startAuth();
        }
    }

    @Override
    public void onPause() {
        LogUtils.i(TAG, "onPause/presenter");
        mIsActivityPause = true;
        if (null != mFpAuthenticationHelper) {
            LogUtils.i(TAG, "onPause stopFpAuthentication");
            mFpAuthenticationHelper.stopFpAuthentication();
        }
        // A result from a started activity means this screen closes as soon as it leaves the
        // foreground.
        if (mActivityShouldFinish) {
            Intent intent = new Intent();
            mView.setFpEditResult(4, intent);
            mView.finishActivity();
        }
    }

    @Override
    public void releaseSource() {
        // Afterwards the mView checks in updateFpList, onReceiveBroadcaster and the auth listener
        // make those paths return without effect.
        mApplicationContext = null;
        mView = null;
        if (null != mDataManager) {
            mDataManager.releaseSource();
        }
        mDataManager = null;
        mFpAuthenticationHelper = null;
    }

    @Override
    public void onReceiveBroadcaster(Intent intent) {
        // While the view is held, result 4 is set before any action is checked. Screen off, a
        // shown keyguard, the home key and recent apps close the screen. Other close-dialog
        // reasons leave it open.
        String action = intent.getAction();
        Intent data = new Intent();
        LogUtils.i(TAG, "action:" + action);
        if (mView != null) {
            mView.setFpEditResult(4, data);
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mView.finishActivity();

            } else if ("com.vivo.action.KEYGUARD_STATE_CHANGED".equals(action)) {
                boolean showing = intent.getBooleanExtra("showing", false);
                LogUtils.i(TAG, "showing=" + showing);
                if (showing) {
                    mView.finishActivity();
                }
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra("reason");
                LogUtils.i(TAG, "reason: " + reason);
                if (TextUtils.equals("homekey", reason)) {
                    ActivityHelper.startDesktop(mApplicationContext);
                    mView.finishActivity();
                } else if (TextUtils.equals("recentapps", reason)) {
                    mView.finishActivity();
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored; any returning activity sets the finish flag.
        mActivityShouldFinish = true;
    }

    /**
     * Returns without effect when the presenter has been collected or its view released.
     */
    private static class FpAuthResultListener
            implements FpAuthenticationHelper.OnFingerprintResultListener {

        private WeakReference<ChooseExclusiveFpPresenter> mPresenter;

        public FpAuthResultListener(ChooseExclusiveFpPresenter presenter) {
            mPresenter = new WeakReference<ChooseExclusiveFpPresenter>(presenter);
        }

        @Override
        public void onFingerprintResult(int result, int fingerprintId, int fpType) {
            if (mPresenter != null) {
                ChooseExclusiveFpPresenter presenter = mPresenter.get();
                if (presenter == null || presenter.mView == null) {
                    return;
                }

                if (result == Constants.MSG_FP_AUTH_SUCCESS) {
                    presenter.mView.highlightFingerprintPreference(fingerprintId, fpType);
                    if (null != presenter.mFpAuthenticationHelper
                            && !presenter.mIsActivityPause) {
                        // The view decides when this runs, so the pause flag is read again at run
                        // time in case the screen paused in between.
                        Runnable runnable = () -> {
                                if (!presenter.mIsActivityPause) {
                                    presenter.mFpAuthenticationHelper.startAuth();
                                }
                            };
                        presenter.mView.startVerifyAuth(runnable);
                    }
                } else {
                    presenter.mView.showFpNotMatchToast();
                    // Every result other than success shows the toast; only MSG_FP_AUTH_ERROR also
                    // closes the screen with result 4.
                    if (result == Constants.MSG_FP_AUTH_ERROR) {
                        LogUtils.i(TAG, "verify count fail too much, finish activity");
                        Intent intent = new Intent();
                        presenter.mView.setFpEditResult(4, intent);
                        presenter.mView.finishActivity();
                    }
                }
            }
        }
    }

    /**
     * With a keyguard set the enroll screen opens with the type; otherwise keyguard management
     * receives both the type and the id.
     */
    private void startFingerprintEnroll(int fpType, int fpId) {
        LogUtils.i(TAG, "dataManager.isSetKeyguard() : " + mDataManager.isSetKeyguard());
        if (mDataManager.isSetKeyguard()) {
            mView.startEnrollActivity(fpType);
        }  else {
            mView.startKeyguardManageActivity(fpType, fpId);
        }
    }

    /**
     * Returns null when there are none; no type filter is applied here, unlike updateFpList.
     */
    private int[] getXSpaceFpList() {
        List<Fingerprint> fpList = mFpManager.getXSpaceFingerprints();
        if (null == fpList || fpList.isEmpty()) {
            return null;
        }

        // Indexes follow list positions, so a null entry leaves 0: a list of id 3, null, id 9
        // gives [3, 0, 9].
        int[] candidateFpList = new int[fpList.size()];
        for(int i=0; i<fpList.size(); i++) {
            Fingerprint fp = fpList.get(i);
            if (null != fp) {
                candidateFpList[i] = fp.getBiometricId();
            }
        }

        return candidateFpList;
    }

    /**
     * Joins at most the first two names with a comma, so ids [3, 9] named A and B give "A,B"; a
     * null or empty first name is returned as it is, and a null second name is left out.
     */
    private String getFpName(int[] fpIdList) {
        if (null == fpIdList || fpIdList.length < 1) {
            return null;
        }
        String fpName = mView.getPreferenceName(String.valueOf(fpIdList[0]));
        if (null != fpName && !TextUtils.isEmpty(fpName) && fpIdList.length > 1) {
            String fp2Name = mView.getPreferenceName(String.valueOf(fpIdList[1]));
            fpName = fpName + (null == fp2Name ? "" : "," + fp2Name);
        }

        return fpName;
    }
}
