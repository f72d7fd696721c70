/*
 * Runs the fingerprint enrollment screen shown when enrolling a print on the display sensor. It
 * turns sensor help codes into a title and a tip, opens dialogs for film, calibration and
 * unclear-print problems, and counts home/back presses so the user can leave. The lifecycle sets
 * the order. onAttach flags home-key dispatch, onCreate builds the click counter and rotation
 * listener, and initViews creates the dialog sidecar and lays out the top message. onResume then
 * starts enrollment, either directly or after the film dialog. The enrollment sidecar, controller
 * and handler are shared by the callbacks, and onDestroy pauses enrollment and clears pending
 * work.
 */
package com.vivo.fingerprint.activity.enroll.optical;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.enroll.FingerprintEnrollActivity;
import com.vivo.fingerprint.activity.enroll.base.EnrollConstants;
import com.vivo.fingerprint.activity.enroll.base.EnrollDialogSidecar;
import com.vivo.fingerprint.activity.enroll.base.EnrollUtils;
import com.vivo.fingerprint.activity.enroll.base.EnrollingBaseFragment;
import com.vivo.fingerprint.activity.enroll.base.SetupWizardUtils;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.helper.ActivityHelper;
import com.vivo.fingerprint.helper.ClickCounter;
import com.vivo.fingerprint.support.widget.FooterView;
import com.vivo.fingerprint.util.DensityUtils;
import com.vivo.fingerprint.util.DeviceRotateListener;
import com.vivo.fingerprint.util.DeviceRotateUtils;
import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.fingerprint.util.FoldDisplayUtils;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.ThemeUtils;

import java.util.Locale;

/**
 * 登记光学指纹界面
 */
@SuppressLint("ValidFragment")
public class OpticalEnrollingFragment extends EnrollingBaseFragment {

    private static final String TAG = "OpticalEnrollingFragment";
    /**
     * Delay in milliseconds between the film dialog closing and enrollment starting; the longer
     * value below is chosen when FeatureConfig.isOverRom12() is true.
     */
    private static final int START_ENROLLMENT_DELAY_DURATION = 150;
    private static final int START_ENROLLMENT_DELAY_DURATION_OVER_ROM12 = 500;

    private ClickCounter mClickCounter;
    /**
     * Same object as the base class controller, held under the optical type by the cast in the
     * constructor so optical-only calls such as the film settings are available.
     */
    protected OpticalEnrollController mEnrollController;

    /**
     * Created in initViews; onResume uses it to show the film dialog, so views must be initialised
     * before the fragment resumes.
     */
    private EnrollDialogSidecar mDialog;

    /**
     * Only used to post the delayed enrollment start; it is nulled in onDestroy, which is why that
     * post checks for null.
     */
    private Handler mHandler = new Handler();
    //按键相应
    private ClickCounter.OnKeyClickListener mOnKeyClick = new ClickCounter.OnKeyClickListener() {
        @Override
        public void onKeySingleClick() {
            // A single press does not leave the screen; it only shows a hint about how to exit.
            showSingleClickToast();
        }

        @Override
        public void onKeyDoubleClick(int keyCode) {
            // Home on a double press reports the enrollment data and opens the desktop without
            // finishing here; any other key code, which from onKeyUp can only be back, cancels
            // enrollment and finishes with RESULT_CANCELED.
            if (keyCode == KeyEvent.KEYCODE_HOME) {
                enrollDataReport();
                ActivityHelper.startDesktop(getApplicationContext());
            } else {
                enrollDataReport();
                Intent intent = getIntent();
                finishEnrollment(Activity.RESULT_CANCELED, intent);
            }
        }
    };

