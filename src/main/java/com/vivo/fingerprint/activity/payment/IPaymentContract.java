package com.vivo.fingerprint.activity.payment;

import android.content.Intent;

import com.vivo.fingerprint.IBasePresenter;
import com.vivo.fingerprint.IBaseView;

/**
 * describe: payment contract
 */
public interface IPaymentContract {
    /**
     * Shared log tag; PaymentActivity and PaymentFragment both use it as TAG, so their log lines
     * group under one name.
     */
    String PAYMENT_TAG = "Payment";

    interface IView extends IBaseView {
        /**
         * 启动第三方支付App
         *
         * @param payIntent
         */
        void startPaymentApp(Intent payIntent);

        void setWeChatItemState(boolean isEnable);

        void setAliPayItemState(boolean isEnable);

        void showClickPrivacyCheckBoxToast();

        /**
         * 启动指纹录入
         * @param requstCode
         */
        void startEnrollFingerprintActivity(int requstCode, int openFunction);

        /**
         * 启动KeyguardManageActivity
         * @param requstCode
         * @param openFunction
         */
        void startKeyguardManageActivity(int requstCode, int openFunction);

        /**
         * Pay way values as the fragment handles them: 1 is single-finger, 2 is double-finger, and
         * any other value unchecks both.
         */
        void setPayWayChecked(int payWay);

        void setPayItemsEnable(boolean enable);
    }

    interface IPresenter extends IBasePresenter {
        /**
         * WeChat pay item was clicked.
         */
        void clickedWeChatPay();

        /**
         * Ali pay item was clicked.
         */
        void clickeAliPay();

        /**
         * process the broadcaster which is about package add or package remove.
         * @param intent
         */
        void onReceivePkgStateChangeBroadcaster(Intent intent);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * The fragment passes 1 or 2 here only when the tapped way differs from the stored one.
         */
        void onSetPayWay(int payWay);
    }
}
