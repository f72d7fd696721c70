/*
 * Defines the calls between the fingerprint choosing screen and its presenter. The presenter fills
 * the view with fingerprint items, drives highlighting, toggles the title's right button, sets the
 * result and closes the screen through IView. The view forwards item clicks, activity results and
 * right-button clicks through IPresenter. Lifecycle and broadcast calls such as start, onResume,
 * onPause and releaseSource come through IBasePresenter.
 */
package com.vivo.fingerprint.activity.xspace;

import android.content.Intent;
import android.hardware.fingerprint.Fingerprint;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.view.View;

import com.vivo.fingerprint.IBasePresenter;
import com.vivo.fingerprint.IBaseView;

public interface IChooseFpContract {
    /**
     * Same string the presenter uses as its log tag.
     */
    String FINGERPRINT_CHOOSE_TAG = "ChooseFpFragment";
    int MSG_HIGHTLIGHT = 0;
    int MSG_CANCEL_HIGHTLIGHT = 1;

    interface IView extends IBaseView {

        void updateFpListView();
        void setPreferenceDisableStatus(String key, boolean isDisable);
        void setPreferenceCheckedStatus(String key, boolean isChecked);
        void highlightFingerprintPreference(int fpId, int fpType);
        String getPreferenceName(String key);
        void addFingerprintPreference(Fingerprint fp);
        void startEnrollActivity(int fpId);
        void setFpEditResult(int resultCode, Intent data);
        void removeFingerprintCategory(int fpId);
        void setRightButtonEnable(boolean enable);
        void startKeyguardManageActivity(int fpType, int fpId);
        void showFpNotMatchToast();
        void startVerifyAuth(Runnable runnable);
    }

    /**
     * Adds the three screen-specific callbacks to the lifecycle methods that IBasePresenter
     * provides.
     */
    interface IPresenter extends IBasePresenter {
        void onPreferenceClick(Preference preference, PreferenceCategory fpCategory);
        void onActivityResult(int requestCode, int resultCode, Intent data);
        void onTitleRightButtonClick(View button);
    }
}
