/*
 * Drives the side-fingerprint unlock-way items from stored state. Each time the screen resumes or
 * the unlock category is refreshed, it shows the group only if sensor hardware is detected and
 * fingerprint unlock is on, and then sends the current touch-or-press setting to the view. Choices
 * made in the dialog are written through mDataManager, and view calls are skipped when no view is
 * attached.
 */
package com.vivo.fingerprint.activity.home.sidefingerprint;

import android.content.Context;

import com.vivo.fingerprint.activity.home.HomePresenter;
import com.vivo.fingerprint.support.common.LogUtils;

public class SideFpHomePresenter extends HomePresenter implements ISideHomeContract.ISidePresenter {
    private static final String TAG = "SideFpHomePresenter";

    public SideFpHomePresenter(Context appContext, ISideHomeContract.ISideFpView view) {
        super(appContext, view);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateFpUnlockGroup();
    }

    private void updateFpUnlockGroup() {
        // The hardware check comes first, so the unlock status is not read at all when no sensor
        // is detected.
        if (!mFingerState.hardwareDetect) {
            removeSideFpUnlockGroup();
        } else if (mDataManager.getFingerprintUnlockStatus(mApplicationContext)) {
            addSideFpUnlockGroup();
            // The label is refreshed only when the group is shown.
            updateSideFpUnlockWay();
        } else {
            removeSideFpUnlockGroup();
        }
    }

    @Override
    protected void updateUnlockCategory() {
        super.updateUnlockCategory();
        // Runs after the parent refresh, so the side group follows every unlock-category update.
        updateFpUnlockGroup();
    }

    private void addSideFpUnlockGroup() {
        if (getHomeView() != null) {
            getHomeView().addSideFpUnlockGroup();
        }
    }

    private void removeSideFpUnlockGroup() {
        if (getHomeView() != null) {
            getHomeView().removeSideFpUnlockGroup();
        }
    }

    @Override
    public void updateSideFpUnlockWay() {
        boolean isTouchUnlock = mDataManager.isSideFpTouchUnlock(mApplicationContext);
        if (getHomeView() != null) {
            getHomeView().updateSideFpUnlockWay(isTouchUnlock);
        }
    }

    @Override
    public void onSideFpUnlockWayChanged(boolean isTouchUnlock) {
        LogUtils.d(TAG, "onSideFpUnlockWayChanged: " + isTouchUnlock);
        // This only persists the choice; the fragment updates the label itself right after calling
        // it.
        mDataManager.setSideFpUnlockWay(mApplicationContext, isTouchUnlock);
    }

    @Override
    public boolean isSideFpTouchUnlock() {
        return mDataManager.isSideFpTouchUnlock(mApplicationContext);
    }

    private ISideHomeContract.ISideFpView getHomeView() {
        return (ISideHomeContract.ISideFpView) mHomeView;
    }
}
