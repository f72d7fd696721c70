/*
 * Runs the last enrollment step. A one-shot enter animation plays, then the first effect in the
 * controller's list loops, and a button cycles through the other effects. Pressing either footer
 * button writes the chosen style through OpticalEnrollController and reports an evaluation event
 * with the number of switches. The footer handlers and dialog callbacks then finish the setup
 * wizard, return to the instruction step for another finger, launch the privacy password, or
 * finish with RESULT_OK.
 */
package com.vivo.fingerprint.activity.enroll.optical;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.enroll.FingerprintEnrollActivity;
import com.vivo.fingerprint.activity.enroll.base.EnrollBaseFragment;
import com.vivo.fingerprint.activity.enroll.base.EnrollDialogSidecar;
import com.vivo.fingerprint.activity.enroll.base.FingerprintEnrollSidecar;
import com.vivo.fingerprint.activity.enroll.base.SetupWizardUtils;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.support.plugin.effectview.FrameUtils;
import com.vivo.fingerprint.support.widget.FrameAnimation;
import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.ThemeUtils;

import java.lang.ref.WeakReference;
import java.util.List;

@SuppressLint("ValidFragment")
public class OpticalEnrollFinishFragment extends EnrollBaseFragment {
    private static final String TAG = "OpticalEnrollFinishFragment";
    private TextView mEnrollFinishTip;
    private TextView mAnimChooseTip;
    private FrameAnimation mEffectAnim;
    /**
     * Stays null on ultra-big-area sensors, because onCreate skips loading it there and initViews
     * returns before wiring the effect button.
     */
    private List<Integer> mAnimationConfigList;
    /**
     * This is the effect style saved when the fragment is left. It stays 0 on ultra-big-area
     * sensors, since onCreate does not assign it there.
     */
    private int mCurrentEffectStyle;
    /**
     * Counts presses of the next-effect button. The count selects the list index and is also
     * reported in the evaluation event.
     */
    private int mClickNextEffectCount = 0;
    private OpticalEnrollController mEnrollController;

    protected FingerprintEnrollSidecar mEnrollSidecar;
    private EnrollDialogSidecar mDialog;

