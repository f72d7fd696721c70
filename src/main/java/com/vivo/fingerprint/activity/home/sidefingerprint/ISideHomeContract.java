/*
 * Extends the home contract for the side sensor: the presenter reads and stores the touch-or-press
 * unlock choice, and the view shows, hides and relabels the unlock-way items in response.
 */
package com.vivo.fingerprint.activity.home.sidefingerprint;

import com.vivo.fingerprint.activity.home.IHomeContract;

interface ISideHomeContract extends IHomeContract {
    interface ISidePresenter extends IHomeContract.IPresenter {

        void onSideFpUnlockWayChanged(boolean isTouchUnlock);

        void updateSideFpUnlockWay();

        boolean isSideFpTouchUnlock();
    }

    interface ISideFpView extends IHomeContract.IView {
        /**
         * 移除侧指纹设置项
         */
        void removeSideFpUnlockGroup();

        /**
         * 添加侧指纹设置项
         */
        void addSideFpUnlockGroup();

        void updateSideFpUnlockWay(boolean isTouchUnlock);

    }
}
