/*
 * Adds the side-fingerprint unlock-way settings to the fingerprint home screen as the view half of
 * the side contract. initPresenter creates a SideFpHomePresenter bound to this fragment, and that
 * presenter tells the fragment when to show, hide or relabel the unlock-way items. Clicking the
 * unlock-way item opens a single-choice dialog. The chosen option goes to the presenter to be
 * stored and is then shown in the item's summary.
 */
package com.vivo.fingerprint.activity.home.sidefingerprint;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.Preference;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.home.FingerprintHomeFragment;
import com.vivo.fingerprint.activity.home.IHomeContract;
import com.vivo.fingerprint.activity.home.PreferenceConstant;
import com.vivo.fingerprint.util.FeatureConfig;

public class SideFpHomeFragment extends FingerprintHomeFragment implements ISideHomeContract.ISideFpView {
    private static final String TAG = "SideFpHomeFragment";

    private AlertDialog mUnlockWayDialog = null;

    /**
     * These are the positions of the two entries in the dialog list, so they must match the order
     * of wayStrings and the which values that the listener switches on.
     */
    private static final int TOUCH_UNLOCK = 0;
    private static final int PRESS_UNLOCK = 1;

    @Override
    protected void initPresenter() {
        mPresenter = new SideFpHomePresenter(mApplicationContext, this);
        mPresenter.start(mIntent);
    }

    @Override
    protected void initPreferences() {
        // The side-specific keys are registered before the parent's own setup runs, and the
        // category list depends on FeatureConfig.isOverRom12().
        initPreference(PreferenceConstant.SIDE_PREFERENCE, this::onPreferenceClick);
        initCategory(FeatureConfig.isOverRom12() ? PreferenceConstant.SIDE_CATEGORIES_ROM12
                : PreferenceConstant.SIDE_CATEGORIES);
        super.initPreferences();
    }

    @Override
    public void removeSideFpUnlockGroup() {
        removePreference("side_fp_unlock_way");
        // The divider key is only touched when isOverRom12() is false; addSideFpUnlockGroup uses
        // the same check, so adds and removes stay paired.
        if (!FeatureConfig.isOverRom12()) {
            removePreference("side_fp_unlock_divider");
        }
        removePreference("side_fp_unlock_title");
    }

    @Override
    public void addSideFpUnlockGroup() {
        addPreference("side_fp_unlock_way");
        if (!FeatureConfig.isOverRom12()) {
            addPreference("side_fp_unlock_divider");
        }
        addPreference("side_fp_unlock_title");
    }

    @Override
    public void updateSideFpUnlockWay(boolean isTouchUnlock) {
        if (isTouchUnlock) {
            // The two branches differ only in the string resource passed in the message.
            setPreferenceStatus("side_fp_unlock_way", true,
                    new IHomeContract.PreferenceMessage(0, R.string.touch_unlock, 0));
        } else {
            setPreferenceStatus("side_fp_unlock_way", true,
                    new IHomeContract.PreferenceMessage(0, R.string.press_unlock, 0));
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if (mPreferenceMap.containsKey(key)) {
            // After it opens the dialog, the method still falls through to super, so the base
            // click handling also runs for this key.
            if ("side_fp_unlock_way".equals(key)) {
                showUnlockWayDialog();
            }
        }
        return super.onPreferenceClick(preference);
    }

    public void showUnlockWayDialog() {
        // This guard stops repeated taps from stacking a second dialog.
        if (mUnlockWayDialog != null && mUnlockWayDialog.isShowing()) {
            return;
        }

        String[] wayStrings = new String[]{
                getString(R.string.touch_unlock),
                getString(R.string.press_unlock)};

        // The preselected row comes from stored state: touch unlock selects index 0 and press
        // unlock selects index 1.
        final boolean checkTouchUnlock = getPresenter().isSideFpTouchUnlock();
        int checkedWayIndex = (checkTouchUnlock ? TOUCH_UNLOCK : PRESS_UNLOCK);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, 51314692);
        builder.setTitle(R.string.fingerprint_unlockway);
        builder.setSingleChoiceItems(wayStrings, checkedWayIndex, new UnlockWayChangeListener());
        // Clearing the field on dismiss lets the next click build a fresh dialog.
        builder.setOnDismissListener(dialog -> mUnlockWayDialog = null);
        mUnlockWayDialog = builder.create();
        mUnlockWayDialog.setCanceledOnTouchOutside(true);
        mUnlockWayDialog.show();
    }

    private ISideHomeContract.ISidePresenter getPresenter() {
        return (ISideHomeContract.ISidePresenter)mPresenter;
    }

    private class UnlockWayChangeListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A choice is stored through the presenter, the summary is relabelled at once without
            // waiting for onResume, and the dialog closes; any other which value is ignored.
            switch (which) {
                case TOUCH_UNLOCK:
                    getPresenter().onSideFpUnlockWayChanged(true);
                    updateSideFpUnlockWay(true);
                    dialog.dismiss();
                    break;
                case PRESS_UNLOCK:
                    getPresenter().onSideFpUnlockWayChanged(false);
                    updateSideFpUnlockWay(false);
                    dialog.dismiss();
                    break;
            }
        }
    }
}
