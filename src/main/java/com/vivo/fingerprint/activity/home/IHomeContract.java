/*
 * Declares the contract between the fingerprint home screen and its presenter. IView lists
 * operations that add, remove, update and highlight preferences, show dialogs and start other
 * activities. IPresenter lists handlers for clicks, checkbox changes, dialog outcomes, activity
 * results and key-ups. Both sides share DialogEvent: the type passed to IView.showDialog is the
 * one the presenter receives in onDialogOk, onDialogCancel and onDialogDismiss. PreferenceMessage
 * carries a preference's title and summaries either as resource ids or as strings, and the int
 * constants give log tags, message codes, lock-screen types and two privacy-password values.
 */
package com.vivo.fingerprint.activity.home;

import android.content.Intent;
import android.hardware.fingerprint.Fingerprint;
import android.view.KeyEvent;

import com.vivo.fingerprint.IBasePresenter;
import com.vivo.fingerprint.IBaseView;

import java.util.List;

public interface IHomeContract {
    String FINGERPRINT_HOME_TAG = "HomePresenter"; //home的标识，作用于log打印的tag

    String FINGERPRINT_HOME_FRAGMENT_TAG = "HomeFragment";

    int MSG_HIGHTLIGHT = 0; //高亮
    int MSG_CANCEL_HIGHTLIGHT = 1; //取消高亮

    /**
     * The five lock-screen types use consecutive values 0 to 4, so each one maps to a distinct
     * int.
     */
    int LOCK_SCREEN_PASSWORD_NONE = 0; //无锁屏
    int LOCK_SCREEN_PASSWORD_PATTERN = 1; //图案密码
    int LOCK_SCREEN_PASSWORD_COMPLEX = 2; //字符密码
    int LOCK_SCREEN_PASSWORD_SLIDE = 3; //滑动解锁
    int LOCK_SCREEN_PASSWORD_NUMERIC = 4; //数字密码

    /**
     * These reuse 0 and 1, the same values as the highlight message codes, so they can only be
     * told apart by context, not by value.
     */
    int SET_PRIVACY_PWD = 0;
    int VERIFY_PRIVACY_PWD = 1;

    /**
     * Wraps one dialog type so that view and presenter pass a typed object rather than a bare int.
     */
    class DialogEvent {
        /**
         * Set by the constructor and package-private, so only code in this package reads it
         * directly.
         */
        int eventType;

        /**
         * The types start at 1, so an event built with 0 matches none of them.
         */
        static final int DELETE_KEYGUARD_CONFIRM = 1;
        static final int CLOSE_USED_FOR_PRIVACY_CONFIRM = 2;
        static final int CLOSE_USED_FOR_UNLOCK_CONFIRM = 3;

        DialogEvent(int eventType) {
            this.eventType = eventType;
        }
    }

    /**
     * Holds a preference's title, summary and extra summary in one of two forms; the constructor
     * used decides which set of fields is filled.
     */
    class PreferenceMessage {
        int title;
        int summary;
        int summaryEx;

        String titleStr = null;
        String summaryStr = null;
        String summaryExStr = null;

        /**
         * Resource-id form: the string fields are reset to null, repeating their initialisers.
         */
        public PreferenceMessage(int title, int summary, int summaryEx) {
            this.title = title;
            this.summary = summary;
            this.summaryEx = summaryEx;

            this.titleStr = null;
            this.summaryStr = null;
            this.summaryExStr = null;
        }

        /**
         * String form: the id fields are set to 0, so a reader can tell the form by testing the
         * ids against 0 or the strings against null.
         */
        public PreferenceMessage(String title, String summary, String summaryEx) {
            this.title = 0;
            this.summary = 0;
            this.summaryEx = 0;

            this.titleStr = title;
            this.summaryStr = summary;
            this.summaryExStr = summaryEx;
        }
    }

    interface IView extends IBaseView{

        void addPreference(String key);

        void addFingerprintPreference(List<Fingerprint> fingerprints, boolean isForeground);

        void removePreference(String key);

        void removeFingerprintPreference(int index);

        void removeAllFingerprintItem();

        void removeChildrenFingerCategory();

        void removeXSpaceFingerCategory();

        void removeKeyguardDisable();

        void removeScreenOffTouchUnlockPreference();

        void removeSidePreference();

        void removeUltraPreference();

        void setPreferenceStatus(String key, PreferenceMessage preferenceMessage);

        void setCheckBoxEnable(String key, boolean enabled);

        void setCheckBoxStatus(String key, boolean enabled, boolean checked);

        void setCheckBoxChecked(String key, boolean checked);

        void setCheckBoxMessage(String key, PreferenceMessage preferenceMessage);

        void updatePreferenceMessage(String key, PreferenceMessage preferenceMessage);

        void setFingerprintDisabled();

        void updateFingerprintPreference(int index, String preferenceKey);

        void highlightFingerprintPreference(int index, int extraDelay);

        void showDialog(DialogEvent dialogEvent);

        /**
         * Overload of setPreferenceStatus that also sets the enabled state along with the message.
         */
        void setPreferenceStatus(String key, boolean enabled, PreferenceMessage preferenceMessage);

        void startEnrollFingerprintActivity(int requestCode, int enrollType);

        void startEditFingerprintActivity(boolean isXSpaceFp);

        void showFpNotMatchToast();

        void startKeyguardVerification(int requestCode);

        void startKeyguardManageActivity(int requestCode, int userId);

        void startSmartUnlockActivity();

        void startEffectSettingActivity();

        void startPaymentActivity();

        void setSetupWizardResult(boolean success, int direction);

        void setHomeActivityTitle();

        void startPrivacyManagementActivity();

        void startPrivacyPasswordActivity(int mode, int userId);

        void showClickPrivacyCheckBoxToast();
    }

    interface IPresenter extends IBasePresenter {

        void startFingerprintEnroll(int fingerId, int fromApp);

        void checkFingerprintIsDisabled();

        boolean clickPrivacyCheckBox(boolean checked);

        void clickPrivacyButton();

        byte[] getEnrollToken();

        void onDialogDismiss(DialogEvent eventType);

        void clickSmartUnlock();

        void clickSetOrDeleteKeyguard();

        void clickSetKeyguard();

        void clickEffectSettings();

        boolean onCheckboxClick(String key, boolean checked);

        /**
         * Mirrors the activity callback signature, so the view can forward results for the request
         * codes it passed to its start methods.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onDialogCancel(DialogEvent eventType);

        void onDialogOk(DialogEvent eventType);

        void onKeyUp(int keyCode, KeyEvent event);

        void verifyPrivacyPassword();

    }

}