    //dialog按键响应
    private EnrollDialogSidecar.DialogCallback mDialogCallback = new EnrollDialogSidecar.DialogCallback() {
        @Override
        public void onNegativeClick(int dialogId) {
            // Only the skip-enroll dialog acts on its negative button; result code 1 goes to the
            // setup wizard, or into the wizard intent when not started from it.
            if (dialogId == EnrollDialogSidecar.TYPE_SKIP_ENROLL) {
                if (isFromSetupWizard()) {
                    mEnrollSidecar.cancelEnrollment();
                    finishForSetupWizard(mEnrollSidecar.isDone(), 1);
                } else {
                    setWizardIntent(1);
                    finishEnrollment(Activity.RESULT_CANCELED, getIntent());
                }
            }
        }

        @Override
        public void onNeutralClick(int dialogId) {
            // Leaving from the not-calibrated or multiple-unclear dialog uses result code 0 for
            // the setup wizard.
            if (dialogId == EnrollDialogSidecar.TYPE_NOT_CALI
                    || dialogId == EnrollDialogSidecar.TYPE_MULTIPLE_UNCLEAR) {
                if (isFromSetupWizard()) {
                    mEnrollSidecar.cancelEnrollment();
                    finishForSetupWizard(mEnrollSidecar.isDone(), 0);
                } else {
                    finishEnrollment(Activity.RESULT_CANCELED, getIntent());
                }
            }
        }

        @Override
        public void onPositiveClick(int dialogId, int skipDialogType) {
            LogUtils.d(TAG, String.format("onPositiveClick: %s,%s", dialogId, skipDialogType));
            // Chosen by skipDialogType, not dialogId: only the done-without-face dialog acts, with
            // result code 2.
            if (skipDialogType == EnrollDialogSidecar.DONE_ENROLL_DIALOG_NO_FACE) {
                if (isFromSetupWizard()) {
                    mEnrollSidecar.cancelEnrollment();
                    finishForSetupWizard(mEnrollSidecar.isDone(), 2);
                } else {
                    setWizardIntent(2);
                    finishEnrollment(Activity.RESULT_CANCELED, getIntent());
                }
            }
        }

        @Override
        public void onDismissWithCheckState(int dialogType, boolean checkState) {
            // Closing the film dialog saves "don't show again" if ticked, clears the URL-jump
            // flag, then starts enrollment after the delay so the dialog is gone first.
            if (dialogType == EnrollDialogSidecar.TYPE_FILMS) {
                if (checkState) {
                    mEnrollController.setFilmDialogNotShowAgain();
                }
                mEnrollController.setJumpToUrl(false);

                // 延时等待Dialog消失后再开始录入
                int startEnrollDelayDuration = FeatureConfig.isOverRom12()
                        ? START_ENROLLMENT_DELAY_DURATION_OVER_ROM12
                        : START_ENROLLMENT_DELAY_DURATION;
                // After onDestroy the handler is null, so a dismissal arriving late only logs
                // instead of starting enrollment on a dead screen.
                if (mHandler != null) {
                    mHandler.postDelayed(() -> {
                        LogUtils.i(TAG, "Delay to wait dialog dismiss, then start enrollment");
                        mEnrollSidecar.startEnrollment();
                    }, startEnrollDelayDuration);
                } else {
                    LogUtils.e(TAG, "the fragment has been destroied");
                }
            }
        }

        @Override
        public void onUrlClick(int type, String reason) {
            super.onUrlClick(type, reason);
            // Following the films or privacy-terms link sets the controller's URL-jump flag; the
            // film dialog's dismissal clears it again.
            if (TextUtils.equals(reason, "films")
                    || TextUtils.equals(reason, "privacy_terms")) {
                mEnrollController.setJumpToUrl(true);
            }
            // Opening a link from the film dialog pauses enrollment if the sidecar is currently
            // enrolling, so capture does not run while the user is away.
            if (type == EnrollDialogSidecar.TYPE_FILMS) {
                if (mEnrollSidecar != null && mEnrollSidecar.mEnrolling) {
                    mEnrollSidecar.pauseEnrollment();
                }
            }
        }

        //用于系统向导的返回码设置
        private void setWizardIntent(int resultCode) {
            // Builds the setup-wizard result intent from the sidecar's done state and the given
            // code, then copies the wizard extras from this screen's intent into it.
            Intent intent = SetupWizardUtils.getSetupWizardIntent(
                    mEnrollSidecar.isDone(), resultCode);
            SetupWizardUtils.copyWizardExtras(intent, getIntent());
        }
    };

