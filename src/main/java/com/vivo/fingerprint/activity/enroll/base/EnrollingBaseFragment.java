/*
 * Drives the fingerprint enrollment screen. It receives progress, help, error and stage callbacks
 * from the enrollment sidecar, turns acquired-help codes into top-of-screen tips, toasts or a
 * dialog hook, and plays the matching fade, shake and slide animations. Tip changes go through a
 * main-looper Handler and the mIsAnimPlaying flag: a tip that arrives during an animation is
 * re-posted every 450 ms until the flag clears, and only the latest delayed tip is kept. When the
 * first-stage animation completes, a stage-two instruction image slides in and blocks tips until
 * the footer next button slides it away and enrollment resumes. Acquire outcomes are counted into
 * mEnrollInfo for the completion evaluation, and buffered finger-down analysis events are reported
 * and cleared on completion, on a finishing error or when either title button exits.
 */
package com.vivo.fingerprint.activity.enroll.base;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BaseInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.activity.enroll.FingerprintEnrollActivity;
import com.vivo.fingerprint.analysis.AnalysisEvent;
import com.vivo.fingerprint.analysis.AnalysisManager;
import com.vivo.fingerprint.analysis.AnalysisSession;
import com.vivo.fingerprint.data.FingerprintInfo;
import com.vivo.fingerprint.data.datareprot.UltraDataReport;
import com.vivo.fingerprint.support.plugin.enrollanim.FpEnrollAnimView;
import com.vivo.fingerprint.support.widget.FooterView;
import com.vivo.fingerprint.util.FFPMTool;
import com.vivo.fingerprint.util.FoldDisplayUtils;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.util.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the sidecar listener, as the Callback of its own Handler and as an analysis event
 * callback, so all three kinds of input arrive on this one object and share its flags.
 */
