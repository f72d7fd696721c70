/*
 * Enrolling page for a rear sensor, built on the base enrolling fragment: it maps acquire and help
 * codes to title and message strings, shows stage one on resume and treats an unknown stage as
 * stage one. The stage-two guide resumes enrollment when its animation ends and is skipped by the
 * next finger-down event. The next button routes a finished enrollment to another finger, the
 * privacy password, the setup-wizard finish or a plain RESULT_OK, and mIsAddAnotherFingerprint
 * tells onDestroy not to pause enrollment when the page is replaced for another finger.
 */
package com.vivo.fingerprint.activity.enroll.back;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.enroll.FingerprintEnrollActivity;
import com.vivo.fingerprint.activity.enroll.base.EnrollConstants;
import com.vivo.fingerprint.activity.enroll.base.EnrollingBaseFragment;
import com.vivo.fingerprint.activity.enroll.base.FingerprintEnrollSidecar;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.util.ThemeUtils;

/**
 * 后置指纹录入进行时的页面
 */
@SuppressLint("ValidFragment")
public class BackEnrollingFragment extends EnrollingBaseFragment {
    /**
     * True from the end of the stage-two guide animation until the next finger-down event skips
     * it.
     */
    private boolean mIsStageTwoInstructionShow;

    public BackEnrollingFragment(FingerprintEnrollActivity fpEnrollActivity, int caller) {
        super(fpEnrollActivity, caller);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts the display at stage one.
        onEnrollmentStageChange(FingerprintEnrollSidecar.STAGE_ONE); // 从第一阶段开始
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        getFooter().setVisibility(View.INVISIBLE);
        setTitleRightText(getString(R.string.cancel));
    }

    @Override
    public int getTheme() {
        return ThemeUtils.getEnrollTheme(mActivity.getIntent(), false);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            // Reports enroll data before finishing as cancelled; false is returned on both paths.
            enrollDataReport();
            finishEnrollment(Activity.RESULT_CANCELED, getIntent());
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // When moving on to another finger the sidecar keeps running; otherwise enrollment is
        // paused, and both the reference and the flag are reset before super.onDestroy.
        if (!mIsAddAnotherFingerprint && mEnrollSidecar != null) {
            // 暂停录入
            mEnrollSidecar.pauseEnrollment();
        }
        mEnrollSidecar = null;
        mIsAddAnotherFingerprint = false;
        super.onDestroy();
    }

    @Override
    protected String getHelpStringTitle(int helpMsgId) {
        // Codes without a case give the empty string; FINGER_UP and CONTINUE_ANIMATION_HIDE share
        // the put-finger title.
        String title = "";
        switch (helpMsgId) {
            case FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL: // 检测不全
                title = getString(R.string.back_fp_enroll_finger_partial_title);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_INSUFFICIENT: // 污迹干扰
            case FingerprintManager.FINGERPRINT_ACQUIRED_IMAGER_DIRTY:
                title = getString(R.string.back_fp_enroll_finger_dirty_title);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST: // 手指移动太快
                title = getString(R.string.back_fp_enroll_finger_move_fast_title);
                break;
            case EnrollConstants.FINGERPRINT_ACQUIRED_DUPLICATE_AREA: // 叠指
                title = getString(R.string.back_fp_enroll_finger_overlay_title);
                break;
            case EnrollConstants.FINGERPRINT_ACQUIRED_FINGER_DOWN: // 移动手指
                title = getString(R.string.back_fp_enroll_move_finger_title);
                break;
            case EnrollConstants.FINGERPRINT_ACQUIRED_FINGER_UP: // 放手指
                title = getString(R.string.back_fp_enroll_put_finger_title);
                break;
            case EnrollConstants.FINGERPRINT_CONTINUE_ANIMATION_SHOW: // 将手指置于边缘
                title = getString(R.string.back_fp_enroll_finger_edges_title);
                break;
            case EnrollConstants.FINGERPRINT_CONTINUE_ANIMATION_HIDE: // 放手指
                title = getString(R.string.back_fp_enroll_put_finger_title);
                break;
            default:
                break;
        }
        return title.toString();
    }

