/*
 * Shows the instruction screen before enrollment and handles leaving it. On foldable phones a
 * looping Lottie animation replaces the static instruction view; fold state and night mode pick
 * the animation. When unfolded, the animation is sized and offset for that layout, and the offset
 * is recomputed when the configuration changes. Cancel, back and home finish with RESULT_CANCELED
 * and an intent marked enrolState false, in some cases after a skip dialog. Starting enrollment
 * waits on a privacy terms dialog whenever the controller asks for one.
 */
package com.vivo.fingerprint.activity.enroll.optical;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.enroll.FingerprintEnrollActivity;
import com.vivo.fingerprint.activity.enroll.base.EnrollDialogSidecar;
import com.vivo.fingerprint.activity.enroll.base.EnrollInstructionFragment;
import com.vivo.fingerprint.activity.enroll.base.SetupWizardUtils;
import com.vivo.fingerprint.support.widget.FooterView;
import com.vivo.fingerprint.support.widget.InstructionView;
import com.vivo.fingerprint.util.DensityUtils;
import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.fingerprint.util.FoldDisplayUtils;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.ThemeUtils;

@SuppressLint({"ValidFragment"})
public class OpticalEnrollInstructionFragment extends EnrollInstructionFragment {
    private static final String TAG = "OpticalEnrollInstructionFragment";
    private InstructionView mEnrollGuideInstructionView;
    private LottieAnimationView mEnrollGuideAnim;
    private ImageView mEnrollGuideIv;
    private TextView mEnrollTipsContentView;
    private OpticalEnrollController mEnrollController;
    private EnrollDialogSidecar mDialog;

