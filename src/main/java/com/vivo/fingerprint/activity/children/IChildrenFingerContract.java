/*
 * Defines the contract between the children-fingerprint presenter and its view, plus the log tag
 * both share. The fragment calls IPresenter methods for user actions, broadcasts and activity
 * results. The presenter answers only through IView methods, which add, rename or remove items,
 * set the add entry and the unlock checkbox, and start enrollment.
 */
package com.vivo.fingerprint.activity.children;

import android.content.Intent;
import android.hardware.fingerprint.Fingerprint;

import com.vivo.fingerprint.IBasePresenter;
import com.vivo.fingerprint.IBaseView;

public interface IChildrenFingerContract {

    /**
     * Shared log tag, so log lines from both classes can be filtered together.
     */
    String CHILDREN_FINGERPRINT_TAG = "ChildrenFinger";

    interface IPresenter extends IBasePresenter {

        /**
         * 修改儿童指纹解锁状态
         */
        void clickUnlockChildrenCheckbox(boolean newStatus);

        /**
         * 进入儿童指纹录入界面
         */
        void startChildrenFingerprintEnroll(int addFrom);

        /**
         * 点击增加指纹
         */
        void clickAddFingerprint();

        /**
         * ActivityResult
         */
        void onActivityResult(int request, int resultCode, Intent data);
    }

    interface IView extends IBaseView {

        // 设置添加指纹可用性
        void setAddFingerprintEnable(boolean enable);

        // 设置儿童锁CheckBox状态
        void setUnlockChildrenCheckBoxStatus(boolean checked, boolean enabled);

        // 添加儿童指纹Item
        void addChildrenFingerprintPreference(Fingerprint newFingerprint);

        // 跳转录入界面
        void startEnrollFingerprintActivity(int addFrom);

        // 删除指定指纹Item
        void removeFingerprintPreference(int fpId);

        // 更新指定指纹Item
        void updateFingerprintPreference(int fpId, String newName);

        // 移除指纹传感器硬件错误提示
        void removeFpSensorBadTip();

        // 显示指纹数量达到上限
        void showFingerCountMaxDialog();

        // 移除指定名字的Preference
        void removePreference(String preferenceName);

        /**
         * Counterpart of removePreference; the fragment passes the name on to its base-class
         * helper.
         */
        void addPreference(String preferenceName);
    }

}