    public OpticalEnrollFinishFragment(FingerprintEnrollActivity activity) {
        super(activity);
        // Narrows the base class's controller to the optical type; the cast throws
        // ClassCastException if the activity built a different controller.
        mEnrollController = (OpticalEnrollController) super.mEnrollController;
        mEnrollSidecar = activity.getEnrollSidecar();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!FingerprintInfo.isUltraBigAreaFpSensor(mActivity)) {
            // getAnimationList runs first, so one 100 entry is already removed when
            // getDefaultUnlockAnimation reads the list. With no 100 left, the default is index 0,
            // the same entry that enterAnimEnd loops.
            mAnimationConfigList = mEnrollController.getAnimationList();
            mCurrentEffectStyle = mEnrollController.getDefaultUnlockAnimation();
        }
        // The style is stored here as well as on either footer press.
        mEnrollController.setUnlockAnimationStyle(mCurrentEffectStyle);
        mDialog = new EnrollDialogSidecar(mActivity);
        mDialog.setDialogCallback(mDialogCallback);
    }

    @Override
    protected void initViews(View mRootView) {
        super.initViews(mRootView);
        // Ultra-big-area sensors keep only the base views: no effect animation or next-effect
        // button is set up.
        if (FingerprintInfo.isUltraBigAreaFpSensor(mActivity)) {
            return;
        }

        mEffectAnim = (FrameAnimation) mRootView.findViewById(R.id.unlock_effect_anim);
        mEnrollFinishTip = (TextView) mRootView.findViewById(R.id.ud_guide_enroll_finish_tip);
        mAnimChooseTip = (TextView) mRootView.findViewById(R.id.ud_guide_enroll_finish_tip);

        if (FingerprintInfo.isUltraBigAreaFpSensor(mActivity)) {
            mEnrollFinishTip.setTextColor(getResources().getColor(R.color.ultra_fp_enrolling_message_color));
            mAnimChooseTip.setTextColor(getResources().getColor(R.color.ultra_fp_enrolling_message_color));
        }

        Button nextEffectBtn = (Button) mRootView.findViewById(R.id.next_effect_btn);
        nextEffectBtn.setOnClickListener(this::onChangeNextButtonClick);
        // This listener matters only for the one-shot enter animation; when that animation ends,
        // enterAnimEnd starts the effect loop.
        mEffectAnim.setOnFrameAnimationListener(new AnimationListener(this));


        int entAnimType = mEnrollController.getEnterAnimationType();

        mEffectAnim.setOneShot(true);
        // FrameUtils maps the stored enter animation type to a resource, which plays once after a
        // 500 ms delay.
        mEffectAnim.startDelay(FrameUtils.transferEnterAnimationType(entAnimType), 500L);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mEffectAnim != null) {
            mEffectAnim.stop();
        }
    }

    private void onChangeNextButtonClick(View view) {
        int totalCount = mAnimationConfigList.size();
        // The counter is incremented before the modulo, so the first press shows index 1 rather
        // than the looping index 0. With 3 effects, presses 1, 2, 3 and 4 pick indices 1, 2, 0 and
        // 1.
        mClickNextEffectCount++;
        if (totalCount > 0) {
            int index = mClickNextEffectCount % totalCount;
            mCurrentEffectStyle = mAnimationConfigList.get(index);

            LogUtils.d(TAG, "nextEffectBtnClick index: " + index + ", totalCount: " + totalCount + ", currStyle: " + mCurrentEffectStyle
                    + ", clickCount: " + mClickNextEffectCount );

            // Detaching the listener first keeps any later end event from calling enterAnimEnd and
            // switching back to entry 0 after the user has picked an effect.
            mEffectAnim.setOnFrameAnimationListener(null);
            mEffectAnim.stop();
            // Effects picked with the button loop instead of playing once.
            mEffectAnim.setOneShot(false);
            mEffectAnim.start(mAnimationConfigList.get(index));
        }
    }

    @Override
    public int getTheme() {
        return ThemeUtils.getEnrollTheme(mActivity.getIntent(), true);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.optical_enroll_finish_content;
    }

    @Override
    public void onFooterFirstButtonClick(View v) {
        super.onFooterFirstButtonClick(v);
        mEnrollController.setUnlockAnimationStyle(mCurrentEffectStyle);
        // Reports the stored style and the press count; collectEffectData sends this only on a
        // first enrollment.
        collectEffectData(mClickNextEffectCount);

        if (mEnrollController.needSetPrivacyPassword()) {
            launchPrivacyPassword();
        } else {
            finishEnrollment(Activity.RESULT_OK, getIntent());
        }
    }

    @Override
    public void onFooterNextButtonClick(View view) {
        mEnrollController.setUnlockAnimationStyle(mCurrentEffectStyle);
        collectEffectData(mClickNextEffectCount);

        // Inside the face setup wizard, this step ends directly if a face is already enrolled or
        // on ROM 12 and later. Otherwise the no-face done dialog asks the user first.
        if (SetupWizardUtils.needFaceSetupWizard(getApplicationContext(), getIntent())) {
            if (mEnrollController.hasEnrolledFace() || FeatureConfig.isOverRom12()){
                finishForSetupWizard(true, 0);
            } else {
                mDialog.showSkipEnrollDialog(EnrollDialogSidecar.DONE_ENROLL_DIALOG_NO_FACE);
            }
        }else {
            // Outside the wizard, adding another finger takes priority over the privacy password,
            // which takes priority over finishing.
            if (mEnrollController.isNeedAddAnotherFingerprint(getIntent())) {
                mEnrollController.setNewFingerName();
                mActivity.switchToInstruction();
            } else if (mEnrollController.needSetPrivacyPassword()) {
                launchPrivacyPassword();
            } else {
                finishEnroll();
            }
        }
    }

    /**
     * Reads the style back from DataManager instead of using mCurrentEffectStyle, so the event
     * carries the stored value. Nothing is sent if this is not a first enrollment or if either
     * helper is null.
     */
    private void collectEffectData(int clickCount) {
        if (mDataManager != null && mEnrollController.isFirstEnroll()) {
            int unlockEffectStyle = mDataManager.getUnlockEffectStyle(getApplicationContext());
            if (mEvaluateTool != null) {
                mEvaluateTool.setEffectEvent(unlockEffectStyle,clickCount);
            }
        }
    }

    /**
     * Runs when the one-shot enter animation ends: it switches to looping the first effect and
     * drops the listener so later end events do nothing.
     */
    private void enterAnimEnd() {
        if (mEffectAnim != null && mAnimationConfigList != null) {
            mEffectAnim.setOneShot(false);
            mEffectAnim.start(mAnimationConfigList.get(0));
            mEffectAnim.setOnFrameAnimationListener(null);
        }
    }

    private void finishEnroll() {
        final Intent intent = getIntent();
        // Marks the result as a completed enrollment, unlike the instruction step, which sets this
        // extra to false.
        intent.putExtra("enrolState", true);
        finishEnrollment(Activity.RESULT_OK, intent);
    }

    /**
     * Declared static and holding only a weak reference, so the animation view's listener does not
     * keep the fragment reachable.
     */
    private static class AnimationListener implements FrameAnimation.OnFrameAnimationListener {
        private WeakReference<OpticalEnrollFinishFragment> mRef;

        AnimationListener(OpticalEnrollFinishFragment fragment) {
            mRef = new WeakReference<>(fragment);
        }

        @Override
        public void onAnimationEnd() {
            if (mRef != null) {
                OpticalEnrollFinishFragment fragment = mRef.get();
                if (fragment != null) {
                    fragment.enterAnimEnd();
                }
            }
        }

        @Override
        public void onAnimationStart() {
        }
    }

    /**
     * These callbacks serve the no-face done dialog opened from onFooterNextButtonClick. The
     * negative button uses wizard action 1 and the positive button action 2. Each finishes the
     * wizard when started from it, otherwise it finishes with enrolState true.
     */
    private EnrollDialogSidecar.DialogCallback mDialogCallback =
            new EnrollDialogSidecar.DialogCallback() {
                @Override
                public void onNegativeClick(int type) {
                    LogUtils.d(TAG, "onNegativeClick " + type);
                    if (type == EnrollDialogSidecar.TYPE_SKIP_ENROLL) {
                        if (isFromSetupWizard()) {
                            finishForSetupWizard(mEnrollSidecar.isDone(), 1);
                        } else {
                            setWizardIntent(1);
                            finishEnroll();
                        }
                    }
                }

                @Override
                public void onPositiveClick(int type, int id) {
                    LogUtils.d(TAG, String.format("onPositiveClick: %s,%s", type, id));
                    if (type == EnrollDialogSidecar.TYPE_SKIP_ENROLL && id == EnrollDialogSidecar.DONE_ENROLL_DIALOG_NO_FACE) {
                        if (isFromSetupWizard()) {
                            finishForSetupWizard(mEnrollSidecar.isDone(), 2);
                        } else {
                            setWizardIntent(2);
                            finishEnroll();
                        }
                    }
                }

                // Builds the wizard intent for the action, passing whether the sidecar finished
                // enrolling, and copies the wizard extras from this fragment's intent into it.
                private void setWizardIntent(int action) {
                    final Intent intent = SetupWizardUtils.getSetupWizardIntent(
                            mEnrollSidecar.isDone(), action);
                    SetupWizardUtils.copyWizardExtras(intent, getIntent());
                }
            };
}
