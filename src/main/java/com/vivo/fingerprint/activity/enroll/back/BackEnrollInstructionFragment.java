/*
 * Instruction page for a rear sensor: it loops a six-frame finger animation, shows the privacy
 * terms dialog when the controller asks for it, and otherwise starts enrollment through the shared
 * sidecar after a short delay. The sidecar listener waits for a finger-down help event, then
 * detaches itself and moves on to enrolling. Cancel, Home and Back each finish the flow with
 * RESULT_CANCELED. onResume decodes the frames and starts the loop, and onDestroy stops it and
 * recycles them.
 */
package com.vivo.fingerprint.activity.enroll.back;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.enroll.FingerprintEnrollActivity;
import com.vivo.fingerprint.activity.enroll.base.EnrollConstants;
import com.vivo.fingerprint.activity.enroll.base.EnrollDialogSidecar;
import com.vivo.fingerprint.activity.enroll.base.EnrollInstructionFragment;
import com.vivo.fingerprint.activity.enroll.base.FingerprintEnrollSidecar;
import com.vivo.fingerprint.support.widget.FooterView;
import com.vivo.fingerprint.util.ThemeUtils;

import java.lang.ref.WeakReference;

@SuppressLint("ValidFragment")
public class BackEnrollInstructionFragment extends EnrollInstructionFragment {
    /**
     * Delay before startEnrollment is called; a newer request replaces a pending one.
     */
    private static final int START_ENROLLMENT_DELAY_DURATION = 100; // ms
    private ImageView mInstructionView;
    private EnrollDialogSidecar mDialog;
    private FingerprintEnrollSidecar mEnrollSidecar;
    // 动画相关
    private int mImageIndex = 0;
    /**
     * Frame order for the guide animation; mImageIndex walks this array and wraps to 0.
     */
    private int[] mImageResIds = new int[] {
            R.drawable.finger_01,
            R.drawable.finger_02,
            R.drawable.finger_03,
            R.drawable.finger_04,
            R.drawable.finger_05,
            R.drawable.finger_06
    };
    /**
     * Decoded frames, one per resource id, filled in initAnimation and recycled in onDestroy.
     */
    private Bitmap mImageBitmaps[] = new Bitmap[mImageResIds.length];
    /**
     * Drives the animation loop on the creating thread's looper; mHandler, on the main looper,
     * carries only the delayed enrollment start.
     */
    private Handler mGuideHandler = new Handler();
    private GuideAnimRunnable mGuideAnimRunnable = new GuideAnimRunnable(this);
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private EnrollDialogSidecar.DialogCallback mDialogCallback = new EnrollDialogSidecar.DialogCallback() {
        @Override
        public void onUrlClick(int dialogId, String key) {
            // Only the "privacy_terms" link sets the controller's jump flag.
            if (TextUtils.equals(key, "privacy_terms")) {
                mEnrollController.setJumpToUrl(true);
            }
        }

        @Override
        public void onNegativeClick(int dialogId) {
            // Declining records the refusal and ends the flow as cancelled.
            mEnrollController.setPrivacyTermsAgree(false);
            finishEnrollment(Activity.RESULT_CANCELED, getIntent());
        }

        @Override
        public void onPositiveClick(int dialogId) {
            // Accepting schedules the enrollment start and records the agreement.
            delayStartEnrollment();
            mEnrollController.setPrivacyTermsAgree(true);
        }
    };

    private FingerprintEnrollSidecar.Listener mListener = new FingerprintEnrollSidecar.Listener() {
        @Override
        public void onEnrollmentHelp(int helpMsgId, CharSequence helpText) {
            // 收到该提示后进入录入页面
            if (helpMsgId == EnrollConstants.FINGERPRINT_ACQUIRED_FINGER_DOWN) {
                // Any other help code is ignored while this page waits for the finger.
                proceedToEnrolling(true);
            }
        }

        @Override
        public void onEnrollmentError(int errMsgId, CharSequence errString) {
        }

        @Override
        public void onEnrollmentProgressChange(int steps, int remaining) {
        }

        @Override
        public void onEnrollmentStageChange(int stage) {
        }
    };

