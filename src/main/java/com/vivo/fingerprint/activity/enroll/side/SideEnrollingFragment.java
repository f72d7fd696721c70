/*
 * Side-sensor enrolling screen that adds side-specific text and lifecycle handling to the shared
 * enrolling base. It maps sensor help codes to a title and a message string and treats an unknown
 * stage as stage one. When enrollment is done, the Next button tries these steps in order: add
 * another fingerprint, set a privacy password, finish for the setup wizard, or finish with
 * RESULT_OK. The mIsAddAnotherFingerprint flag set on that path tells onDestroy not to pause the
 * sidecar.
 */
package com.vivo.fingerprint.activity.enroll.side;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.enroll.FingerprintEnrollActivity;
import com.vivo.fingerprint.activity.enroll.base.EnrollConstants;
import com.vivo.fingerprint.activity.enroll.base.EnrollingBaseFragment;
import com.vivo.fingerprint.activity.enroll.base.FingerprintEnrollSidecar;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.util.ThemeUtils;

@SuppressLint("ValidFragment")
public class SideEnrollingFragment extends EnrollingBaseFragment {

    public SideEnrollingFragment(FingerprintEnrollActivity activity, int enrollCaller) {
        super(activity, enrollCaller);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The footer starts hidden here; the title-bar cancel text is the visible way out.
        getFooter().setVisibility(View.INVISIBLE);
        setTitleRightText(getString(R.string.cancel));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume resets the shown stage to stage one, going through the override of
        // onEnrollmentStageChange below.
        onEnrollmentStageChange(FingerprintEnrollSidecar.STAGE_ONE);
    }

    @Override
    public void onDestroy() {
        // When the user chose to add another fingerprint, the sidecar is not paused; otherwise
        // enrollment is paused. Both the sidecar reference and the flag are cleared before the
        // base cleanup runs.
        if (!mIsAddAnotherFingerprint) {
            if (null != mEnrollSidecar) {
                mEnrollSidecar.pauseEnrollment();
            }
        }
        mEnrollSidecar = null;
        mIsAddAnotherFingerprint = false;
        super.onDestroy();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.side_enrolling_content;
    }

    @Override
    protected int getStageTwoInstruction() {
        return R.drawable.side_fp_enroll_tips;
    }

    @Override
    public int getTheme() {
        return ThemeUtils.getEnrollTheme(mActivity.getIntent(), false);
    }

    @Override
    protected String getHelpStringTitle(int helpCode) {
        int helpStrId;
        switch (helpCode) {
            // Insufficient and dirty-imager codes share one title, and finger-up and the
            // hide-animation code share another. Any unlisted code yields an empty string, never
            // null.
            case FingerprintManager.FINGERPRINT_ACQUIRED_INSUFFICIENT:
            case FingerprintManager.FINGERPRINT_ACQUIRED_IMAGER_DIRTY:
                helpStrId = R.string.back_fp_enroll_finger_dirty_title;
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL:
                helpStrId = R.string.back_fp_enroll_finger_partial_title;
                break;
            case EnrollConstants.FINGERPRINT_ACQUIRED_FINGER_UP:
            case EnrollConstants.FINGERPRINT_CONTINUE_ANIMATION_HIDE:
                helpStrId = R.string.back_fp_enroll_put_finger_title;
                break;
            case EnrollConstants.FINGERPRINT_CONTINUE_ANIMATION_SHOW:
                helpStrId = R.string.back_fp_enroll_finger_edges_title;
                break;
            case EnrollConstants.FINGERPRINT_ACQUIRED_FINGER_DOWN:
                helpStrId = R.string.back_fp_enroll_move_finger_title;
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST:
                helpStrId = R.string.back_fp_enroll_finger_move_fast_title;
                break;
            case EnrollConstants.FINGERPRINT_ACQUIRED_DUPLICATE_AREA:
                helpStrId = R.string.back_fp_enroll_finger_overlay_title;
                break;
            default:
                helpStrId = -1;
                break;
        }
        // -1 marks an unmapped code, so the result is an empty string.
        return helpStrId != -1 ? getString(helpStrId).toString() : "";
    }