@SuppressLint("ValidFragment")
public class EnrollingBaseFragment extends EnrollBaseFragment implements FingerprintEnrollSidecar.Listener,
        Handler.Callback, AnalysisManager.EventCallback {
    private static final String TAG = "EnrollingBaseFragment";
    /**
     * Length in ms of every slide between the tip and animation views and the stage-two
     * instruction image.
     */
    private static final int DURATION_TIP_CHANGE_ANIM = 200;
    public static final int NO_WAIT_TIP_CHANGE_ANIM_DELAY = 200;
    /**
     * Serves as the retry delay for tips and for the continue animation while mIsAnimPlaying is
     * set. It is also the fallback time for the instruction slide-in end message, and is longer
     * than the 200 ms slide, so an end callback that arrives on schedule cancels that fallback
     * first.
     */
    private static final int WAIT_TIP_CHANGE_ANIM_DELAY = 450;
    /**
     * Default delay before the finger-down tip appears; any other tip shown or posted within this
     * window removes it from the Handler.
     */
    public static final int DELAY_SHOW_LIFT_FINGER_TIPS = 1500;
    /**
     * Handler message id for the fallback that finishes the instruction slide-in if the animator
     * end callback is not delivered.
     */
    private static final int MSG_PLAY_INSTRUCTION_IN_ANIMATION_END = 1001;
    protected boolean mIsDoubleEnroll;
    protected FingerprintEnrollSidecar mEnrollSidecar;
    /**
     * True from the start of the slide to the stage-two instruction until the skip slide ends;
     * showHelp drops every tip while it is set.
     */
    private boolean mIsOnContinueTipView = false;
    /**
     * Set while a text fade or a slide is running; showHelp and showContinueAnimation defer
     * themselves while it is true.
     */
    private boolean mIsAnimPlaying = false;
    /**
     * onEnrollmentHelpTips sets this just before showing a tip other than finger down or finger
     * up, and showHelp clears it after use. As a result, only those tips shake the title when they
     * repeat the text already on screen.
     */
    private boolean mShouldShakeWhenDuplicate = false;
    /**
     * Cleared when another top-view tip is shown, so the next finger-up event is swallowed and the
     * flag restored, instead of replacing that tip with the finger-up text.
     */
    private boolean mShouldShowFingerUp = true;
    protected boolean mIsAddAnotherFingerprint = false;
    private TextView mTopViewTitle;
    protected TextView mTopViewMessage;
    /**
     * Last text shown through showHelp or the skip slide; the next tip is compared with it to
     * choose a shake, a fade of one line, or a fade of both. It starts null, so the first tip
     * always counts as changed.
     */
    private CharSequence mOldHelpTitle;
    private CharSequence mOldHelpMessage;
    private FpEnrollAnimView mEnrollAnimView;
    private ImageView mStageTwoInstructionView;
    /**
     * The single pending delayed tip; each showHelpDelay removes it from the Handler and replaces
     * it.
     */
    private ShowHelpAnimationRunnable mShowHelpAnimationRunnable;
    private EnrollToastSidecar mToast;
    /**
     * Window width in pixels, measured in initViews; each slide moves views by exactly this
     * distance off or onto the screen.
     */
    private int mWindowWidth;
    private Handler mHandler;
    private AnalysisManager mAnalysisManager;
    private static final String SESSION_ENROLL = "enrollData";
    private static final String EVENT_ENROLL_DOWN = "enrolDown";
    /**
     * Values of finger-down analysis events taken from finished sessions. They wait here until
     * enrollDataReport sends them and clears the list.
     */
    private ArrayList<String> mEventDownData = new ArrayList<>();
    /**
     * Used only to pass to handleXSpaceFp when enrollment completes.
     */
    private int mEnrollCaller;
    /**
     * Set on attach and cleared on detach; the stage-two animation end and the anim listener check
     * it so that callbacks arriving after detach do nothing.
     */
    private Context mContext;

    public EnrollingBaseFragment(FingerprintEnrollActivity activity, int enrollCaller) {
        super(activity);
        mEnrollCaller = enrollCaller;
    }

    /**
     * Fetches the sidecar from the activity and registers the analysis callback, which onDestroy
     * removes again.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToast = new EnrollToastSidecar(getApplicationContext());
        mEnrollSidecar = mActivity.getEnrollSidecar();
        // Messages go to handleMessage below, and runnables run on the UI thread, because both
        // change views.
        mHandler = new Handler(Looper.getMainLooper(), this);
        mAnalysisManager = AnalysisManager.get();
        if (mAnalysisManager != null) {
            mAnalysisManager.registerEventCallback(SESSION_ENROLL, this);
        }
    }

    /**
     * The window width read here sets the distance for all four slide animations. The initial tip
     * is the finger-up text, set directly without animation and without updating mOldHelpTitle or
     * mOldHelpMessage.
     */
    @Override
    protected void initViews(View view) {
        mTopViewTitle = view.findViewById(R.id.top_view_title);
        mTopViewMessage = view.findViewById(R.id.top_view_message);
        mEnrollAnimView = view.findViewById(R.id.enrollAnim);
        mStageTwoInstructionView = view.findViewById(R.id.enroll_continue_tips_image);
        if (mEnrollAnimView != null) {
            // Touches on the animation view go to onEnrollViewTouched until the listener is
            // removed when enrollment is done.
            mEnrollAnimView.setOnTouchListener(this::onEnrollViewTouched);
            mEnrollAnimView.setAnimatorListener(new FpEnrollAnimListener());
        }
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        mWindowWidth = display.widthPixels;
        updateHelpTips(getHelpStringTitle(EnrollConstants.FINGERPRINT_ACQUIRED_FINGER_UP),
                getHelpStringMessage(EnrollConstants.FINGERPRINT_ACQUIRED_FINGER_UP));
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * Fallback end of the instruction slide-in: it clears mIsAnimPlaying and runs the same hook as
     * the animator end callback. Returning true for every message keeps the Handler from handling
     * messages itself.
     */
    @Override
    public boolean handleMessage(@NonNull Message message) {
        switch (message.what) {
            case MSG_PLAY_INSTRUCTION_IN_ANIMATION_END:
                mIsAnimPlaying = false;
                onShowStageTwoInstructionAnimationEnd();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Reads only sessions named SESSION_ENROLL and, from them, only events named
     * EVENT_ENROLL_DOWN. Their values pile up in mEventDownData until enrollDataReport sends and
     * clears them. A null session is ignored.
     */
    @Override
    public void onSessionFinished(AnalysisSession session) {
        if (session != null) {
            LogUtils.i(TAG, "onSessionFinished(" + session.name + ")");
            if (TextUtils.equals(session.name, SESSION_ENROLL)) {
                for (AnalysisEvent event : session.events) {
                    LogUtils.i(TAG, "name :" + event.name + ", value" + event.value);
                    if (!TextUtils.isEmpty(event.name) && TextUtils.equals(event.name, EVENT_ENROLL_DOWN)) {
                        mEventDownData.add(event.value);
                    }
                }
            }
        }
    }

    /**
     * Sets both lines at once with no animation and announces them together for accessibility.
     * Unlike showHelp, it does not record the text as the last shown tip, and it does not check
     * for empty text.
     */
    protected void updateHelpTips(CharSequence HelpTitle, CharSequence HelpMessage) {
        mTopViewTitle.setText(HelpTitle);
        mTopViewMessage.setText(HelpMessage);
        mTopViewTitle.announceForAccessibility(HelpTitle + "," + HelpMessage);
    }

    /**
     * Maps an acquired code to tip text. Both getHelpStringTitle and getHelpStringMessage return
     * empty strings here, which showHelp and showHelpDelay treat as nothing to show, so no
     * top-view tip appears unless a subclass overrides them.
     */
    protected String getHelpStringTitle(int errMsgId) {
        return "".toString();
    }

    protected String getHelpStringMessage(int errMsgId) {
        return "".toString();
    }

    protected void showToast(CharSequence message) {
        mToast.showToast(message);
    }

    /**
     * The sidecar listener is set on every start, and the views are reset to the unknown stage,
     * which hides the animation view until a stage change arrives.
     */
    @Override
    public void onStart() {
        super.onStart();
        mEnrollSidecar.setListener(this);
        updateFooterView(FingerprintEnrollSidecar.STAGE_UNKOWN);
        updateAnimationView(FingerprintEnrollSidecar.STAGE_UNKOWN);
    }

    /**
     * Removing every Handler callback and message stops pending tips, continue retries and the
     * instruction fallback from touching views after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mStageTwoInstructionView != null) {
            mStageTwoInstructionView.clearAnimation();
        }
        if (mEnrollAnimView != null) {
            mEnrollAnimView.clearAnimation();
            mEnrollAnimView.releaseResource();
        }
        if (mToast != null) {
            mToast.cancelToast();
        }
        mHandler.removeCallbacksAndMessages(null);
        if (mAnalysisManager != null) {
            mAnalysisManager.unregisterEventCallback(SESSION_ENROLL);
        }
    }

    /**
     * Both title buttons exit the same way. They send buffered analysis data first, then finish
     * with RESULT_CANCELED; the setup-wizard path also passes whether the sidecar reports
     * enrollment as done.
     */
    @Override
    public void onTitleLeftButtonClick(View v) {
        super.onTitleLeftButtonClick(v);
        enrollDataReport();
        if (isFromSetupWizard()) {
            finishForSetupWizard(mEnrollSidecar.isDone(), Activity.RESULT_CANCELED);
        } else {
            finishEnrollment(Activity.RESULT_CANCELED, getIntent());
        }
    }

    @Override
    public void onTitleRightButtonClick(View v) {
        super.onTitleRightButtonClick(v);
        enrollDataReport();
        if (isFromSetupWizard()) {
            finishForSetupWizard(mEnrollSidecar.isDone(), Activity.RESULT_CANCELED);
        } else {
            finishEnrollment(Activity.RESULT_CANCELED, getIntent());
        }
    }

    /**
     * Goes to the privacy password flow when the controller requires it; otherwise it finishes
     * with RESULT_OK.
     */
    @Override
    public void onFooterFirstButtonClick(View v) {
        super.onFooterFirstButtonClick(v);
        if (mEnrollController.needSetPrivacyPassword()) {
            launchPrivacyPassword();
        } else {
            finishEnrollment(Activity.RESULT_OK, getIntent());
        }
    }

    /**
     * Starts the slide that removes the stage-two instruction, then tells the sidecar to resume.
     * The slide runs on its own animators, so resumption does not wait for it to end.
     */
    @Override
    public void onFooterNextButtonClick(View v) {
        super.onFooterNextButtonClick(v);
        skipStageTwoInstruction();
        mEnrollSidecar.resumeEnrollment();
    }

    /**
     * Each call adds the sidecar done state, when a sidecar exists, and the from-finger flag to
     * the intent from super. Finish results and isNeedAddAnotherFingerprint therefore both see
     * these extras.
     */
    @Override
    protected Intent getIntent() {
        Intent intent = super.getIntent();
        if (mEnrollSidecar != null) {
            intent.putExtra("enrolState", mEnrollSidecar.isDone());
        }
        intent.putExtra("isFromFinger", true);
        return intent;
    }

    /**
     * By default it consumes every touch on the animation view.
     */
    protected boolean onEnrollViewTouched(View view, MotionEvent motionEvent) {
        return true;
    }

    /**
     * Holds the tip text for a delayed show. run goes back through showHelp, so the empty,
     * continue-view and animation checks are applied again when it runs.
     */
    private class ShowHelpAnimationRunnable implements Runnable {

        private CharSequence title;
        private CharSequence message;

        ShowHelpAnimationRunnable(CharSequence title, CharSequence message) {
            this.title = title;
            this.message = message;
        }

        @Override
        public void run() {
            showHelp(title, message);
        }
    }

    /**
     * Posts a tip after delayMills, or does nothing when either text is empty or there is no
     * Handler. Example: a finger-down tip posted for 1500 ms, followed 300 ms later by a finger-up
     * tip posted for 200 ms, leaves only the finger-up runnable queued.
     */
    private void showHelpDelay(CharSequence title, CharSequence helpMessage, long delayMills) {
        LogUtils.i(TAG, "showHelpDelay  showHelpDelay : " + title + ", helpMessage : " + helpMessage + ", delayMills : " + delayMills);
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(helpMessage) && mHandler != null) {
            // This clears only the earlier delayed tip. Only the latest delayed tip survives.
            mHandler.removeCallbacks(mShowHelpAnimationRunnable);
            mShowHelpAnimationRunnable = new ShowHelpAnimationRunnable(title, helpMessage);
            mHandler.postDelayed(mShowHelpAnimationRunnable, delayMills);
        }
    }

    /**
     * Returns early for empty text or while the stage-two instruction is shown. While an animation
     * runs it re-posts itself after 450 ms, repeating until mIsAnimPlaying clears. Otherwise it
     * compares the tip with the last one: an identical title and message shakes the title only
     * when mShouldShakeWhenDuplicate is set, one changed line fades just that line, and two
     * changed lines fade both. Example: last tip (A, B) and new tip (A, C) fades only the message.
     */
    protected void showHelp(CharSequence title, CharSequence helpMessage) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(helpMessage)) {
            return;
        }
        if (mIsOnContinueTipView) {
            return;
        }
        if (mIsAnimPlaying) {
            showHelpDelay(title, helpMessage, WAIT_TIP_CHANGE_ANIM_DELAY);
        } else {
            if (mHandler != null) {
                // Showing a tip now drops any delayed tip still queued, so a stale one cannot
                // overwrite it.
                mHandler.removeCallbacks(mShowHelpAnimationRunnable);
            }
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(helpMessage)) {
                if (mShouldShakeWhenDuplicate && TextUtils.equals(title, mOldHelpTitle)
                        && TextUtils.equals(helpMessage, mOldHelpMessage)) {
                    playShakeMessageAnimation(mTopViewTitle);
                } else if (TextUtils.equals(title, mOldHelpTitle) && !TextUtils.equals(helpMessage, mOldHelpMessage)) {
                    playFadeInOutMessageAnimation(mTopViewMessage, helpMessage);
                } else if (!TextUtils.equals(title, mOldHelpTitle) && TextUtils.equals(helpMessage, mOldHelpMessage)) {
                    playFadeInOutMessageAnimation(mTopViewTitle, title);
                } else if (!TextUtils.equals(title, mOldHelpTitle) && !TextUtils.equals(helpMessage, mOldHelpMessage)) {
                    playFadeInOutMessageAnimation(mTopViewTitle, title);
                    playFadeInOutMessageAnimation(mTopViewMessage, helpMessage);
                }
                // The text is recorded and the shake flag cleared even when nothing animates, so
                // the next comparison sees this tip.
                mOldHelpTitle = title;
                mOldHelpMessage = helpMessage;
                mShouldShakeWhenDuplicate = false;
                // The combined announcement is made for every accepted tip, including one whose
                // text did not change.
                String Talkback = title.toString() + "," + helpMessage.toString();
                mTopViewTitle.announceForAccessibility(Talkback);
            }
        }

    }

    /**
     * With these base rules, the codes FINGERPRINT_ACQUIRED_DUPLICATE_FINGER, INVALID_BASE,
     * VENDOR_BASE and WAIT_HBM_TIMEOUT skip the top view. The first goes to a toast, the second to
     * showDialog, and the last two only get counted.
     */
    protected boolean needShowTopViewHelp(int msgId) {
        return msgId != EnrollConstants.FINGERPRINT_ACQUIRED_DUPLICATE_FINGER
                && msgId != EnrollConstants.FINGERPRINT_ACQUIRED_INVALID_BASE
                && msgId != EnrollConstants.FINGERPRINT_ACQUIRED_VENDOR_BASE
                && msgId != EnrollConstants.FINGERPRINT_ACQUIRED_WAIT_HBM_TIMEOUT;
    }

    protected boolean needShowToastHelp(int msgId) {
        return msgId == EnrollConstants.FINGERPRINT_ACQUIRED_DUPLICATE_FINGER;
    }

    protected boolean needShowDialogHelp(int msgId) {
        return msgId == EnrollConstants.FINGERPRINT_ACQUIRED_INVALID_BASE;
    }

    /**
     * Hook for codes accepted by needShowDialogHelp; it does nothing here.
     */
    protected void showDialog(int msgId) {
    }

    /**
     * Counts every code first, then routes it by the three needShow checks in order. Finger-down
     * shows after getDelayShowLiftFingerTips, so a quick finger-up removes it. Finger-up is
     * swallowed once after another tip; otherwise it shows at once if the title still holds the
     * too-fast text, and after 200 ms in every other case. Any other top-view code shows
     * immediately and arms the shake and finger-up rules.
     */
    private void onEnrollmentHelpTips(int msgId) {
        LogUtils.d(TAG, "onEnrollmentHelpTips: " + EnrollConstants.acquireToString(msgId) + mIsOnContinueTipView);
        collectEnrollInfo(msgId);
        if (needShowTopViewHelp(msgId)) {
            if (msgId == EnrollConstants.FINGERPRINT_ACQUIRED_FINGER_DOWN) {
                showHelpDelay(getHelpStringTitle(msgId), getHelpStringMessage(msgId), getDelayShowLiftFingerTips());
            } else if (msgId == EnrollConstants.FINGERPRINT_ACQUIRED_FINGER_UP) {
                if (!mShouldShowFingerUp) {
                    mShouldShowFingerUp = true;
                } else {
                    if (TextUtils.equals(mTopViewTitle.getText(), getHelpStringTitle(FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST))) {
                        showHelp(getHelpStringTitle(msgId), getHelpStringMessage(msgId));
                    } else {
                        showHelpDelay(getHelpStringTitle(msgId), getHelpStringMessage(msgId), NO_WAIT_TIP_CHANGE_ANIM_DELAY);
                    }
                }
            } else {
                mShouldShowFingerUp = false;
                mShouldShakeWhenDuplicate = true;
                showHelp(getHelpStringTitle(msgId), getHelpStringMessage(msgId));
            }
        } else if (needShowToastHelp(msgId)) {
            if (msgId == EnrollConstants.FINGERPRINT_ACQUIRED_DUPLICATE_FINGER) {
                showToast(getString(R.string.finger_already_enrol));
            }
        } else if (needShowDialogHelp(msgId)) {
            showDialog(msgId);
        }
    }

    /**
     * Adds one to a counter for each recognised code, for use by the completion evaluation.
     * UNOFFICIAL_FILM goes to acquireDirtyScreenCount, while INSUFFICIENT, IMAGER_DIRTY and
     * ANOMALY_DETECTED go to imageDirtyCount, and all four also add to failCount. Codes not listed
     * here are not counted.
     */
    private void collectEnrollInfo(int msgId) {
        switch (msgId) {
            case FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL:
                mEnrollInfo.lowCoverCount++;
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_INSUFFICIENT:
            case FingerprintManager.FINGERPRINT_ACQUIRED_IMAGER_DIRTY:
            case EnrollConstants.FINGERPRINT_ACQUIRED_UNOFFICIAL_FILM:
            case EnrollConstants.FINGERPRINT_ACQUIRED_ANOMALY_DETECTED:
                if (msgId == EnrollConstants.FINGERPRINT_ACQUIRED_UNOFFICIAL_FILM) {
                    mEnrollInfo.acquireDirtyScreenCount++;
                } else {
                    mEnrollInfo.imageDirtyCount++;
                }
                mEnrollInfo.failCount++;
                break;
            case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST:
                mEnrollInfo.acquireTooFastCount++;
                break;
            case EnrollConstants.FINGERPRINT_ACQUIRED_DUPLICATE_FINGER:
                mEnrollInfo.alreadyEnrollCount++;
                break;
            case EnrollConstants.FINGERPRINT_ACQUIRED_DUPLICATE_AREA:
                mEnrollInfo.duplicateOverlayCount++;
                break;
            case EnrollConstants.FINGERPRINT_ACQUIRED_TOO_WET:
                mEnrollInfo.wetEnrollCount++;
                break;
            case EnrollConstants.FINGERPRINT_ACQUIRED_TOO_DRY:
                mEnrollInfo.dryEnrollCount++;
                break;
            case EnrollConstants.FINGERPRINT_ACQUIRED_SUNLIGHT:
                mEnrollInfo.sunlightEnrollCount++;
                break;
            default:
                break;
        }
    }

    /**
     * The five listed codes end enrollment: they report the exit reason, send the buffered data
     * and finish with RESULT_CANCELED. INVALID_DATA reports its own name as the reason and sends
     * the data, but leaves the screen to showErrorDialog. Any other error code is only logged.
     */
    private void onEnrollmentError(int msgId) {
        LogUtils.d(TAG, "onEnrollmentError: " + EnrollConstants.errorToString(msgId));
        switch (msgId) {
            case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE:
            case FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS:
            case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
            case FingerprintManager.FINGERPRINT_ERROR_NO_SPACE:
            case EnrollConstants.FINGERPRINT_FORBID_ENROLLMENT:
                FFPMTool.report(getApplicationContext(), "10081_2", 2, 1,
                        FFPMTool.getEnrollingExitReason(msgId));
                enrollDataReport();
                finishEnrollment(Activity.RESULT_CANCELED, getIntent());
                break;
            case EnrollConstants.FINGERPRINT_ERROR_INVALID_DATA:
                FFPMTool.report(getApplicationContext(), "10081_2", 2, 1,
                        EnrollConstants.errorToString(msgId));
                enrollDataReport();
                showErrorDialog(msgId);
                break;
            default:
                break;
        }
    }

    protected void showErrorDialog(int msgId) {
    }

    /**
     * Each call counts one success and moves the animation to the sidecar's success progress; the
     * remaining count is only logged. On completion the touch listener is dropped, the evaluation
     * is built from the counters, the done footer is shown, and enrollDataReport runs last to send
     * and clear the buffered events.
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void onEnrollmentProgressChange(int remaining) {
        LogUtils.d(TAG, "onEnrollmentProgressChange remaining :" + remaining
                + ", SuccessProgress : " + mEnrollSidecar.getSuccessProgress());
        mEnrollInfo.successCount++;
        playEnrollSuccessAnim(mEnrollSidecar.getSuccessProgress());
        if (mEnrollSidecar.isDone()) {
            mEnrollController.setEnrollDoneState();
            if (mEnrollAnimView != null) {
                mEnrollAnimView.setOnTouchListener(null);
            }
            enrollEventEvaluate();
            LogUtils.i(TAG, "updateViewDone");
            updateViewDone();
            enrollDataReport();
        }
    }

    private void updateFooterView(int stage) {
    }

    /**
     * Returns when the layout has no animation view. The unknown stage hides the view and sets
     * bitmap 1, which onShowStageTwoInstructionAnimationEnd later changes to 2; stages one and two
     * only make the view visible.
     */
    private void updateAnimationView(int stage) {
        LogUtils.d(TAG, "updateAnimationView: " + stage);
        if (mEnrollAnimView == null) {
            return;
        }
        if (stage == FingerprintEnrollSidecar.STAGE_UNKOWN) {
            mEnrollAnimView.setVisibility(View.GONE);
            mEnrollAnimView.setBitmap(1);
        } else if (stage == FingerprintEnrollSidecar.STAGE_ONE) {
            mEnrollAnimView.setVisibility(View.VISIBLE);
        } else if (stage == FingerprintEnrollSidecar.STAGE_TWO) {
            mEnrollAnimView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Subclasses must call this. It hides the header and fills the finger name into the finish
     * tip, then picks the footer buttons. When another fingerprint can be added, next reads
     * add-another, and without multi-enroll an OK first button appears while next takes the
     * second-button style. Otherwise only next shows, reading finish for XSpace enrollment and OK
     * elsewhere.
     */
    @CallSuper
    protected void updateViewDone() {
        setHeaderVisibility(View.INVISIBLE);

        LogUtils.i(TAG, "updateViewDone : " + mIsDoubleEnroll);
        if (mIsDoubleEnroll) {
            // For double enrollment the name is replaced before it is used in the finish tip.
            mEnrollInfo.fingerName = mEnrollController.getDoubleFpName(mEnrollInfo.fingerName);
        }
        // This goes through showHelp, so the finish tip is deferred while a fade is still running.
        this.showHelp(getString(R.string.enroll_finish), String.format(getEnrollFinishTipsWildcard(), mEnrollController.mEnrollInfo.fingerName));
        if (mEnrollController.isNeedAddAnotherFingerprint(getIntent())) {
            getFooter().setVisibility(View.VISIBLE, FooterView.BUTTON_NEXT);
            getFooterNextButton().setText(R.string.add_another_fingerprint);

            LogUtils.i(TAG, "mEnrollController.needMultiEnroll() : " + mEnrollController.needMultiEnroll());
            if (!mEnrollController.needMultiEnroll()){
                getFooter().setVisibility(View.VISIBLE, FooterView.BUTTON_FIRST);
                getFooterFirstButton().setText(R.string.enroll_ok);
                getFooter().setButtonStyle(R.attr.footerSecondButtonStyle, FooterView.BUTTON_NEXT);
            }
        } else {
            getFooter().setVisibility(View.VISIBLE, FooterView.BUTTON_NEXT);
            if (mEnrollController.isXSpaceFpEnroll()) {
                getFooterNextButton().setText(R.string.finish);
            } else {
                getFooterNextButton().setText(R.string.enroll_ok);
            }
        }
        mEnrollController.handleXSpaceFp(mEnrollCaller);
    }

    /**
     * Sends the fingerprint count and the per-cause counters, but only when an evaluate tool
     * exists. enroll_num is successCount plus the nine cause counters, without failCount, whose
     * causes are already in that sum. Example: 12 successes, 2 too-fast and 1 low-cover give an
     * enroll_num of 15.
     */
    private void enrollEventEvaluate() {
        if (mEvaluateTool != null) {
            int fpCount = mFpManager.getNormalFingerprintsCount() + mFpManager.getChildrenFingerprintsCount();
            HashMap<String, String> categoryMap = new HashMap<>();
            categoryMap.put("enroll_num", String.valueOf(mEnrollInfo.successCount + mEnrollInfo.duplicateOverlayCount
                    + mEnrollInfo.acquireTooFastCount + mEnrollInfo.lowCoverCount + mEnrollInfo.imageDirtyCount
                    + mEnrollInfo.alreadyEnrollCount + mEnrollInfo.wetEnrollCount + mEnrollInfo.dryEnrollCount
                    + mEnrollInfo.sunlightEnrollCount + mEnrollInfo.acquireDirtyScreenCount));
            categoryMap.put("finger_overlay", String.valueOf(mEnrollInfo.duplicateOverlayCount));
            categoryMap.put("too_fast", String.valueOf(mEnrollInfo.acquireTooFastCount));
            categoryMap.put("low_cover", String.valueOf(mEnrollInfo.lowCoverCount));
            categoryMap.put("imager_dirty", String.valueOf(mEnrollInfo.imageDirtyCount));
            categoryMap.put("already_enrolled", String.valueOf(mEnrollInfo.alreadyEnrollCount));
            categoryMap.put("fp_image_wet", String.valueOf(mEnrollInfo.wetEnrollCount));
            categoryMap.put("fp_image_dry", String.valueOf(mEnrollInfo.dryEnrollCount));
            categoryMap.put("fp_image_sunlight", String.valueOf(mEnrollInfo.sunlightEnrollCount));
            categoryMap.put("fp_dirty_screen", String.valueOf(mEnrollInfo.acquireDirtyScreenCount));
            mEvaluateTool.setEnrollEvent(fpCount, categoryMap);
        }
    }

    /**
     * Sends only when events are buffered, then clears them so a later exit does not send them
     * again. The fold value is -1 on a phone that does not fold, 1 when folded and 0 when
     * unfolded.
     */
    protected void enrollDataReport() {
        if (mEventDownData != null && !mEventDownData.isEmpty()) {
            int fold = -1;
            if (FoldDisplayUtils.isFoldPhone()) {
                fold = FoldDisplayUtils.isFolderState(mContext) ? 1 : 0;
            }
            UltraDataReport.enrollDataReport(fold, mEventDownData);
            mEventDownData.clear();
        }
    }

    /**
     * Format string that updateViewDone fills with the finger name.
     */
    protected String getEnrollFinishTipsWildcard() {
        return getString(R.string.back_fp_enroll_finish_tips_wildcard);
    }

    /**
     * Shows the stage-two instruction at once unless an animation is running. While one runs, a
     * success progress of 12 still shows it right away. Any other progress clears every Handler
     * callback and message, including pending tips, and retries after 450 ms.
     */
    protected void showContinueAnimation() {
        LogUtils.d(TAG, "showContinueAnimation: mIsAnimPlaying: " + mIsAnimPlaying);
        if (mIsAnimPlaying) {
            if (mEnrollSidecar != null && mEnrollSidecar.getSuccessProgress() == 12) {
                showStageTwoInstruction();
            } else {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showContinueAnimation();
                    }
                }, WAIT_TIP_CHANGE_ANIM_DELAY);
            }
        } else {
            LogUtils.d(TAG, "show continue enroll page");
            showStageTwoInstruction();
        }
    }

    /**
     * Slides the title, message and animation view left by one window width over 200 ms, starting
     * from a zero offset. The start sets both flags, which blocks tips, and the end hands over to
     * showStageTwoInstructionAnimationEnd.
     */
    protected void showStageTwoInstruction() {
        mTopViewTitle.setTranslationX(0f);
        mTopViewMessage.setTranslationX(0f);
        mEnrollAnimView.setTranslationX(0f);
        ObjectAnimator titleAnim = ObjectAnimator.ofFloat(mTopViewTitle, "translationX", 0, -mWindowWidth);
        ObjectAnimator messageAnim = ObjectAnimator.ofFloat(mTopViewMessage, "translationX", 0, -mWindowWidth);
        ObjectAnimator animAnim = ObjectAnimator.ofFloat(mEnrollAnimView, "translationX", 0, -mWindowWidth);
        AnimatorSet stageTwoShowAnim = new AnimatorSet();
        stageTwoShowAnim.playTogether(titleAnim, messageAnim, animAnim);
        stageTwoShowAnim.setDuration(DURATION_TIP_CHANGE_ANIM);
        stageTwoShowAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsAnimPlaying = true;
                mIsOnContinueTipView = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.d(TAG, "onAnimationEnd:");
                showStageTwoInstructionAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        stageTwoShowAnim.start();
    }

    /**
     * Returns after detach. It swaps the animation view for the instruction image, sizes the image
     * on fold phones and shows the continue next button. It then slides the instruction in and
     * sets the continue tip directly, because showHelp would now drop it while
     * mIsOnContinueTipView is set.
     */
    private void showStageTwoInstructionAnimationEnd() {
        if (mContext == null) {
            return;
        }
        mEnrollAnimView.setVisibility(View.INVISIBLE);
        mStageTwoInstructionView.setVisibility(View.VISIBLE);
        mStageTwoInstructionView.setBackgroundResource(getStageTwoInstruction());
        if (FoldDisplayUtils.isFoldPhone()) {
            // On fold phones the top margin is always replaced, but width and height only when the
            // phone is not folded.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mStageTwoInstructionView.getLayoutParams();
            lp.topMargin = (int) this.getResources().getDimension(R.dimen.fold_enroll_edge_view_margin_top_rom13);
            if (!FoldDisplayUtils.isFolderState(mContext)) {
                lp.width = (int) this.getResources().getDimension(R.dimen.fold_enroll_edge_view_width);
                lp.height = (int) this.getResources().getDimension(R.dimen.fold_enroll_edge_view_height);
            }
            mStageTwoInstructionView.setLayoutParams(lp);
        }
        setNextButtonText(getString(R.string.finger_continue));
        getFooter().setVisibility(View.VISIBLE, FooterView.BUTTON_NEXT);
        playInstructionInAnim();
        String title = getHelpStringTitle(EnrollConstants.FINGERPRINT_CONTINUE_ANIMATION_SHOW);
        String message = getHelpStringMessage(EnrollConstants.FINGERPRINT_CONTINUE_ANIMATION_SHOW);
        mTopViewTitle.setText(title);
        mTopViewMessage.setText(message);
        mTopViewTitle.announceForAccessibility(title + "," + message);
    }

    /**
     * Slides the text and the instruction image in from the right edge. mIsAnimPlaying stays true
     * from the slide-out until this slide ends; the end callback or the fallback message clears it
     * and runs onShowStageTwoInstructionAnimationEnd.
     */
    private void playInstructionInAnim() {
        ObjectAnimator titleAnim = ObjectAnimator.ofFloat(mTopViewTitle, "translationX", mWindowWidth, 0);
        ObjectAnimator messageAnim = ObjectAnimator.ofFloat(mTopViewMessage, "translationX", mWindowWidth, 0);
        ObjectAnimator switch1Anim = ObjectAnimator.ofFloat(mStageTwoInstructionView, "translationX", mWindowWidth, 0);
        ObjectAnimator switch2Anim = ObjectAnimator.ofFloat(mStageTwoInstructionView, "translationX", mWindowWidth, 0);
        AnimatorSet instructionInAnimatorSet = new AnimatorSet();
        instructionInAnimatorSet.playTogether(titleAnim, messageAnim, switch1Anim, switch2Anim);
        instructionInAnimatorSet.setDuration(DURATION_TIP_CHANGE_ANIM);
        // Fallback in case the animation end callback does not arrive
        mHandler.removeMessages(MSG_PLAY_INSTRUCTION_IN_ANIMATION_END);
        mHandler.sendEmptyMessageDelayed(MSG_PLAY_INSTRUCTION_IN_ANIMATION_END, WAIT_TIP_CHANGE_ANIM_DELAY);
        instructionInAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimPlaying = false;
                onShowStageTwoInstructionAnimationEnd();
                // Removing the pending fallback keeps the hook from running a second time.
                mHandler.removeMessages(MSG_PLAY_INSTRUCTION_IN_ANIMATION_END);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        instructionInAnimatorSet.start();
    }

    /**
     * Moves the text and the instruction image left off the screen. The start hides the footer and
     * shows the animation view again. The end clears mIsOnContinueTipView, hides the image, slides
     * the text and animation back in, and sets the resume tip directly.
     */
    protected void skipStageTwoInstruction() {
        mTopViewTitle.setTranslationX(0f);
        mTopViewMessage.setTranslationX(0f);
        mStageTwoInstructionView.setTranslationX(0f);
        ObjectAnimator titleAnim = ObjectAnimator.ofFloat(mTopViewTitle, "translationX", 0, -mWindowWidth);
        ObjectAnimator messageAnim = ObjectAnimator.ofFloat(mTopViewMessage, "translationX", 0, -mWindowWidth);
        ObjectAnimator switchAnim = ObjectAnimator.ofFloat(mStageTwoInstructionView, "translationX", 0, -mWindowWidth);
        AnimatorSet stageTwoSkipAnim = new AnimatorSet();
        stageTwoSkipAnim.playTogether(titleAnim, messageAnim, switchAnim);
        stageTwoSkipAnim.setDuration(DURATION_TIP_CHANGE_ANIM);
        stageTwoSkipAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsAnimPlaying = true;
                getFooter().setVisibility(View.INVISIBLE);
                mEnrollAnimView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsOnContinueTipView = false;
                mStageTwoInstructionView.setVisibility(View.GONE);
                playTwoEnrollAnimIn();
                String title = getHelpStringTitle(EnrollConstants.FINGERPRINT_CONTINUE_ANIMATION_HIDE);
                String message = getHelpStringMessage(EnrollConstants.FINGERPRINT_CONTINUE_ANIMATION_HIDE);
                mTopViewTitle.setText(title);
                mTopViewMessage.setText(message);
                // Recorded as the last tip, so the next showHelp compares against the resume text
                // rather than the text from before stage two.
                mOldHelpTitle = title;
                mOldHelpMessage = message;
                mTopViewTitle.announceForAccessibility(title + "," + message);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        stageTwoSkipAnim.start();
    }

    /**
     * Last slide of the stage-two sequence; its end clears mIsAnimPlaying, which lets deferred
     * tips show.
     */
    private void playTwoEnrollAnimIn() {
        ObjectAnimator titleAnim = ObjectAnimator.ofFloat(mTopViewTitle, "translationX", mWindowWidth, 0);
        ObjectAnimator messageAnim = ObjectAnimator.ofFloat(mTopViewMessage, "translationX", mWindowWidth, 0);
        ObjectAnimator animAnim = ObjectAnimator.ofFloat(mEnrollAnimView, "translationX", mWindowWidth, 0);
        AnimatorSet twoEnrollAnimInAnimatorSet = new AnimatorSet();
        twoEnrollAnimInAnimatorSet.playTogether(titleAnim, messageAnim, animAnim);
        twoEnrollAnimInAnimatorSet.setDuration(DURATION_TIP_CHANGE_ANIM);
        twoEnrollAnimInAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimPlaying = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        twoEnrollAnimInAnimatorSet.start();
    }


    /**
     * Phones that do not fold get a single image, while fold phones choose first by folded state
     * and then by night mode, giving four more choices.
     */
    protected int getStageTwoInstruction() {
        boolean nightMode = ThemeUtils.isNightMode(getActivity());
        return FoldDisplayUtils.isFoldPhone() ? FoldDisplayUtils.isFolderState(getActivity()) ?
                nightMode ? R.drawable.enroll_finger_edge_ud_black_rom13 : R.drawable.enroll_finger_edge_ud_white_rom13 :
                nightMode ? R.drawable.fold_setup_enroll_finger_edge_ud_white_rom13_night : R.drawable.unfold_enroll_finger_edge_ud_white_rom13 : R.drawable.enrol_tips_image_ud;
    }

    private void playEnrollSuccessAnim(int progress) {
        if (mEnrollAnimView != null) {
            mEnrollAnimView.playEnrolAnimator(false, progress, 0);
        }
    }

    /**
     * Skips the fade when the view already shows the text. alphaInAnimation runs from 1 to 0 over
     * 150 ms, and its start sets mIsAnimPlaying and starts alphaOutAnimation on the same view.
     * alphaOutAnimation runs from 0 to 1 over 300 ms after a 117 ms offset, sets the new text when
     * it starts and clears mIsAnimPlaying when it ends.
     */
    private void playFadeInOutMessageAnimation(final TextView textview, final CharSequence message) {
        if (textview == null) {
            return;
        }
        if (TextUtils.equals(textview.getText(), message)) {
            return;
        }
        final AlphaAnimation alphaOutAnimation = new AlphaAnimation(0f, 1.0f);
        alphaOutAnimation.setDuration(300);
        alphaOutAnimation.setStartOffset(117);
        final AlphaAnimation alphaInAnimation = new AlphaAnimation(1.0f, 0f);
        alphaInAnimation.setDuration(150);
        // fade the old text out, then fade in with the new text
        alphaOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                textview.setText(message);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimPlaying = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        alphaInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimPlaying = true;
                textview.startAnimation(alphaOutAnimation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        textview.startAnimation(alphaInAnimation);
    }

    /**
     * Ignores the start and end values and returns the view's left edge plus the interpolated
     * value, so the interpolator's output acts as a pixel offset from that edge.
     */
    private static class ShakeTypeEvaluator implements TypeEvaluator {
        private float mViewLeft;

        public ShakeTypeEvaluator(float x) {
            mViewLeft = x;
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return mViewLeft + fraction;
        }
    }

    /**
     * Runs for 1000 ms and sets the view's x to its left edge plus the ShakeInterpolator offset on
     * every frame. The offset decays to well under a pixel by the end.
     */
    private void playShakeMessageAnimation(final TextView textview) {
        if (textview == null) {
            return;
        }
        Rect rect = new Rect();
        textview.getGlobalVisibleRect(rect);
        float viewLeft = textview.getLeft();
        ValueAnimator shakeAnim = ValueAnimator.ofObject(new ShakeTypeEvaluator(viewLeft), 0);
        shakeAnim.setInterpolator(new ShakeInterpolator(viewLeft));
        shakeAnim.setDuration(1000);
        shakeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float endValue = (float) animation.getAnimatedValue();
                textview.setX(endValue);
            }
        });
        shakeAnim.start();
    }

    /**
     * Returns a damped sine in pixels rather than a 0 to 1 fraction, giving about five swings over
     * the run. At input 0 it is 0, near input 0.049 it peaks at about 104, and at input 1 it is
     * about 0.19.
     */
    private static class ShakeInterpolator extends BaseInterpolator {
        private float mViewLeft;

        public ShakeInterpolator(float x) {
            mViewLeft = x;
        }

        @Override
        public float getInterpolation(float input) {
            // f(x) = Asin(wx) / (e^(tx))
            return (float) ((140 * Math.sin(32 * input)) / Math.pow(Math.E, input * 6));
        }
    }

    /**
     * Hook run once the instruction has slid in, either by the animator end or by the 450 ms
     * fallback; it switches the animation view to bitmap 2.
     */
    protected void onShowStageTwoInstructionAnimationEnd() {
        if (mEnrollAnimView != null) {
            mEnrollAnimView.setBitmap(2);
        }
    }

    /**
     * Overridable delay for the finger-down tip; 1500 ms here.
     */
    protected int getDelayShowLiftFingerTips() {
        return DELAY_SHOW_LIFT_FINGER_TIPS;
    }

    /**
     * The sidecar callbacks below forward to the private handlers; the remaining count is passed
     * on, while the stage argument is dropped here.
     */
    @Override
    public void onEnrollmentProgressChange(int enrollmentStage, int remaining) {
        onEnrollmentProgressChange(remaining);
    }

    /**
     * helpString is not used; the tip text comes from getHelpStringTitle and getHelpStringMessage.
     */
    @Override
    public void onEnrollmentHelp(int helpMsgId, CharSequence helpString) {
        onEnrollmentHelpTips(helpMsgId);
    }

    /**
     * errString is not used; the handling depends only on the code.
     */
    @Override
    public void onEnrollmentError(int errMsgId, CharSequence errString) {
        onEnrollmentError(errMsgId);
    }

    /**
     * Stage changes from the sidecar and from the animation listener both go through
     * onEnrollStageChange.
     */
    @Override
    public void onEnrollmentStageChange(int enrollmentStage) {
        onEnrollStageChange(enrollmentStage);
    }

    /**
     * Listen to the enrollment animation change, playing stage two instruction before playing the
     * stage two enrollment animation.
     */
    private class FpEnrollAnimListener implements FpEnrollAnimView.OnAnimatorListener {

        public FpEnrollAnimListener() {
        }

        /**
         * Only completion of the stage that FingerprintInfo reports as the first enroll stage
         * starts stage two; calls after detach are ignored.
         */
        @Override
        public void oneStageAnimComplete(int stageId) {
            if (mContext == null) {
                return;
            }
            if (stageId == FingerprintInfo.getEnrollFirstStage(mContext.getApplicationContext())) {
                onEnrollStageChange(FingerprintEnrollSidecar.STAGE_TWO);
            }
        }
    }

    /**
     * Stage two shows the animation view and also starts the continue sequence; other stages only
     * update the view.
     */
    private void onEnrollStageChange(int state) {
        LogUtils.i(TAG, "onEnrollStageChange: " + state);
        updateFooterView(state);
        updateAnimationView(state);
        if (state == FingerprintEnrollSidecar.STAGE_TWO) {
            showContinueAnimation();
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_enrolling_base_content;
    }
}
