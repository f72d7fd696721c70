/*
 * Holds the logic of the children-fingerprint screen: it reads fingerprint lists, counts and
 * hardware state from FingerprintManagerWrapper and stored switch values from DataManager, and
 * changes the screen only through IChildrenFingerContract.IView. start() must run first, since it
 * creates the managers the later calls use. onResume then refreshes hardware state, the
 * fingerprint items and the unlock switch, in that order. Each enrollment launch records its
 * origin in mAddFingerprintFrom, so the add result can close the screen when an enrollment opened
 * by the app fails. Screen-off, keyguard, home, recents and gesture broadcasts close the screen
 * only while a keyguard is set.
 */
package com.vivo.fingerprint.activity.children;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintManager;
import android.text.TextUtils;

import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.helper.TokenHelper;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.util.FFPMTool;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.wrapper.FingerprintManagerWrapper;
import com.vivo.fingerprint.wrapper.LockPatternUtilsWrapper;

import java.util.List;

public class ChildrenFingerPresenter implements IChildrenFingerContract.IPresenter {

    private static final String TAG = IChildrenFingerContract.CHILDREN_FINGERPRINT_TAG;
    private FingerprintManagerWrapper mFpManager;
    private FingerprintManager mFingerprintManager;
    private LockPatternUtilsWrapper mLockPatternUtilsWrapper;
    private DataManager mDataManager;
    private Context mContext;
    private IChildrenFingerContract.IView mView;
    private TokenHelper mTokenHelper;
    /**
     * Origin of the latest enrollment request; onActivityResult compares it with
     * CALLER_FROM_CHILDREN_APP.
     */
    private int mAddFingerprintFrom;
    /**
     * Starts true and is refreshed from the hardware on every onResume.
     */
    private boolean mIsHardwareDetect = true;

    public ChildrenFingerPresenter(Context context, IChildrenFingerContract.IView view) {
        this.mContext = context;
        this.mView = view;
    }

    @Override
    public void start(Intent intent) {
        mDataManager = DataManager.getInstance(mContext);
        mFpManager = FingerprintManagerWrapper.getInstance(mContext);
        mFingerprintManager = (FingerprintManager) mContext
                .getSystemService(Context.FINGERPRINT_SERVICE);
        mLockPatternUtilsWrapper = LockPatternUtilsWrapper.getInstance(mContext);
        mTokenHelper = new TokenHelper(mContext);
        // 从意图中获得横屏界面的必要信息
        if (intent != null && mTokenHelper != null) {
            long pkPwHandle = intent.getLongExtra("gk_pw_handle", 0L);
            mTokenHelper.setPkPwHandle(pkPwHandle);
        } else {
            // A null intent goes to finishForIllegalCall, which closes the screen only when no
            // token is held and a keyguard is set.
            finishForIllegalCall();
        }
    }

    // 没有儿童指纹直接发起录入界面
    private void startEnrollIfNeeded() {
        // Launching with the app origin means a cancelled or failed enrollment later finishes the
        // whole screen.
        boolean hasChildrenFinger = mFpManager.hasEnrolledChildrenFingerprints();
        if (!hasChildrenFinger) {
            startChildrenFingerprintEnroll(Constants.CALLER_FROM_CHILDREN_APP);
        }
    }

    private void finishForIllegalCall() {
        if ((TokenHelper.getToken() == null)) {
            if (mDataManager != null && mDataManager.isSetKeyguard() && mView != null) {
                LogUtils.i(TAG, "Finish for illegal call!");
                // The report is sent before finishing, and only on this token-missing path.
                FFPMTool.report(mContext, "10081_1", 1, 1, "token");
                mView.finishActivity();
            }
        }
    }

    private void checkDeviceState() {
        mIsHardwareDetect = mFpManager.isHardwareDetect();
        // The sensor error tip is removed only when hardware is detected; otherwise it stays and
        // the add entry is disabled.
        if (mIsHardwareDetect) {
            mView.removeFpSensorBadTip();
        }
        mView.setAddFingerprintEnable(mIsHardwareDetect);
    }

