package com.vivo.fingerprint.activity.fingerprintverify;

import android.hardware.fingerprint.Fingerprint;

import com.vivo.fingerprint.IBasePresenter;
import com.vivo.fingerprint.IBaseView;

/**
 * <code>IFingerprintVerifyContract</code>
 * provides interface definition for View and Presenter Interface
 */
public interface IFingerprintVerifyContract {


    /**
     * This log tag is shared by the fragment and the presenter. The two message codes below go in
     * Message.what, while arg1 and arg2 carry the fingerprint id and type.
     */
    String FINGERPRINT_VERIFY_TAG = "FingerprintVerify";

    /***
     * MSG_TYPE HIGHTLIGHT.
     *
     */
    int MSG_HIGHTLIGHT = 0;

    /***
     * MSG_TYPE CANCEL HIGHTLIGHT.
     *
     */
    int MSG_CANCEL_HIGHTLIGHT = 1;


    /**
     * interface definition.
     */
    interface IView extends IBaseView {

        /**
         * update Fingerprint Preference List View.
         */
        void updateFpListView();

        /**
         * method for highlight fingerprint title.
         * @param fpId: fingerprint id
         * @param fpType: fingerprint type
         */
        void highlightFingerprintPreference(int fpId, int fpType);


        /**
         * delay startVerifyAuth.
         * @param runnable the action to run on the UI thread
         */
        void startVerifyAuth(Runnable runnable);

        /**
         * show fingerprint not match toast.
         */
        void showFpNotMatchToast();

        /**
         * remove preference category by fingerprint type.
         * @param type fingerprint type
         */
        void removeFingerprintCategory(int type);

        /**
         * add preference to corresponding category.
         * @param data fingerprint data
         */
        void addFingerprintPreference(Fingerprint data);

    }

    /**
     * interface definition.
     */
    interface IPresenter extends IBasePresenter{

    }

}
