/*
 * Specializes the optical enrolling fragment with its own layout, two one-shot Lottie animations
 * and its own help texts. initViews binds an enrolling animation and a failure animation. The
 * enrolling animation's update listener keeps its latest fraction in mAnimationProgress, and
 * onEnrollmentHelp later uses that fraction to start the failure animation at a matching point.
 * Stage changes show or hide the animation container, while help events switch between the two
 * animations. getHelpStringMessage and getHelpStringTitle replace the parent's texts for selected
 * acquire codes, and the dirty-finger messages rotate through three tips using a counter kept for
 * the fragment's lifetime.
 */
package com.vivo.fingerprint.activity.enroll.ultra;

import android.animation.ValueAnimator;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.enroll.FingerprintEnrollActivity;
import com.vivo.fingerprint.activity.enroll.base.EnrollConstants;
import com.vivo.fingerprint.activity.enroll.base.FingerprintEnrollSidecar;
import com.vivo.fingerprint.activity.enroll.optical.OpticalEnrollingFragment;
import com.vivo.fingerprint.support.common.LogUtils;

public class UltraEnrollingFragment extends OpticalEnrollingFragment {

    private static final String TAG = "UltraEnrollingFragment";

    private RelativeLayout mEnrollAnimLayout;
    private LottieAnimationView mEnrollingAnimView;
    private LottieAnimationView mEnrollFailAnimView;
    /**
     * Counts dirty-class help messages across the whole fragment; only getHelpStringMessage
     * changes it and nothing here resets it.
     */
    private int mDirtyTipCount;
    private int mCaller;
    /**
     * Last animated fraction, from 0 to 1, of mEnrollingAnimView; its update listener writes it,
     * and the failure branch of onEnrollmentHelp reads it.
     */
    private float mAnimationProgress;

    /**
     * Returned by getDelayShowLiftFingerTips in place of the parent's delay.
     */
    private static final int ULTRA_DELAY_SHOW_LIFT_FINGER_TIPS = 3000;

    public UltraEnrollingFragment(FingerprintEnrollActivity activity, int caller) {
        super(activity, caller);
        mCaller = caller;
        // This runs after super, so it overrides whatever the parent constructor left; onDestroy
        // disables double-finger enrollment only when this is true.
        mIsDoubleEnroll = false;
    }

