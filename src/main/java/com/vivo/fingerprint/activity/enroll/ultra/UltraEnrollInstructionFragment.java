/*
 * Instruction screen for the ultra enrollment flow. It plays a Lottie animation, chosen by sensor
 * area, product name and night mode, only while the fragment is resumed. startEnrolling is
 * overridden so the privacy terms dialog must be accepted before the base start runs. Cancel
 * either asks through a skip-enroll dialog or finishes directly, first copying setup-wizard extras
 * whose result code depends on whether a face is enrolled. Every exit goes through finishEnroll,
 * which uses RESULT_CANCELED and the overridden getIntent, so the intent carries enrolState false.
 */
package com.vivo.fingerprint.activity.enroll.ultra;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.enroll.FingerprintEnrollActivity;
import com.vivo.fingerprint.activity.enroll.base.EnrollDialogSidecar;
import com.vivo.fingerprint.activity.enroll.base.EnrollInstructionFragment;
import com.vivo.fingerprint.activity.enroll.base.SetupWizardUtils;
import com.vivo.fingerprint.activity.enroll.optical.OpticalEnrollController;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.support.widget.FooterView;
import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.ThemeUtils;

@SuppressLint("ValidFragment")
public class UltraEnrollInstructionFragment extends EnrollInstructionFragment {

    private static final String TAG = "OpticalEnrollInstructionFragment";

    private OpticalEnrollController mEnrollController;

    private EnrollDialogSidecar mDialog;
    private LottieAnimationView mEnrollInstructionView;

    public UltraEnrollInstructionFragment(FingerprintEnrollActivity activity) {
        super(activity);
        // Shadows the base field with a typed reference; the cast throws ClassCastException if the
        // base holds a different controller type.
        mEnrollController = (OpticalEnrollController) super.mEnrollController;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.ultra_enroll_instruction_content;
    }

    @Override
    protected void initViews(View view) {
        mDialog = new EnrollDialogSidecar(mActivity);
        mDialog.setDialogCallback(mDialogCallback);

        updateTitleRightButton();
        // Only the Next footer button is shown; the first button is hidden.
        getFooter().setVisibility(View.GONE, FooterView.BUTTON_FIRST);
        getFooter().setVisibility(View.VISIBLE, FooterView.BUTTON_NEXT);
        getFooter().setButtonStyle(R.attr.footerButtonStyle, FooterView.BUTTON_FIRST | FooterView.BUTTON_NEXT);
        setHeaderVisibility(View.VISIBLE);

        mEnrollInstructionView = view.findViewById(R.id.enroll_instruction_view);
        // setNightMode is applied to the view before any animation is chosen, and again after the
        // night animation in two branches.
        ThemeUtils.setNightMode(getApplicationContext(), mEnrollInstructionView, 0);
        // Big-area sensors use the night animation for the two listed product names and otherwise
        // follow night mode. Small-area sensors follow night mode, and any other sensor always
        // gets the night animation. Looping is off in every case.
        if (FingerprintInfo.isUltraBigAreaFpSensor(getActivity())) {
            if (TextUtils.equals(DataManager.getProductName(), "PD2141") || TextUtils.equals(DataManager.getRealProductName(), "PD2172")) {
                mEnrollInstructionView.setAnimation(R.raw.ultra_instruction_anim_night);
                ThemeUtils.setNightMode(getApplicationContext(), mEnrollInstructionView, 0);
            } else {
                if (ThemeUtils.isNightMode(getActivity())) {
                    mEnrollInstructionView.setAnimation(R.raw.ultra_instruction_anim_night);
                } else {
                    mEnrollInstructionView.setAnimation(R.raw.ultra_instruction_anim);
                }
            }
            mEnrollInstructionView.loop(false);
        } else {
            if (FingerprintInfo.isUltraSmallAreaFpSensor(getActivity())) {
                if (ThemeUtils.isNightMode(getActivity())) {
                    mEnrollInstructionView.setAnimation(R.raw.ultra_instruction_anim_night);
                } else {
                    mEnrollInstructionView.setAnimation(R.raw.ultra_instruction_anim);
                }
            } else {
                mEnrollInstructionView.setAnimation(R.raw.ultra_instruction_anim_night);
                ThemeUtils.setNightMode(getApplicationContext(), mEnrollInstructionView, 0);
            }
            mEnrollInstructionView.loop(false);
        }
    }