    public OpticalEnrollInstructionFragment(FingerprintEnrollActivity activity) {
        super(activity);
        mEnrollController = (OpticalEnrollController) super.mEnrollController;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mEnrollGuideInstructionView = (InstructionView) view.findViewById(R.id.instruction_view);
        mEnrollGuideAnim = (LottieAnimationView) view.findViewById(R.id.fold_enroll_instruction_view);
        mEnrollTipsContentView = (TextView) view.findViewById(R.id.enroll_tips_content);

        // Only foldable phones use the Lottie guide; on other devices the InstructionView stays as
        // inflated.
        if (FoldDisplayUtils.isFoldPhone()) {
            mEnrollGuideInstructionView.setVisibility(View.GONE);
            mEnrollGuideAnim.setVisibility(View.VISIBLE);
            ThemeUtils.setNightMode(getActivity(), mEnrollGuideAnim, 0);

            boolean isNightMode = ThemeUtils.isNightMode(getActivity());
            int guideAnimResId = 0;
            // Folded: the secondary-screen animation keeps its layout and only has its X
            // translation reset to 0.
            if (FoldDisplayUtils.isFolderState(getActivity())) {
                guideAnimResId = isNightMode ? R.raw.fold_secondary_screen_enroll_instruction_black_anim
                        : R.raw.fold_secondary_screen_enroll_instruction_anim;
                mEnrollGuideAnim.setTranslationX(0);
            } else {
                guideAnimResId = isNightMode ? R.raw.fold_main_screen_enroll_instruction_black_anim
                        : R.raw.fold_main_screen_enroll_instruction_anim;
                // Unfolded: the animation is centered, its width is set to the sub screen width
                // and its height to the rom13 dimension.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mEnrollGuideAnim.getLayoutParams();
                lp.width = FoldDisplayUtils.getSubScreenWidth(getActivity());
                lp.height = (int)getResources().getDimension(R.dimen.fold_setup_enroll_instruction_view_height_rom13);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

                mEnrollGuideAnim.setLayoutParams(lp);

                int yOffset = (int)getResources().getDimension(R.dimen.fold_setup_enroll_instruction_view_translation_Y_rom13);
                // Landscape and portrait use different Y offset dimensions.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    yOffset = (int)getResources().getDimension(R.dimen.fold_setup_enroll_instruction_view_translation_Y_rom13_landscape);
                } else {
                    yOffset = (int)getResources().getDimension(R.dimen.fold_setup_enroll_instruction_view_translation_Y_rom13);
                }

                mEnrollGuideAnim.setTranslationY(yOffset);

                RelativeLayout.LayoutParams lpTv = (RelativeLayout.LayoutParams)mEnrollTipsContentView.getLayoutParams();
                lpTv.addRule(RelativeLayout.CENTER_HORIZONTAL);
                int marginTop = 0;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // 22 dp in landscape and 25 dp in portrait, converted to pixels by dip2px for
                    // the current density.
                    marginTop = 22;
                } else {
                    marginTop = 25;
                }

                lpTv.topMargin =  DensityUtils.dip2px(mActivity, marginTop);

                mEnrollTipsContentView.setLayoutParams(lpTv);
            }
            // The chosen animation loops until onDestroy cancels it.
            mEnrollGuideAnim.setAnimation(guideAnimResId);
            mEnrollGuideAnim.loop(true);
            mEnrollGuideAnim.playAnimation();
        }
        return view;
    }

    @Override
    protected void initViews(View view) {
        mDialog = new EnrollDialogSidecar(mActivity);
        mDialog.setDialogCallback(mDialogCallback);

        updateTitleRightButton();
        // The footer shows only the next button; the first button is hidden.
        getFooter().setVisibility(View.GONE, FooterView.BUTTON_FIRST);
        getFooter().setVisibility(View.VISIBLE, FooterView.BUTTON_NEXT);
        getFooter().setButtonStyle(R.attr.footerButtonStyle, FooterView.BUTTON_FIRST | FooterView.BUTTON_NEXT);

        setHeaderVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just once, and sets the default enter animation only while the
        // first-enroll flag reads 0.
        initIconStyleForFirstEnroll();
    }

    private void updateTitleRightButton() {
        setTitleRightText(getString(R.string.cancel));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back and home both cancel enrollment. Returning false in every case reports the key as
        // not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            finishEnroll();
        }
        return false;
    }

    @Override
    public void onTitleRightButtonClick(View v) {
        // On ROM 11.5 and later, or outside the face setup wizard, cancel ends at once with wizard
        // action 1 if a face is enrolled, otherwise 0. In the other case a skip dialog variant,
        // chosen by whether a face is enrolled, is shown and its callbacks finish the step.
        if (FeatureConfig.isOverRom11_5() || !SetupWizardUtils.needFaceSetupWizard(getApplicationContext(), getIntent())) {
            if (mEnrollController.hasEnrolledFace()) {
                setWizardIntent(1);
            } else {
                setWizardIntent(0);
            }
            finishEnroll();
        } else {
            if (mEnrollController.hasEnrolledFace()) {
                mDialog.showSkipEnrollDialog(EnrollDialogSidecar.SKIP_ENROLL_DIALOG_HAS_FACE);
            } else {
                mDialog.showSkipEnrollDialog(EnrollDialogSidecar.SKIP_ENROLL_DIALOG_NO_FACE);
            }
        }
    }

    private void setWizardIntent(int action) {
        // Always passes false as the done flag, whereas the finish step passes the sidecar's
        // state.
        final Intent intent = SetupWizardUtils.getSetupWizardIntent(false, action);
        SetupWizardUtils.copyWizardExtras(intent, getIntent());
    }

    @Override
    protected Intent getIntent() {
        final Intent intent = super.getIntent();
        // Every intent returned here carries enrolState false, so each cancel path reports an
        // unfinished enrollment.
        intent.putExtra("enrolState", false);
        return intent;
    }

    private void finishEnroll() {
        finishEnrollment(Activity.RESULT_CANCELED, getIntent());
    }

    @Override
    public void startEnrolling() {
        // Enrollment waits until the privacy terms dialog is answered: agreeing records it and
        // calls startEnrolling again, while declining cancels.
        if (mEnrollController.needShowPrivacyTerms()) {
            mDialog.showPrivacyTermsDialog();
        } else {
            super.startEnrolling();
        }
    }

    private void initIconStyleForFirstEnroll() {
        // A first-enroll flag of 0 counts as a first enrollment here. The check reads DataManager
        // directly rather than going through the controller.
        boolean isFirstEnroll = mDataManager.getFirstEnrollFpFlagExt(getContext()) == 0;
        if (isFirstEnroll) {
            LogUtils.i("OpticalEnrollInstructionFragment", "first enroll...");
            mEnrollController.setDefaultEnterAnimationFirstTime();
        }
    }

    // Negative on privacy terms stores disagreement and cancels; negative on a skip dialog cancels
    // with wizard action 1. Positive on the no-face skip dialog cancels with action 2, while the
    // has-face variant starts enrolling instead.
    private EnrollDialogSidecar.DialogCallback mDialogCallback =
            new EnrollDialogSidecar.DialogCallback() {
                @Override
                public void onNegativeClick(int type) {
                    LogUtils.d(TAG, "onNegativeClick " + type);
                    if (type == EnrollDialogSidecar.TYPE_PRIVACY_TERMS) {
                        mEnrollController.setPrivacyTermsAgree(false);
                        finishEnroll();
                    } else if (type == EnrollDialogSidecar.TYPE_SKIP_ENROLL) {
                        setWizardIntent(1);
                        finishEnroll();
                    }
                }

                @Override
                public void onPositiveClick(int type) {
                    LogUtils.d(TAG, String.format("onPositiveClick: %s", type));
                    if (type == EnrollDialogSidecar.TYPE_PRIVACY_TERMS) {
                        mEnrollController.setPrivacyTermsAgree(true);
                        // This goes through the fragment's own startEnrolling, so it reaches
                        // super.startEnrolling only if needShowPrivacyTerms now returns false.
                        startEnrolling();
                    }
                }

                @Override
                public void onPositiveClick(int type, int id) {
                    LogUtils.d(TAG, String.format("onPositiveClick: %s,%s", type, id));
                    if (type == EnrollDialogSidecar.TYPE_SKIP_ENROLL) {
                        if (id == EnrollDialogSidecar.SKIP_ENROLL_DIALOG_NO_FACE) {
                            setWizardIntent(2);
                            finishEnroll();
                        } else if (id == EnrollDialogSidecar.SKIP_ENROLL_DIALOG_HAS_FACE) {
                            startEnrolling();
                        }
                    }
                }
            };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the looping guide if it is still running.
        if (mEnrollGuideAnim != null && mEnrollGuideAnim.isAnimating()) {
            mEnrollGuideAnim.cancelAnimation();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!FoldDisplayUtils.isFoldPhone()) {
            return;
        }

        // Only the unfolded layout carries a Y offset, so it alone is recomputed here for the new
        // orientation.
        if (!FoldDisplayUtils.isFolderState(mActivity)) {
            int yOffset = (int)getResources().getDimension(R.dimen.fold_setup_enroll_instruction_view_translation_Y_rom13);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                yOffset = (int)getResources().getDimension(R.dimen.fold_setup_enroll_instruction_view_translation_Y_rom13_landscape);
            } else {
                yOffset = (int)getResources().getDimension(R.dimen.fold_setup_enroll_instruction_view_translation_Y_rom13);
            }
            mEnrollGuideAnim.setTranslationY(yOffset);
        }
    }

}