    @Override
    protected void initViews(View viewRoot) {
        super.initViews(viewRoot);
        LogUtils.i(TAG, "mCaller : " + mCaller + ", mIsDoubleEnroll : " + mIsDoubleEnroll);


        // Views are looked up in the layout returned by getContentLayout; both animations play
        // once (loop false) at natural scale.
        mEnrollAnimLayout = viewRoot.findViewById(R.id.enroll_progress_anim_layout);
        mEnrollingAnimView = viewRoot.findViewById(R.id.enroll_enrolling_view);
        mEnrollingAnimView.setAnimation(R.raw.ultra_enroll_success_anim);
        mEnrollingAnimView.loop(false);
        mEnrollingAnimView.setScale(1.0f);
        // The fraction is recorded on every frame so the failure branch of onEnrollmentHelp can
        // mirror how far the enrolling animation got.
        mEnrollingAnimView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                if (animation != null) {
                    mAnimationProgress = animation.getAnimatedFraction();
                }
            }
        });

        mEnrollFailAnimView = viewRoot.findViewById(R.id.enroll_fail_view);
        mEnrollFailAnimView.setAnimation(R.raw.ultra_enroll_fail_anim);
        mEnrollFailAnimView.loop(false);
        mEnrollFailAnimView.setScale(1.0f);
        // The failure animation starts hidden and is shown only by a help code other than finger
        // down or finger up.
        mEnrollFailAnimView.setVisibility(View.GONE);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_enrolling_ultra_content;
    }

    @Override
    public void onEnrollmentStageChange(int step) {
        super.onEnrollmentStageChange(step);
        LogUtils.i(TAG, "onEnrollmentStageChange : " + step);
        // An unknown stage hides the animation container and the first stage shows it; any other
        // stage leaves visibility as it is. The null checks cover a call made while the layout
        // field is still unassigned.
        if (step == FingerprintEnrollSidecar.STAGE_UNKOWN) {
            if (mEnrollAnimLayout != null && mEnrollAnimLayout.getVisibility() != View.GONE) {
                mEnrollAnimLayout.setVisibility(View.GONE);
            }
        } else if (step == FingerprintEnrollSidecar.STAGE_ONE) {
            if (mEnrollAnimLayout != null && mEnrollAnimLayout.getVisibility() == View.GONE) {
                mEnrollAnimLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void onEnrollmentProgressChange(int progress) {
        super.onEnrollmentProgressChange(progress);
    }

    @Override
    public void onEnrollmentHelp(int msgId, CharSequence helpString) {
        super.onEnrollmentHelp(msgId, helpString);
        LogUtils.i(TAG, "helpMsgId : " + msgId + ", helpString : " + helpString);

        // Unlike onEnrollmentStageChange there is no null check, so initViews must have run before
        // any help message; any help message also makes the container visible again after an
        // unknown stage hid it.
        if (mEnrollAnimLayout.getVisibility() != View.VISIBLE) {
            mEnrollAnimLayout.setVisibility(View.VISIBLE);
        }

        // Finger down restarts the enrolling animation from its start: the failure animation is
        // stopped, and the enrolling view is raised, hidden, cancelled and shown again before
        // playing.
        if (msgId == EnrollConstants.FINGERPRINT_ACQUIRED_FINGER_DOWN) {
            if (mEnrollFailAnimView.isAnimating()) {
                mEnrollFailAnimView.cancelAnimation();
            }
            mEnrollingAnimView.bringToFront();
            mEnrollingAnimView.setVisibility(View.GONE);
            if (mEnrollingAnimView.isAnimating()) {
                mEnrollingAnimView.cancelAnimation();
            }
            mEnrollingAnimView.setVisibility(View.VISIBLE);
            mEnrollingAnimView.playAnimation();
        } else if (msgId == EnrollConstants.FINGERPRINT_ACQUIRED_FINGER_UP) {
            // no animation for this message
        } else {
            // Every other help code plays the failure animation over the enrolling one. Its range
            // starts at 1 minus the enrolling fraction, so if the enrolling animation had reached
            // 0.3 the failure animation plays from 0.7 to 1, a length matching the part already
            // shown.
            mEnrollFailAnimView.bringToFront();

            if (mEnrollFailAnimView.isAnimating()) {
                mEnrollFailAnimView.cancelAnimation();
            }

            // mAnimationProgress is read before the enrolling animation is cancelled below, so it
            // holds the fraction from that animation's most recent update.
            mEnrollFailAnimView.setMinAndMaxProgress(1.0f - mAnimationProgress, 1f);

            if (mEnrollingAnimView.isAnimating()) {
                mEnrollingAnimView.cancelAnimation();
            }
            mEnrollingAnimView.setVisibility(View.GONE);
            mEnrollFailAnimView.setVisibility(View.VISIBLE);
            mEnrollFailAnimView.playAnimation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mIsDoubleEnroll) {
            mEnrollSidecar.disableDoubleFingerEnroll();
        }
    }

    @Override
    protected boolean needShowUnlockAnimationChoosePage() {
        // Answers false for every call, opting this fragment out of the unlock-animation choose
        // page.
        return false;
    }

    @Override
    protected int getDelayShowLiftFingerTips() {
        return ULTRA_DELAY_SHOW_LIFT_FINGER_TIPS;
    }

    @Override
    public void onFooterNextButtonClick(View v) {
        super.onFooterNextButtonClick(v);
    }

    @Override
    protected String getHelpStringMessage(int helpMsgId) {
        String helpStringMessage = super.getHelpStringMessage(helpMsgId);
        // The parent's text is kept unless one of the listed codes matches; finger up and finger
        // down share the same big-area tip.
        if (helpMsgId == FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST) {
            helpStringMessage = getString(R.string.ultra_fp_enroll_too_fast_message);
        } else if (helpMsgId == FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL) {
            helpStringMessage = getString(R.string.ultra_fp_enroll_incomplete_coverage_message);
        } else if (helpMsgId == EnrollConstants.FINGERPRINT_ACQUIRED_FINGER_UP) {
            helpStringMessage = getString(R.string.ultra_fp_enroll_put_finger_tip_big_area);
        } else if (helpMsgId == EnrollConstants.FINGERPRINT_ACQUIRED_FINGER_DOWN) {
            helpStringMessage = getString(R.string.ultra_fp_enroll_put_finger_tip_big_area);
        } else if (helpMsgId == FingerprintManager.FINGERPRINT_ACQUIRED_IMAGER_DIRTY || helpMsgId == FingerprintManager.FINGERPRINT_ACQUIRED_INSUFFICIENT ||
                helpMsgId == EnrollConstants.FINGERPRINT_ACQUIRED_UNOFFICIAL_FILM || helpMsgId == EnrollConstants.FINGERPRINT_ACQUIRED_ANOMALY_DETECTED) {
            // cycle through the three dirty-finger tips
            mDirtyTipCount++;
            // The counter is incremented before the remainder is taken, so calls 1, 2, 3 and 4
            // give indexes 1, 2, 0 and 1 and show tip1, tip2, tip3 and tip1.
            int tipIndex = mDirtyTipCount % 3;
            if (tipIndex == 1) {
                helpStringMessage = getString(R.string.ultra_fp_enroll_finger_dirty_tip1);
            } else if (tipIndex == 2) {
                helpStringMessage = getString(R.string.ultra_fp_enroll_finger_dirty_tip2);
            } else {
                helpStringMessage = getString(R.string.ultra_fp_enroll_finger_dirty_tip3);
            }
        }
        return helpStringMessage;
    }

    @Override
    protected String getHelpStringTitle(int helpMsgId) {
        String helpStringTitle = super.getHelpStringTitle(helpMsgId);
        // Only partial coverage and the four dirty-class codes get titles of their own; every
        // other code keeps the parent's title.
        if (helpMsgId == FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL) {
            helpStringTitle = getString(R.string.ultra_fp_enroll_incomplete_coverage_title1);
        } else if (helpMsgId == FingerprintManager.FINGERPRINT_ACQUIRED_IMAGER_DIRTY || helpMsgId == FingerprintManager.FINGERPRINT_ACQUIRED_INSUFFICIENT ||
                            helpMsgId == EnrollConstants.FINGERPRINT_ACQUIRED_UNOFFICIAL_FILM || helpMsgId == EnrollConstants.FINGERPRINT_ACQUIRED_ANOMALY_DETECTED) {
            helpStringTitle = getString(R.string.ud_fp_enroll_finger_dirty_title);
        }
        return helpStringTitle;
    }

}