    @Override
    protected String getHelpStringMessage(int helpMsgId) {
        // Unmatched codes give an empty message here too.
        String msg = "";
        switch (helpMsgId) {
            case FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL: // 检测不全
                msg =  getString(R.string.back_fp_enroll_finger_partial_tip);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_INSUFFICIENT: // 污迹干扰
            case FingerprintManager.FINGERPRINT_ACQUIRED_IMAGER_DIRTY:
                msg = getString(R.string.back_fp_enroll_finger_dirty_tip);
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST: // 手指移动太快
                msg = getString(R.string.back_fp_enroll_finger_move_fast_tip);
                break;
            case EnrollConstants.FINGERPRINT_ACQUIRED_DUPLICATE_AREA: // 叠指
                msg =  getString(R.string.back_fp_enroll_finger_overlay_tip);
                break;
            case EnrollConstants.FINGERPRINT_ACQUIRED_FINGER_DOWN: // 放手指
            case EnrollConstants.FINGERPRINT_ACQUIRED_FINGER_UP:
                // Strict comparison: with a first-stage value of 10, progress 11 gives the edges
                // tip while progress 10 still gives the plain put-finger tip.
                if (mEnrollSidecar.getSuccessProgress()
                        > FingerprintInfo.getEnrollFirstStage(getContext())) {
                    // 录入进度超过第一阶段后，提示用户通过边缘补采
                    msg = getString(R.string.back_fp_enroll_put_finger_edges_tip);
                } else {
                    msg =  getString(R.string.back_fp_enroll_put_finger_tip);
                }
                break;
            case EnrollConstants.FINGERPRINT_CONTINUE_ANIMATION_SHOW: // 将手指置于边缘
                msg =  getString(R.string.back_fp_enroll_finger_edges_tip);
                break;
            case EnrollConstants.FINGERPRINT_CONTINUE_ANIMATION_HIDE: // 放手指于边缘
                msg = getString(R.string.back_fp_enroll_put_finger_edges_tip);
                break;
            default:
                break;
        }
        return msg.toString();
    }

    @Override
    protected boolean onEnrollViewTouched(View view, MotionEvent event) {
        // 触摸屏幕时 Toast 提示
        showToast(getString(R.string.back_fp_touch_screen_toast));
        // The toast is shown first, then the base class decides whether the touch is consumed.
        return super.onEnrollViewTouched(view, event);
    }

    @Override
    protected void onShowStageTwoInstructionAnimationEnd() {
        super.onShowStageTwoInstructionAnimationEnd();
        // Enrollment resumes only once the guide animation has ended, and the flag then lets the
        // next finger-down skip the guide.
        mEnrollSidecar.resumeEnrollment();
        mIsStageTwoInstructionShow = true;
    }

    @Override
    public void onEnrollmentHelp(int helpMsgId, CharSequence helpString) {
        super.onEnrollmentHelp(helpMsgId, helpString);
        // 第二阶段引导显示时收到该提示则跳过引导
        if (mIsStageTwoInstructionShow
                && helpMsgId == EnrollConstants.FINGERPRINT_ACQUIRED_FINGER_DOWN) {
            // Skips once, then clears the flag so later finger-down events pass through untouched.
            skipStageTwoInstruction();
            mIsStageTwoInstructionShow = false;
        }
    }

    @Override
    protected void onEnrollmentProgressChange(int progress) {
        super.onEnrollmentProgressChange(progress);
    }

    @Override
    public void onEnrollmentStageChange(int stage) {
        // An unknown stage is displayed as stage one.
        if (stage == FingerprintEnrollSidecar.STAGE_UNKOWN) {
            stage = FingerprintEnrollSidecar.STAGE_ONE;
        }
        super.onEnrollmentStageChange(stage);
    }

    @Override
    public void onFooterNextButtonClick(View view) {
        if (mEnrollSidecar.isDone()) {
            // Checked in order: another finger, privacy password, setup wizard, then RESULT_OK;
            // the first that holds wins.
            if (mEnrollController.isNeedAddAnotherFingerprint(getIntent())) {
                // 需要添加下一个指纹
                mIsAddAnotherFingerprint = true;
                // The flag above is set before switching so this page's onDestroy leaves
                // enrollment running; a new finger name is set for the next round.
                mEnrollController.setNewFingerName();
                mActivity.switchToInstruction();
            } else if (mEnrollController.needSetPrivacyPassword()) {
                launchPrivacyPassword();
            } else if (isFromSetupWizard()) {
                finishForSetupWizard(mEnrollSidecar.isDone(), 0);
            } else {
                finishEnrollment(Activity.RESULT_OK, getIntent());
            }
        } else {
            // Before enrollment is done the base class handles the button.
            super.onFooterNextButtonClick(view);
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.back_enrolling_content;
    }

    @Override
    protected int getStageTwoInstruction() {
        // Drawable used as the stage-two guide.
        return R.drawable.enrol_tips_image;
    }
}