    public OpticalEnrollingFragment(FingerprintEnrollActivity activity, int enrollCaller) {
        super(activity, enrollCaller);
        // The base controller must be an OpticalEnrollController, otherwise this cast throws
        // ClassCastException while the fragment is built.
        this.mEnrollController = (OpticalEnrollController) super.mEnrollController;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClickCounter = new ClickCounter(mOnKeyClick);
        // Rotation callbacks go to handleRotate, so the top message is laid out again whenever the
        // display turns.
        DeviceRotateUtils.getInstance(mActivity).registerDisplayListener();
        DeviceRotateUtils.getInstance(mActivity).setRotationListener(new DeviceRotateListener() {
            @Override
            public void onRotation(int result) {
                handleRotate(result);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i(TAG, "onResume");
        // If enrollment is still running when the screen resumes, it is cancelled and the screen
        // finishes rather than restarting. Otherwise the film dialog comes first when needed, and
        // enrollment then starts from its dismissal callback instead of here.
        if (mEnrollSidecar.mEnrolling) {
            //录入线程仍在运行时直接结束录入
            LogUtils.i(TAG, "enrollment thread is running");
            finishEnrollment(Activity.RESULT_CANCELED, getIntent());
        } else {
            if (mEnrollController.needShowFilm()) {
                //show film before enrollment
                mDialog.showFilmDialog();
            } else {
                mEnrollSidecar.startEnrollment();
            }
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        //set right button on title view
        updateTitleRightButton();
        //设置footer布局
        getFooter().setVisibility(View.INVISIBLE, FooterView.BUTTON_FIRST | FooterView.BUTTON_NEXT);
        getFooter().setButtonStyle(R.attr.footerButtonStyle, FooterView.BUTTON_FIRST | FooterView.BUTTON_NEXT);
        //设置dialog
        mDialog = new EnrollDialogSidecar(mActivity);
        mDialog.setDialogCallback(mDialogCallback);
        //处理居中布局
        handleRotate(((WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //设置录入界面home键获取响应
        mActivity.addHomeKeyDispatchFlag();
    }

    @Override
    public int getTheme() {
        return ThemeUtils.getEnrollTheme(mActivity.getIntent(), true);
    }

    private void updateTitleRightButton() {
        setTitleRightText(getString(R.string.cancel));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Recent-task access is turned off while this screen is visible and back on in onStop.
        setRecentTaskEnabled(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        setRecentTaskEnabled(true);
        // Lets the click counter end any press sequence that is in progress when the screen is no
        // longer visible.
        mClickCounter.onStop();
    }

    @Override
    public void onDestroy() {
        LogUtils.i(TAG, "onDestroy");
        // Pauses enrollment and drops the sidecar reference; handleRotate and onUrlClick check for
        // null, other callers do not.
        if (mEnrollSidecar != null) {
            mEnrollSidecar.pauseEnrollment();
            mEnrollSidecar = null;
        }
        if (mHandler != null) {
            // Cancels a pending delayed enrollment start so it cannot run after the fragment is
            // gone.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        //处理录入界面中的home、back键
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            mClickCounter.onClick(keyCode);
        }
        return true;
    }

    public void showSingleClickToast() {
        LogUtils.i(TAG, "showSingleClickToast");
        // Wording depends on navigation mode: a slide hint in gesture mode, a back-key hint
        // otherwise.
        showToast(getString(EnrollUtils.isInGestureMode(mActivity)
                ? R.string.slide_exit_toast_tips : R.string.click_back_key_tips));
    }

    @Override
    protected String getHelpStringTitle(int enrollHelp) {
        CharSequence title;
        // Maps the help code to a title. For example, FINGER_UP on an ultra-big-area sensor gives
        // the big-area put-finger title; any unlisted code gives an empty string.
        switch (enrollHelp) {
            case EnrollConstants.FINGERPRINT_ACQUIRED_FINGER_UP:
                if (FingerprintInfo.isUltraBigAreaFpSensor(mActivity)) {
                    title = getString(R.string.ud_fp_enroll_put_finger_title_big_area);
                } else {
                    title = getString(R.string.ud_fp_enroll_put_finger_title);
                }
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL:
                title = getString(R.string.ud_fp_enroll_incomplete_coverage_title);
                break;

            case EnrollConstants.FINGERPRINT_ACQUIRED_FINGER_DOWN:
                title = getString(R.string.ud_fp_enroll_move_finger_title);
                break;

            case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST:
                title = getString(R.string.ud_fp_enroll_finger_move_fast_title);
                break;

            case FingerprintManager.FINGERPRINT_ACQUIRED_INSUFFICIENT:
            case FingerprintManager.FINGERPRINT_ACQUIRED_IMAGER_DIRTY:
            case EnrollConstants.FINGERPRINT_ACQUIRED_UNOFFICIAL_FILM:
            // Insufficient image, dirty sensor, unofficial film and detected anomaly all share the
            // dirty-finger title.
            case EnrollConstants.FINGERPRINT_ACQUIRED_ANOMALY_DETECTED:
                title = getString(R.string.ud_fp_enroll_finger_dirty_title);
                break;
            case EnrollConstants.FINGERPRINT_ACQUIRED_DUPLICATE_AREA:
                title = getString(R.string.ud_fp_enroll_finger_overlay_title);
                break;
            case EnrollConstants.FINGERPRINT_CONTINUE_ANIMATION_SHOW:
                title = getString(R.string.ud_fp_enroll_finger_edges_title);
                break;
            case EnrollConstants.FINGERPRINT_CONTINUE_ANIMATION_HIDE:
                // Hiding the continue animation gives the same title as FINGER_UP, including the
                // big-area choice.
                title = FingerprintInfo.isUltraBigAreaFpSensor(mActivity)
                        ? getString(R.string.ud_fp_enroll_put_finger_title_big_area)
                        : getString(R.string.ud_fp_enroll_put_finger_title);
                break;
            default:
                title = "";
        }
        return title.toString();
    }

    @Override
    protected String getHelpStringMessage(int enrollHelp) {
        CharSequence tips;
        switch (enrollHelp) {
            case EnrollConstants.FINGERPRINT_ACQUIRED_FINGER_DOWN:
            case EnrollConstants.FINGERPRINT_ACQUIRED_FINGER_UP:
                int progress = mEnrollSidecar.getSuccessProgress();
                int enrollFirstStage = FingerprintInfo.getEnrollFirstStage(getContext());
                // The test is strictly greater: with a first stage of 10, progress 12 gives the
                // finger-edges tip, while progress 10 still gives the put-finger tip.
                if (progress > enrollFirstStage) {
                    tips = getString(R.string.ud_fp_enroll_put_finger_edges_tip);
                } else {
                    tips = getString(R.string.ud_fp_enroll_put_finger_tip);
                }
                break;

            case FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL:
                tips = getString(R.string.ud_fp_enroll_incomplete_coverage_message);
                break;

            case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST:
                tips = getString(R.string.ud_fp_enroll_finger_move_fast_tip);
                break;

            case FingerprintManager.FINGERPRINT_ACQUIRED_INSUFFICIENT:
            case FingerprintManager.FINGERPRINT_ACQUIRED_IMAGER_DIRTY:
            case EnrollConstants.FINGERPRINT_ACQUIRED_UNOFFICIAL_FILM:
            case EnrollConstants.FINGERPRINT_ACQUIRED_ANOMALY_DETECTED:
                tips = getString(R.string.ud_fp_enroll_finger_dirty_tip);
                break;
            case EnrollConstants.FINGERPRINT_ACQUIRED_DUPLICATE_AREA:
                tips = getString(R.string.ud_fp_enroll_finger_overlay_tip);
                break;
            case EnrollConstants.FINGERPRINT_CONTINUE_ANIMATION_SHOW:
                tips = getString(R.string.ud_fp_enroll_finger_edges_tip);
                break;
            case EnrollConstants.FINGERPRINT_CONTINUE_ANIMATION_HIDE:
                // Hiding the continue animation gives the edges tip here, although its title is
                // the put-finger one.
                tips = getString(R.string.ud_fp_enroll_put_finger_edges_tip);
                break;
            default:
                tips = "";
        }
        return tips.toString();
    }

    @Override
    protected void showDialog(int errorCode) {
        // Only the invalid-base code cancels enrollment and shows the not-calibrated dialog; other
        // codes are ignored here.
        if (errorCode == EnrollConstants.FINGERPRINT_ACQUIRED_INVALID_BASE) {
            mEnrollSidecar.cancelEnrollment();
            mDialog.showNotCalibratedDialog();
        }
    }

    @Override
    protected void showErrorDialog(int errorCode) {
        // Any error code cancels enrollment and shows the multiple-unclear dialog; the code itself
        // is not examined.
        mEnrollSidecar.cancelEnrollment();
        mDialog.showMultipleUnclearFpDialog();
    }

    @Override
    public void onFooterNextButtonClick(View view) {
        // Once enrollment is done, next goes in order to another fingerprint's instructions, then
        // privacy-password setup, then finishing with RESULT_OK; before that, the base class
        // handles the click.
        if (mEnrollSidecar.isDone()) {
            if (mEnrollController.isNeedAddAnotherFingerprint(getIntent())) {
                mEnrollSidecar.mAddAnotherFp = true;
                mEnrollController.setNewFingerName();
                mActivity.switchToInstruction();
            } else if (mEnrollController.needSetPrivacyPassword()) {
                launchPrivacyPassword();
            } else {
                finishEnrollment(Activity.RESULT_OK, getIntent());
            }
        } else {
            super.onFooterNextButtonClick(view);
        }
    }

    @Override
    protected void onEnrollmentProgressChange(int progress) {
        super.onEnrollmentProgressChange(progress);
        // Runs after the base handles progress, so once done the screen can jump straight to the
        // unlock-animation page.
        if (mEnrollSidecar.isDone() && needShowUnlockAnimationChoosePage()) {
            mActivity.switchToFinish();
        }
    }

    protected boolean needShowUnlockAnimationChoosePage() {
        return mEnrollController.needShowUnlockAnimationChoosePage();
    }

    @Override
    protected String getEnrollFinishTipsWildcard() {
        return getString(R.string.ud_fp_enroll_finish_tips_wildcard);
    }

    @Override
    public void finishEnrollment(int resultCode, Intent data) {
        // Enrollment is cancelled before the base finish so capture does not continue after
        // leaving.
        mEnrollSidecar.cancelEnrollment();
        super.finishEnrollment(resultCode, data);
    }

    private void handleRotate(int rotation) {
        // On a fold phone in its folded state the layout is left untouched.
        if (FoldDisplayUtils.isFoldPhone() && FoldDisplayUtils.isFolderState(mActivity)) {
            return;
        }
        // Only at 90° while enrolling does the message get a 200dp margin on its end side, or its
        // start side in RTL, with gravity toward that side. Every other case sets that margin to 0
        // and centres the text.
        if (rotation == Surface.ROTATION_90 && null != mEnrollSidecar && mEnrollSidecar.mEnrolling) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTopViewMessage.getLayoutParams();
            if (isRtl()) {
                layoutParams.setMarginStart(DensityUtils.dip2px(mActivity, 200f));
                mTopViewMessage.setGravity(Gravity.START);
            } else {
                layoutParams.setMarginEnd(DensityUtils.dip2px(mActivity, 200f));
                mTopViewMessage.setGravity(Gravity.END);
            }
            mTopViewMessage.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTopViewMessage.getLayoutParams();
            if (isRtl()) {
                layoutParams.setMarginStart(0);
            } else {
                layoutParams.setMarginEnd(0);
            }
            mTopViewMessage.setGravity(Gravity.CENTER);
            mTopViewMessage.setLayoutParams(layoutParams);
        }
    }

    public static boolean isRtl() {
        // Direction comes from the default locale, not from any view's resolved layout direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