    private EnrollDialogSidecar.DialogCallback mDialogCallback = new EnrollDialogSidecar.DialogCallback() {

        @Override
        public void onPositiveClick(int dialogId) {
            LogUtils.d(TAG, String.format("onPositiveClick: %s", dialogId));
            switch (dialogId) {
                case EnrollDialogSidecar.TYPE_PRIVACY_TERMS:
                    mEnrollController.setPrivacyTermsAgree(true);
                    // This calls this fragment's startEnrolling again, which reaches the base
                    // start only if needShowPrivacyTerms now returns false.
                    startEnrolling();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPositiveClick(int dialogId, int result) {
            LogUtils.d(TAG, String.format("onPositiveClick: %s,%s", dialogId, result));
            switch (dialogId) {
                case EnrollDialogSidecar.TYPE_SKIP_ENROLL:
                    // The no-face variant finishes with wizard result 2, and the has-face variant
                    // proceeds to enroll. Other results do nothing.
                    if (result == EnrollDialogSidecar.SKIP_ENROLL_DIALOG_NO_FACE) {
                        UltraEnrollInstructionFragment.this.setWizardIntent(2);
                        finishEnroll();
                    } else if (result == EnrollDialogSidecar.SKIP_ENROLL_DIALOG_HAS_FACE) {
                        startEnrolling();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onNegativeClick(int dialogId) {
            LogUtils.d(TAG, "onNegativeClick " + dialogId);
            // Declining the terms records refusal and cancels. Declining the skip dialog finishes
            // with wizard result 1. Other dialog ids are ignored.
            switch (dialogId) {
                case EnrollDialogSidecar.TYPE_PRIVACY_TERMS:
                    mEnrollController.setPrivacyTermsAgree(false);
                    finishEnroll();
                    break;
                case EnrollDialogSidecar.TYPE_SKIP_ENROLL:
                    setWizardIntent(1);
                    finishEnroll();
                    break;
            }
        }
    };

    private void updateTitleRightButton() {
        setTitleRightText(getString(R.string.cancel));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                finishEnroll();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onTitleRightButtonClick(View view) {
        // The skip dialog is used only when isOverRom11_5 is false and the face setup wizard is
        // needed. Otherwise the fragment finishes at once, with wizard result 1 if a face is
        // enrolled and 0 if not.
        if (!FeatureConfig.isOverRom11_5() &&
            SetupWizardUtils.needFaceSetupWizard(getApplicationContext(), this.getIntent())) {
            if (mEnrollController.hasEnrolledFace()) {
                mDialog.showSkipEnrollDialog(EnrollDialogSidecar.SKIP_ENROLL_DIALOG_HAS_FACE);
            } else {
                mDialog.showSkipEnrollDialog(EnrollDialogSidecar.SKIP_ENROLL_DIALOG_NO_FACE);
            }
        } else {
            if (mEnrollController.hasEnrolledFace()) {
                setWizardIntent(1);
            } else {
                setWizardIntent(0);
            }
            finishEnroll();
        }
    }

    private void setWizardIntent(int result) {
        // Builds a setup-wizard intent for the given result (0, 1 or 2 in this class) and passes
        // it, with this fragment's intent, to copyWizardExtras.
        SetupWizardUtils.copyWizardExtras(SetupWizardUtils.getSetupWizardIntent(false, result), getIntent());
    }

    @Override
    protected Intent getIntent() {
        Intent intent = super.getIntent();
        // Every intent this fragment hands to finishEnrollment comes through here, so it always
        // carries enrolState false.
        intent.putExtra("enrolState", false);
        return intent;
    }

    private void finishEnroll() {
        finishEnrollment(Activity.RESULT_CANCELED, this.getIntent());
    }

    @Override
    public void startEnrolling() {
        // This gate covers every path that starts enrollment from this screen, including the
        // dialog callbacks.
        if (mEnrollController.needShowPrivacyTerms()) {
            mDialog.showPrivacyTermsDialog();
        } else {
            super.startEnrolling();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initIconStyleForFirstEnroll();
        // Playback runs only while the fragment is resumed: it starts here and is cancelled in
        // onPause.
        mEnrollInstructionView.playAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        mEnrollInstructionView.cancelAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initViews has assigned the view.
        if (mEnrollInstructionView != null) {
            mEnrollInstructionView.cancelAnimation();
        }
    }

    private void initIconStyleForFirstEnroll() {
        // A flag value of 0 is treated as a first enrollment; only then is the controller's
        // default enter animation set.
        boolean isFirstEnroll = mDataManager.getFirstEnrollFpFlagExt(getContext()) == 0;
        if (isFirstEnroll) {
            LogUtils.i(TAG, "first enroll...");
            mEnrollController.setDefaultEnterAnimationFirstTime();
        }
    }
}