    // 更新指纹Item (含增减)
    private void updateFpItems() {
        int childrenFpCount = 0;
        // 获取儿童指纹
        List<Fingerprint> childrenFingerprints = mFpManager.getChildrenFingerprints();
        // Every children fingerprint is sent to the view, which skips ones it already shows, so a
        // resume adds only newly enrolled items.
        if (childrenFingerprints != null && childrenFingerprints.size() > 0) {
            childrenFpCount = childrenFingerprints.size();
            for (Fingerprint fingerprint : childrenFingerprints) {
                mView.addChildrenFingerprintPreference(fingerprint);
            }
        }
        // 超出了不能再添加了，包含儿童指纹和普通指纹
        int enrolledFingerprintsCount = mFpManager.getEnrolledFingerprintsCount();
        // The limit counts all enrolled fingerprints, normal and children, so a count equal to
        // FINGERPRINT_MAX_COUNT disables the add entry and one fewer enables it.
        if (enrolledFingerprintsCount >= Constants.FINGERPRINT_MAX_COUNT) {
            mView.setAddFingerprintEnable(false);
        } else {
            mView.setAddFingerprintEnable(true);
        }
        LogUtils.d(TAG, "updateFpItems: childrenFpCount: " + childrenFpCount
                + ", enrolledFingerprintsCount: " + enrolledFingerprintsCount);
    }

    // 更新儿童解锁Ui
    private void updateUnlockChildren() {
        // 是否设置了指纹解锁
        boolean unlockStatus = mDataManager.getFingerprintUnlockStatus(mContext);
        // 是否录入了儿童指纹
        boolean hasChildrenFinger = mFpManager.hasEnrolledChildrenFingerprints();
        // 如果没有录入了儿童指纹作为需要关闭开关
        if (!hasChildrenFinger) {
            // Forcing the stored switch off keeps it from staying on after the last children
            // fingerprint is deleted.
            mDataManager.setUnlockChildrenStatus(mContext, false);
        }
        // 儿童指纹解锁开关状态
        boolean unlockChildren = mDataManager.getUnlockChildrenStatus(mContext);
        // The checkbox always stays enabled and shows the stored value, read after any forced
        // reset above.
        mView.setUnlockChildrenCheckBoxStatus(unlockChildren, true);
        LogUtils.d(TAG, "updateUnlockChildren: " + "unlockStatus: " + unlockStatus
                + ", unlockChildren: " + unlockChildren + ", hasChildrenFinger: " + hasChildrenFinger);
    }

    @Override
    public void onResume() {
        LogUtils.d(TAG, "onResume..");
        // 检测设备能用否
        checkDeviceState();
        // 儿童指纹Item
        updateFpItems();
        // 儿童解锁Ui
        updateUnlockChildren();
    }

    @Override
    public void onPause() {
        LogUtils.d(TAG, "onPause..");
    }

    @Override
    public void clickUnlockChildrenCheckbox(boolean newStatus) {
        // Switching on with no children fingerprint starts enrollment instead of saving; switching
        // off, or switching on when fingerprints exist, is saved directly.
        if (!mFpManager.hasEnrolledChildrenFingerprints() && newStatus) {
            startChildrenFingerprintEnroll(Constants.CALLER_FROM_CHILDREN_MANAGER);
        } else {
            mDataManager.setUnlockChildrenStatus(mContext, newStatus);
        }
    }

    @Override
    public void releaseSource() {
        if (mDataManager != null) {
            mDataManager.releaseSource();
            // Clearing the reference makes onActivityResult skip all later results.
            mDataManager = null;
        }
    }

    @Override
    public void startChildrenFingerprintEnroll(int from) {
        if (mView != null) {
            // The origin is stored before launching so it is already set when the add result
            // arrives.
            mAddFingerprintFrom = from;
            mView.startEnrollFingerprintActivity(from);
        }
    }

    @Override
    public void clickAddFingerprint() {
        int norFpCount = mFpManager.getNormalFingerprintsCount();
        int cFpCount = mFpManager.getChildrenFingerprintsCount();
        // Normal and children counts are summed, so reaching the limit by either kind shows the
        // limit dialog instead of starting enrollment.
        if ((norFpCount + cFpCount) >= Constants.FINGERPRINT_MAX_COUNT) {
            mView.showFingerCountMaxDialog();
            return;
        }
        startChildrenFingerprintEnroll(Constants.CALLER_FROM_CHILDREN_MANAGER);
    }

