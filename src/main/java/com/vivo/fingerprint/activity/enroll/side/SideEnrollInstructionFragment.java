/*
 * Side-sensor enrollment instructions: the fragment starts enrollment in the background and moves
 * to the enrolling screen as soon as the sensor reports a finger down. onCreate attaches a
 * listener to the activity's enroll sidecar. onResume either shows the privacy terms dialog or
 * schedules startEnrollment on a main-thread handler after a short delay, and accepting the dialog
 * schedules it the same way. When the listener sees the finger-down help code it detaches itself
 * and calls startEnrolling. Cancel, Home and Back all finish with RESULT_CANCELED.
 */
package com.vivo.fingerprint.activity.enroll.side;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.enroll.FingerprintEnrollActivity;
import com.vivo.fingerprint.activity.enroll.base.EnrollConstants;
import com.vivo.fingerprint.activity.enroll.base.EnrollDialogSidecar;
import com.vivo.fingerprint.activity.enroll.base.EnrollInstructionFragment;
import com.vivo.fingerprint.activity.enroll.base.FingerprintEnrollSidecar;
import com.vivo.fingerprint.support.widget.FooterView;
import com.vivo.fingerprint.util.ThemeUtils;
import com.vivo.fingerprint.wrapper.NightModeControllerWrapper;

@SuppressLint("ValidFragment")
public class SideEnrollInstructionFragment extends EnrollInstructionFragment {
    /**
     * Delay in milliseconds between scheduling and the sidecar's startEnrollment call; only
     * delayStartEnrollment uses it.
     */
    private static final int START_ENROLLMENT_DELAY_DURATION = 100;
    private EnrollDialogSidecar mDialog;

    private FingerprintEnrollSidecar mEnrollSidecar;
    /**
     * Bound to the main looper, so the delayed start runs on the UI thread. onDestroy sets it to
     * null, and delayStartEnrollment checks for null, so nothing is posted after destruction.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public SideEnrollInstructionFragment(FingerprintEnrollActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is attached here, before onResume can schedule enrollment, so the
        // finger-down help event reaches mListener.
        mEnrollSidecar = mActivity.getEnrollSidecar();
        mEnrollSidecar.setListener(mListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mDialog is created in initViews, so this relies on initViews having run before onResume.
        // When the terms must be shown, the start is left to the dialog's positive button.
        if (mEnrollController.needShowPrivacyTerms()) {
            mDialog.showPrivacyTermsDialog();
        } else {
            delayStartEnrollment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Dropping pending callbacks keeps a queued start from calling startEnrollment after
            // destruction. Nulling the field turns any later delayStartEnrollment call into a
            // no-op.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public int getTheme() {
        return ThemeUtils.getEnrollTheme(mActivity.getIntent(), NightModeControllerWrapper.isNightMode());
    }

    @Override
    protected int getContentLayout() {
        return R.layout.side_enroll_instruction_content;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The footer stays hidden; this screen advances on sensor input, and the title-bar cancel
        // text is the exit.
        getFooter().setVisibility(View.INVISIBLE);
        getFooter().setButtonStyle(R.attr.footerButtonStyle, FooterView.BUTTON_FIRST | FooterView.BUTTON_NEXT);
        setHeaderVisibility(View.VISIBLE);
        setTitleRightText(getString(R.string.cancel));

        mDialog = new EnrollDialogSidecar(mActivity);
        mDialog.setDialogCallback(mDialogCallback);
    }

    private EnrollDialogSidecar.DialogCallback mDialogCallback = new EnrollDialogSidecar.DialogCallback() {

        @Override
        public void onPositiveClick(int dialogId) {
            // Enrollment is scheduled before agreement is recorded, but the start itself only runs
            // 100 ms later on the main thread.
            delayStartEnrollment();
            mEnrollController.setPrivacyTermsAgree(true);
        }

        @Override
        public void onNegativeClick(int dialogId) {
            mEnrollController.setPrivacyTermsAgree(false);
            // Declining the terms ends the whole enrollment flow with RESULT_CANCELED.
            finishEnrollment(Activity.RESULT_CANCELED, getIntent());
        }

        @Override
        public void onUrlClick(int dialogId, String key) {
            // Only the "privacy_terms" link key marks a URL jump on the controller; other keys are
            // ignored.
            if (TextUtils.equals(key, "privacy_terms")) {
                mEnrollController.setJumpToUrl(true);
            }
        }
    };

    /**
     * Only the help callback acts; stage, progress and error events are ignored on this screen.
     */
    private FingerprintEnrollSidecar.Listener mListener = new FingerprintEnrollSidecar.Listener() {
        @Override
        public void onEnrollmentStageChange(int stage) {
        }

        @Override
        public void onEnrollmentHelp(int helpStringId, CharSequence helpStr) {
            // A finger-down report is what moves from instructions to enrolling; passing true
            // makes proceedToEnrolling call startEnrolling.
            if (helpStringId == EnrollConstants.FINGERPRINT_ACQUIRED_FINGER_DOWN) {
                proceedToEnrolling(true);
            }
        }

        @Override
        public void onEnrollmentProgressChange(int steps, int remaining) {
        }

        @Override
        public void onEnrollmentError(int errMsgId, CharSequence errString) {
        }
    };

    /**
     * When the sidecar is null nothing happens, including no call to startEnrolling.
     */
    private void proceedToEnrolling(boolean cancelEnrollment) {
        // Nobody's listening anymore, so lets not continue to process messages
        // (previously triggered by the sidecar).
        if (mEnrollSidecar != null) {
            mEnrollSidecar.setListener(null);
            if (cancelEnrollment) {
                startEnrolling();
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                finishEnrollment(Activity.RESULT_CANCELED, this.getIntent());
                break;
            default:
                break;
        }
        // Every key, including Home and Back after finishing, is reported as not consumed.
        return false;
    }

    @Override
    public void onTitleRightButtonClick(View view) {
        finishEnrollment(Activity.RESULT_CANCELED, this.getIntent());
    }

    private void delayStartEnrollment() {
        if (mHandler != null) {
            // Clearing first means repeated calls, for example on several resumes, leave a single
            // pending startEnrollment.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(() -> mEnrollSidecar.startEnrollment(), START_ENROLLMENT_DELAY_DURATION);
        }
    }
}
