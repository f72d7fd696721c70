/*
 * Defines the view–presenter contract for the privacy encryption screen, plus DialogEvent, which
 * tags a confirm dialog so the presenter knows which question was answered. The view launches the
 * enroll, lock-setup and privacy-password screens for a result and shows dialogs and toasts. The
 * presenter receives activity results, way changes, package broadcasts and the dialog's ok, cancel
 * and dismiss callbacks.
 */
package com.vivo.fingerprint.activity.privacyencrypt;

import android.content.Intent;

import com.vivo.fingerprint.IBasePresenter;
import com.vivo.fingerprint.IBaseView;

public interface IPrivacyEncryptContract {
    interface IView extends IBaseView {
        void showDialog(DialogEvent e);

        void startEnrollFingerprintActivity(int requestCode, int openFunction);

        void startKeyguardManageActivity(int requestCode, int openFunction);

        void startPrivacyPasswordActivity(int state, int requestCode);

        void showClickPrivacyCheckBoxToast();
    }

    interface IPresenter extends IBasePresenter {
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void startFingerprintEnroll(int requestCode, int openFunction);

        void changePrivacyEncryptWay(int verifyWay);

        void onReceivePkgStateChangeBroadcaster(Intent intent);

        void onDialogOk(DialogEvent e);

        void onDialogCancel(DialogEvent e);

        void onDialogDismiss(DialogEvent e);
    }

    class DialogEvent {
        /**
         * The only type defined here; the fragment shows fallback dialog text for any other value.
         */
        static final int CLOSE_USED_FOR_PRIVACY_CONFIRM = 2;

        int eventType;

        DialogEvent(int eventType) {
            this.eventType = eventType;
        }
    }
}