    public BackEnrollInstructionFragment(FingerprintEnrollActivity fpEnrollActivity) {
        super(fpEnrollActivity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEnrollSidecar = mActivity.getEnrollSidecar();
        // Registered in onCreate so the listener is in place before onResume starts enrollment.
        mEnrollSidecar.setListener(mListener); // 注册录入回调
    }

    @Override
    public int getTheme() {
        return ThemeUtils.getEnrollTheme(mActivity.getIntent(), false);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mInstructionView = view.findViewById(R.id.enrol_guide_animation);
        // Footer hidden; cancelling goes through the header's right-hand text instead.
        getFooter().setVisibility(View.INVISIBLE);
        getFooter().setButtonStyle(R.attr.footerButtonStyle, FooterView.BUTTON_FIRST | FooterView.BUTTON_NEXT);
        // 显示标题栏及取消按钮
        setHeaderVisibility(View.VISIBLE);
        setTitleRightText(getString(R.string.cancel));
        mDialog = new EnrollDialogSidecar(mActivity);
        mDialog.setDialogCallback(mDialogCallback);
    }

    private void proceedToEnrolling(boolean startEnroll) {
        if (mEnrollSidecar != null) {
            // Clearing the listener first keeps a repeated finger-down event from calling
            // startEnrolling again.
            mEnrollSidecar.setListener(null);
            if (startEnroll) {
                startEnrolling();
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            finishEnrollment(Activity.RESULT_CANCELED, getIntent());
        }
        // Returns false in every case, including after finishing.
        return false;
    }

    @Override
    public void onTitleRightButtonClick(View v) {
        finishEnrollment(Activity.RESULT_CANCELED, getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
        initAnimation();
        // With the dialog shown, enrollment waits for its positive button; otherwise it is
        // scheduled right away.
        if (mEnrollController.needShowPrivacyTerms()) {
            mDialog.showPrivacyTermsDialog();
        } else {
            delayStartEnrollment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending enrollment start so it cannot fire after destruction.
        mHandler.removeCallbacksAndMessages(null);
        recycleGuideAnimation();
    }

    private void recycleGuideAnimation() {
        // The loop is stopped first so the runnable cannot draw a recycled bitmap.
        mGuideHandler.removeCallbacks(mGuideAnimRunnable);
        if ((mImageResIds) != null) {
            mImageResIds = null;
        }

        if ((mImageBitmaps) != null) {
            for (int i = 0; i < (mImageBitmaps).length; i++) {
                if ((mImageBitmaps)[i] != null && !(mImageBitmaps)[i].isRecycled()) {
                    (mImageBitmaps)[i].recycle();
                    (mImageBitmaps)[i] = null;
                }
            }
            mImageBitmaps = null;
        }
    }

    /**
     * 初始化指纹引导动画
     */
    private void initAnimation() {
        int fpIds[] = mImageResIds;
        for (int i = 0; i < mImageResIds.length; i++) {
            mImageBitmaps[i] = BitmapFactory.decodeResource(getResources(), fpIds[i]);
        }
        mGuideHandler.removeCallbacks(mGuideAnimRunnable);
        // removeCallbacks before post keeps a single loop running when onResume repeats.
        mGuideHandler.post(mGuideAnimRunnable);
    }

    /**
     * 延迟开启录入
     */
    private void delayStartEnrollment() {
        if (mHandler != null) {
            // Clearing pending messages first means calls from onResume and the dialog's positive
            // button leave one pending start.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(() -> mEnrollSidecar.startEnrollment(), START_ENROLLMENT_DELAY_DURATION);
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.back_enroll_instruction_content;
    }

    /**
     * 动画播放代码
     */
    private static class GuideAnimRunnable implements Runnable {
        /**
         * Weak reference so the posted runnable does not keep the fragment reachable.
         */
        private final WeakReference<BackEnrollInstructionFragment> mFpEnrollActivity;

        GuideAnimRunnable(BackEnrollInstructionFragment fragment) {
            mFpEnrollActivity = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            BackEnrollInstructionFragment fragment = mFpEnrollActivity.get();
            if (fragment != null) {
                fragment.mInstructionView.setBackground(new BitmapDrawable(
                        fragment.getResources(), fragment.mImageBitmaps[fragment.mImageIndex]));
                // Example: after index 5 it becomes 6, equals the length 6 and wraps to 0; each
                // frame stays 300 ms.
                fragment.mImageIndex++;
                if (fragment.mImageIndex >= fragment.mImageResIds.length) {
                    fragment.mImageIndex = 0;
                }
                fragment.mGuideHandler.postDelayed(fragment.mGuideAnimRunnable, 300L);
            }
        }
    }
}