    @Override
    public void onReceiveBroadcaster(Intent intent) {
        if (intent == null) {
            return;
        }
        boolean isSetKeyguard = mDataManager.isSetKeyguard();
        // 根据不同的情况，结束当前的Activity
        String action = intent.getAction();
        LogUtils.i(TAG, "action:" + action + " isSetKeyguard:" + isSetKeyguard);
        // Every branch closes the screen only while a keyguard is set.
        if (Intent.ACTION_SCREEN_OFF.equals(action) && isSetKeyguard) {
            mView.finishActivity();
        } else if ("com.vivo.action.KEYGUARD_STATE_CHANGED".equals(action)) {
            boolean showing = intent.getBooleanExtra("showing", false);
            LogUtils.i(TAG, "showing=" + showing);
            if (showing && isSetKeyguard) {
                mView.finishActivity();
            }
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra("reason");
            LogUtils.i(TAG, "reason: " + reason);
            // Only the home and recents reasons close the screen; other reasons leave it open.
            if ((TextUtils.equals("homekey", reason)
                    || TextUtils.equals("recentapps", reason))
                    && isSetKeyguard) {
                mView.finishActivity();
            }
        } else if ("com.vivo.upslide.intent.action.GESTURE_END".equals(action)) {
            String endTarget = intent.getStringExtra("end_target");
            LogUtils.i(TAG, "endTarget: " + endTarget);
            // Any end target other than last_app, including a missing extra, closes the screen.
            if (!TextUtils.equals(endTarget, "last_app") && isSetKeyguard) {
                mView.finishActivity();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mDataManager != null && mView != null) {
            if (requestCode == Constants.RQCODE_EDIT_FINGERPRINT) {
                if (resultCode == Constants.RESULT_CODE_DELETE_FINGERPRINT
                        && data != null) {
                    // A missing id reads as 0 and is skipped.
                    int mId = data.getIntExtra("fingerprint_id", 0);
                    LogUtils.i(TAG, "delete_fingerprint_id: " + mId);
                    if (mId != 0) {
                        mView.removeFingerprintPreference(mId);
                    }
                } else if (resultCode == Constants.RESULT_CODE_RENAME_FINGERPRINT
                        && data != null) {
                    int id = data.getIntExtra("fingerprint_id", 0);
                    String newName = data.getStringExtra("fingerprint_name");
                    // A rename result can carry a second fingerprint; each of the two ids is
                    // handled independently.
                    int id1 = data.getIntExtra("2rd_fingerprint_id", 0);
                    String newName1 = data.getStringExtra("2rd_fingerprint_name");
                    LogUtils.i(TAG, "rename fingerprint id: " + id + ", new name: " + newName);
                    if (id != 0 && newName != null && !TextUtils.isEmpty(newName)) {
                        // The new name is stored through the manager first, then the list title is
                        // changed.
                        mFpManager.renameFingerprint(id, newName);
                        // The list title is updated for each renamed fingerprint.
                        mView.updateFingerprintPreference(id, newName);
                    }
                    if (id1 != 0 && newName1 != null && !TextUtils.isEmpty(newName1)) {
                        mFpManager.renameFingerprint(id1, newName1);
                        mView.updateFingerprintPreference(id1, newName1);
                    }
                }
            }
            if (requestCode == Constants.RQCODE_ADD_FINGERPRINT) {
                // A null data intent counts as a failed enrollment.
                boolean isEnrollSuccess = data != null && data.getBooleanExtra("enrolState", false);
                LogUtils.i(TAG, "enroll from: " + mAddFingerprintFrom +
                        ", isEnrollSuccess: " + isEnrollSuccess);
                // Only enrollment opened with the app origin closes the screen on failure; a
                // failed enrollment started from the add entry or checkbox leaves it open.
                if (mAddFingerprintFrom == Constants.CALLER_FROM_CHILDREN_APP && !isEnrollSuccess) {
                    // 从Activity调起，录入取消或失败，退出Activity
                    mView.finishActivity();
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