    @Override
    protected String getHelpStringMessage(int helpCode) {
        int helpStrId;
        switch (helpCode) {
            case FingerprintManager.FINGERPRINT_ACQUIRED_INSUFFICIENT:
            case FingerprintManager.FINGERPRINT_ACQUIRED_IMAGER_DIRTY:
                helpStrId = R.string.back_fp_enroll_finger_dirty_tip;
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL:
                helpStrId = R.string.back_fp_enroll_finger_partial_tip;
                break;
            case EnrollConstants.FINGERPRINT_CONTINUE_ANIMATION_HIDE:
                helpStrId = R.string.back_fp_enroll_put_finger_edges_tip;
                break;
            case EnrollConstants.FINGERPRINT_CONTINUE_ANIMATION_SHOW:
                helpStrId = R.string.back_fp_enroll_finger_edges_tip;
                break;
            case EnrollConstants.FINGERPRINT_ACQUIRED_FINGER_DOWN:
            // Finger down and finger up choose by progress, and the comparison is strict. With a
            // first-stage threshold of 8, progress 8 still gives the place-finger tip and progress
            // 9 gives the edges tip.
            case EnrollConstants.FINGERPRINT_ACQUIRED_FINGER_UP:
                helpStrId = (mEnrollSidecar.getSuccessProgress() > FingerprintInfo
                        .getEnrollFirstStage(getContext())) ? R.string.back_fp_enroll_put_finger_edges_tip
                        : R.string.back_fp_enroll_put_finger_tip;
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST:
                helpStrId = R.string.back_fp_enroll_finger_move_fast_tip;
                break;
            case EnrollConstants.FINGERPRINT_ACQUIRED_DUPLICATE_AREA:
                helpStrId = R.string.back_fp_enroll_finger_overlay_tip;
                break;
            default:
                helpStrId = -1;
                break;
        }
        return helpStrId != -1 ? getString(helpStrId).toString() : "";
    }

    @Override
    protected boolean onEnrollViewTouched(View v, MotionEvent event) {
        // Every touch on the enroll view shows the side_fp_touch_screen_toast string. The base
        // handler then still runs and supplies the return value.
        showToast(getString(R.string.side_fp_touch_screen_toast));
        return super.onEnrollViewTouched(v, event);
    }

    @Override
    protected void onEnrollmentProgressChange(int steps) {
        super.onEnrollmentProgressChange(steps);
    }

    @Override
    public void onEnrollmentStageChange(int stage) {
        // The unknown stage is replaced by stage one, so the base never receives STAGE_UNKOWN from
        // this fragment.
        if (stage==FingerprintEnrollSidecar.STAGE_UNKOWN){
            stage=FingerprintEnrollSidecar.STAGE_ONE;
        }
        super.onEnrollmentStageChange(stage);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                // The enrollment data report is sent after the finish call, for both Home and
                // Back.
                finishEnrollment(Activity.RESULT_CANCELED, this.getIntent());
                enrollDataReport();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onFooterNextButtonClick(View view) {
        // Next only completes the flow once the sidecar reports done; before that the base
        // behaviour applies.
        if (mEnrollSidecar.isDone()) {
            if (mEnrollController.isNeedAddAnotherFingerprint(getIntent())) {
                // The flag is set before switching screens so that this fragment's onDestroy skips
                // pausing the sidecar.
                mIsAddAnotherFingerprint = true;
                mEnrollController.setNewFingerName();
                mActivity.switchToInstruction();
            } else if (mEnrollController.needSetPrivacyPassword()) {
                launchPrivacyPassword();
            } else if (isFromSetupWizard()) {
                // This branch sits inside the isDone check, so the wizard is always finished with
                // true and 0.
                finishForSetupWizard(mEnrollSidecar.isDone(), 0);
            } else {
                finishEnrollment(Activity.RESULT_OK, getIntent());
            }
        } else {
            super.onFooterNextButtonClick(view);
        }

    }
}
