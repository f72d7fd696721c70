/*
 * Lets the user pick the fingerprint unlock area with a seek bar, previews it with a Lottie
 * animation, and stores the choice through DataManager. onCreate sets top margins from the ROM
 * check, navigation mode, product name and locale, and picks day or night assets. It then loads
 * the stored area, which seeds both the animation and the seek bar. Seek bar moves are snapped to
 * multiples of 10 and passed to playDrawableAnim, which animates between the previous and new area
 * using the history in mList and refreshes the Apply button. Apply saves at once at the maximum
 * area and asks for confirmation below it.
 */
package com.vivo.fingerprint.activity.unlockarea;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.IWindowManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.vivo.fingerprint.BaseActivity;
import com.vivo.fingerprint.R;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.util.Constants;
import com.vivo.fingerprint.util.DensityUtils;
import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.support.widget.FooterView;
import com.vivo.fingerprint.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class UnlockingAreaActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Upper bound of the seek bar; onCreate sets it as the bar's max. The Apply and save logic
     * compares against Constants.FP_UNLOCK_AREA_MAX directly, not against this field.
     */
    protected int MAX_UNLOCK_AREA_SEEKBAR = Constants.FP_UNLOCK_AREA_MAX;
    private static final String TAG = "UnlockingAreaActivity";
    private SeekBar mUnlockAreaSeekBar;

    /**
     * Last snapped progress accepted as the selection; it is what gets saved and what
     * setApplyBtnStatus compares with the stored area. It stays 0 until the user moves the bar,
     * because initUnlockAreaSize does not set it.
     */
    private int mCurrentProgress;
    private RelativeLayout mRlSeekBar;
    private LottieAnimationView mLottieAnimationView;

    /**
     * History of area values for the transition animation. playDrawableAnim appends each new
     * value; once the list holds exactly two entries (previous, new) it plays the segment between
     * them and resets the list to just the new value.
     */
    private final List<Integer> mList = new ArrayList<>();
    /**
     * True once the current animation has ended or been cancelled. onProgressChanged only starts a
     * new animation while this is true, so dragging during playback does not restart the animation
     * on every step. It starts false.
     */
    private boolean mIsEndAnimation;

    private boolean mIsNavigateGestureMode;
    private LinearLayout mLlSeekBar;
    private AlertDialog mAlertDialog;
    private String mProductName;

    @Override
    protected int getContentLayout() {
        return R.layout.unlock_area_activity_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; it only chooses the preview's top margin below.
        mIsNavigateGestureMode = DataManager.isNaviGestureMode(UnlockingAreaActivity.this);
        mProductName = DataManager.getProductName();
        mRlSeekBar = findViewById(R.id.rl_seek_bar);
        mLlSeekBar = findViewById(R.id.ll_seek_bar);
        mUnlockAreaSeekBar = findViewById(R.id.unlock_area_seek_bar);
        mLottieAnimationView = findViewById(R.id.unlock_area_image);
        mUnlockAreaSeekBar.setMax(MAX_UNLOCK_AREA_SEEKBAR);

        ThemeUtils.setNightMode(getApplicationContext(), mLlSeekBar, 0);
        ThemeUtils.setNightMode(getApplicationContext(), mUnlockAreaSeekBar, 0);

        // Only top margins vary. For the preview they depend on navigation gesture mode and on
        // whether the product name contains the marker string. For the seek bar they depend on the
        // first locale and the same product check. Values are dp converted with this activity's
        // density, which attachBaseContext fixes to the display's initial density.
        if (FeatureConfig.isOverRom13()) {
            if (mIsNavigateGestureMode) {
                if (!TextUtils.isEmpty(mProductName) && mProductName.contains("PD2170")) {
                    setMargin(mLottieAnimationView, DensityUtils.dip2px(this, 0),
                        DensityUtils.dip2px(this, 210), DensityUtils.dip2px(this, 0),
                        DensityUtils.dip2px(this, 0));
                } else {
                    setMargin(mLottieAnimationView, DensityUtils.dip2px(this, 0),
                        DensityUtils.dip2px(this, 230), DensityUtils.dip2px(this, 0),
                        DensityUtils.dip2px(this, 0));
                }
            } else {
                if (!TextUtils.isEmpty(mProductName) && mProductName.contains("PD2170")) {
                    setMargin(mLottieAnimationView, DensityUtils.dip2px(this, 0),
                        DensityUtils.dip2px(this, 255), DensityUtils.dip2px(this, 0),
                        DensityUtils.dip2px(this, 0));
                } else {
                    setMargin(mLottieAnimationView, DensityUtils.dip2px(this, 0),
                        DensityUtils.dip2px(this, 275), DensityUtils.dip2px(this, 0),
                        DensityUtils.dip2px(this, 0));
                }
            }

            LocaleList localeList = this.getResources().getConfiguration().getLocales();
            // Matching is by substring on the locale's string form, so a tag with a script suffix,
            // such as zh_CN_#Hans, also counts as zh_CN.
            String strLocal = localeList.get(0).toString();
            if (strLocal.contains("zh_CN") || strLocal.contains("zh_TW") || strLocal.contains("zh_HK")) {
                if (!TextUtils.isEmpty(mProductName) && mProductName.contains("PD2170")) {
                    setMargin(mRlSeekBar, DensityUtils.dip2px(this, 0),
                        DensityUtils.dip2px(this, 220), DensityUtils.dip2px(this, 0),
                        DensityUtils.dip2px(this, 0));
                } else {
                    setMargin(mRlSeekBar, DensityUtils.dip2px(this, 0),
                        DensityUtils.dip2px(this, 240), DensityUtils.dip2px(this, 0),
                        DensityUtils.dip2px(this, 0));
                }
            } else {
                if (!TextUtils.isEmpty(mProductName) && mProductName.contains("PD2170")) {
                    setMargin(mRlSeekBar, DensityUtils.dip2px(this, 0),
                        DensityUtils.dip2px(this, 170), DensityUtils.dip2px(this, 0),
                        DensityUtils.dip2px(this, 0));
                } else {
                    setMargin(mRlSeekBar, DensityUtils.dip2px(this, 0),
                        DensityUtils.dip2px(this, 190), DensityUtils.dip2px(this, 0),
                        DensityUtils.dip2px(this, 0));
                }
            }
        } else {
            // This branch uses one margin per case, with no product-specific offsets.
            if (mIsNavigateGestureMode) {
                setMargin(mLottieAnimationView, DensityUtils.dip2px(this, 0),
                    DensityUtils.dip2px(this, 298), DensityUtils.dip2px(this, 0),
                    DensityUtils.dip2px(this, 0));
            } else {
                setMargin(mLottieAnimationView, DensityUtils.dip2px(this, 0),
                    DensityUtils.dip2px(this, 340), DensityUtils.dip2px(this, 0),
                    DensityUtils.dip2px(this, 0));
            }
            LocaleList localeList = this.getResources().getConfiguration().getLocales();
            String strLocal = localeList.get(0).toString();
            if (strLocal.contains("zh_CN") || strLocal.contains("zh_TW") || strLocal.contains("zh_HK")) {
                setMargin(mRlSeekBar, DensityUtils.dip2px(this, 0),
                    DensityUtils.dip2px(this, 274), DensityUtils.dip2px(this, 0),
                    DensityUtils.dip2px(this, 0));
            } else {
                setMargin(mRlSeekBar, DensityUtils.dip2px(this, 0),
                    DensityUtils.dip2px(this, 234), DensityUtils.dip2px(this, 0),
                    DensityUtils.dip2px(this, 0));
            }
        }

        // Day and night differ in seek bar background, thumb and animation file. The animation
        // shape follows the stored finger icon style: circular for CIRCLE_FINGER_ICON_ANIM and
        // square for any other style.
        if (ThemeUtils.isNightMode(this)) {
            mLlSeekBar.setBackgroundResource(R.drawable.unlock_area_seek_bar_bg_new_night);
            mUnlockAreaSeekBar.setThumb(getResources().getDrawable(R.drawable.ic_unlock_area_seek_bar_dot_new_night));
            if (DataManager.getInstance(getApplicationContext()).getFingerIconStyle(
                    getApplicationContext()) == Constants.CIRCLE_FINGER_ICON_ANIM) {
                mLottieAnimationView.setAnimation(R.raw.unlock_area_black_circular_amin);
            } else {
                mLottieAnimationView.setAnimation(R.raw.unlock_area_black_square_amin);
            }
        } else {
            mLlSeekBar.setBackgroundResource(R.drawable.unlock_area_seek_bar_bg_new);
            mUnlockAreaSeekBar.setThumb(getResources().getDrawable(R.drawable.ic_unlock_area_seek_bar_dot_new));
            if (DataManager.getInstance(getApplicationContext()).getFingerIconStyle(
                    getApplicationContext()) == Constants.CIRCLE_FINGER_ICON_ANIM) {
                mLottieAnimationView.setAnimation(R.raw.unlock_area_white_circular_amin);
            } else {
                mLottieAnimationView.setAnimation(R.raw.unlock_area_white_square_amin);
            }
        }

        // Runs before the listener is attached, so setting the stored progress does not pass
        // through onProgressChanged as if the user had moved the bar.
        initUnlockAreaSize();

        mUnlockAreaSeekBar.setOnSeekBarChangeListener(this);

        // The footer's next button acts as Apply; initUnlockAreaSize has already disabled it.
        setFooterViewVisibility(View.VISIBLE, FooterView.BUTTON_NEXT);
        setFooterNextButtonText(R.string.apply);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Copies the configuration and sets densityDpi to the display's initial density, so
        // dp-based sizes here ignore a user-changed display size. If the window manager call
        // fails, the copy keeps its current density.
        Configuration conf = new Configuration(newBase.getResources().getConfiguration());
        try {
            IWindowManager windowManagerService = WindowManagerGlobal.getWindowManagerService();
            conf.densityDpi = windowManagerService.getInitialDisplayDensity(newBase.getDisplayId());
        } catch (RemoteException e) {
            LogUtils.e(TAG, "Exception:" + e.getMessage());
        }

        super.attachBaseContext(newBase.createConfigurationContext(conf));
    }

    private void setApplyBtnEnabled(boolean enable) {
        setFooterNextButtonEnabled(enable);
    }

    @Override
    protected void onFooterNextButtonClick(View view) {
        // Any area below the maximum goes through a confirmation dialog; the maximum is saved
        // immediately. After saving, the button is disabled because the selection now equals the
        // stored value.
        if (mCurrentProgress != Constants.FP_UNLOCK_AREA_MAX) {
            showUnlockAreaDialog();
        } else {
            saveFpUnlockAreaStatus();
            setApplyBtnEnabled(false);
        }
    }

    public void showUnlockAreaDialog() {
        // Prevents stacking a second dialog on repeated taps.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return;
        }
        mAlertDialog = new AlertDialog.Builder(UnlockingAreaActivity.this, 51314692)
                .setTitle(R.string.finger_unlock_area_dialog_title).setMessage(
                R.string.finger_unlock_area_dialog_msg).setPositiveButton(R.string.comfirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        saveFpUnlockAreaStatus();
                        setApplyBtnEnabled(false);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();

        // Not cancelable, so back presses and outside touches do not close it; only the two
        // buttons do.
        mAlertDialog.setCancelable(false);

        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Restyling happens in onShow because AlertDialog.getButton returns the buttons
                // only once the dialog has been shown.
                if (FeatureConfig.isOverRom13()) {
                    AlertDialog d = (AlertDialog) dialog;
                    Button button = d.getButton(AlertDialog.BUTTON_POSITIVE);
                    button.setBackground(getResources().getDrawable(R.drawable.vigour_alert_dialog_btn_background_ok, null));
                    button.setTextColor(getResources().getColorStateList(R.color.vigour_alert_dialog_btn_text_ok, null));
                    d.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                            getResources().getColorStateList(R.color.vigour_alert_dialog_btn_text_cancel, null));
                }
            }
        });

        mAlertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the dialog, the composition listeners and any running animation, so nothing
        // calls back into this destroyed activity's views.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        if (mLottieAnimationView != null) {
            mLottieAnimationView.removeAllLottieOnCompositionLoadedListener();
            mLottieAnimationView.cancelAnimation();
        }
        if (mList != null) {
            mList.clear();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen closes it, so a selection that was not applied is discarded rather
        // than kept for a later return.
        finish();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Snaps to multiples of 10: setProgress with the rounded value re-enters this method with
        // a valid progress, e.g. 37 becomes 40 and 34 becomes 30. Only that valid pass updates the
        // selection, and only when no animation is running.
        if (progress % 10 != 0) {
            mUnlockAreaSeekBar.setProgress(updateToValidProgress(progress));
        } else if (mIsEndAnimation) {
            mCurrentProgress = mUnlockAreaSeekBar.getProgress();
            LogUtils.e(TAG, "changed finalProgress:" + mCurrentProgress);
            playDrawableAnim(mCurrentProgress, false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        LogUtils.e(TAG, "stop finalProgress:" + mUnlockAreaSeekBar.getProgress() + "  mCurrentProgress: " + mCurrentProgress);
        // Picks up the final value when onProgressChanged skipped it because an animation was
        // still playing. If that value was already taken, nothing is replayed.
        if (mCurrentProgress != mUnlockAreaSeekBar.getProgress()) {
            mCurrentProgress = mUnlockAreaSeekBar.getProgress();
            playDrawableAnim(mCurrentProgress, false);
        }
    }

    // Rounds the progress to the nearest multiple of 10.
    private int updateToValidProgress(int progress) {
        // Integer division truncates, so adding 5 first makes halves round up: 45 gives 50, 44
        // gives 40.
        return (progress + 5) / 10 * 10;
    }

    private void initUnlockAreaSize() {
        // Falls back to the maximum when no area is stored.
        int unlockArea = DataManager.getInstance(UnlockingAreaActivity.this).getFpUnlockArea(
                UnlockingAreaActivity.this, Constants.FP_UNLOCK_AREA_MAX);
        // The init call only shows a still frame, and it leaves one entry in mList so the first
        // user change forms a two-entry history. Disabling Apply afterwards overrides
        // setApplyBtnStatus inside playDrawableAnim, which may enable it because mCurrentProgress
        // has not been set yet.
        playDrawableAnim(unlockArea, true);
        mUnlockAreaSeekBar.setProgress(unlockArea);
        setApplyBtnEnabled(false);
    }

    private void saveFpUnlockAreaStatus() {
        // Stores the raw progress and the area as a fraction of the maximum. The float cast keeps
        // the division from truncating, so half the maximum gives 0.5 instead of 0.
        DataManager.getInstance(UnlockingAreaActivity.this).setFpUnlockArea(mCurrentProgress);
        DataManager.getInstance(UnlockingAreaActivity.this).setFpUnlockAreaSize(UnlockingAreaActivity.this,
                (float) mCurrentProgress / Constants.FP_UNLOCK_AREA_MAX);
        // A reduced area also turns the quick start switch off; saving the maximum leaves that
        // switch unchanged.
        if (mCurrentProgress != Constants.FP_UNLOCK_AREA_MAX) {
            DataManager.getInstance(UnlockingAreaActivity.this).setQuickStartSwitch(UnlockingAreaActivity.this, false);
        }
    }

    private void setApplyBtnStatus() {
        int unlockArea = DataManager.getInstance(UnlockingAreaActivity.this).getFpUnlockArea(
                UnlockingAreaActivity.this, Constants.FP_UNLOCK_AREA_MAX);
        // Apply is enabled only while the selection differs from the stored area, or from the
        // maximum if nothing is stored.
        if (unlockArea == mCurrentProgress) {
            setApplyBtnEnabled(false);
        } else {
            setApplyBtnEnabled(true);
        }
    }

    public void playDrawableAnim(int seekBarValue, boolean isInit) {
        mList.add(seekBarValue);
        // Each call replaces the previous composition listener and stops the current animation, so
        // only the newest target gets animated.
        mLottieAnimationView.removeAllLottieOnCompositionLoadedListener();
        mLottieAnimationView.cancelAnimation();
        mLottieAnimationView.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onCompositionLoaded(LottieComposition composition) {
                mLottieAnimationView.loop(false);
                mLottieAnimationView.setComposition(composition);
                // The initial display holds a single frame per preset: 0 for the minimum, 15 for
                // the middle and 45 for the maximum. For any other value no branch matches and no
                // frame is set.
                if (isInit) {
                    if (seekBarValue == Constants.FP_UNLOCK_AREA_MIN) {
                        mLottieAnimationView.setMinAndMaxFrame(0, 0);
                        mLottieAnimationView.playAnimation();
                    } else if (seekBarValue == Constants.FP_UNLOCK_AREA_MID) {
                        mLottieAnimationView.setMinAndMaxFrame(15, 15);
                        mLottieAnimationView.playAnimation();
                    } else if (seekBarValue == Constants.FP_UNLOCK_AREA_MAX) {
                        mLottieAnimationView.setMinAndMaxFrame(45, 45);
                        mLottieAnimationView.playAnimation();
                    }
                } else {
                    // Transitions use the history [previous, new]. Segment 0-15 links minimum and
                    // middle, 30-45 links middle and maximum, and 60-75 runs from maximum to
                    // minimum, played in reverse for minimum to maximum. For example, maximum to
                    // middle plays 45 down to 30. The history is reset only in the three preset
                    // branches.
                    if (mList != null && mList.size() == 2) {
                        if (seekBarValue == Constants.FP_UNLOCK_AREA_MIN) {
                            if (mList.get(0) == Constants.FP_UNLOCK_AREA_MID && mList.get(1) == Constants.FP_UNLOCK_AREA_MIN) {
                                mLottieAnimationView.setMinAndMaxFrame(0, 15);
                                mLottieAnimationView.setSpeed(-1);
                                mLottieAnimationView.playAnimation();
                            } else if (mList.get(0) == Constants.FP_UNLOCK_AREA_MAX && mList.get(1) == Constants.FP_UNLOCK_AREA_MIN) {
                                mLottieAnimationView.setMinAndMaxFrame(60, 75);
                                mLottieAnimationView.setSpeed(1);
                                mLottieAnimationView.playAnimation();
                            }
                            mList.clear();
                            mList.add(Constants.FP_UNLOCK_AREA_MIN);
                        } else if (seekBarValue == Constants.FP_UNLOCK_AREA_MID) {
                            if (mList.get(0) == Constants.FP_UNLOCK_AREA_MIN && mList.get(1) == Constants.FP_UNLOCK_AREA_MID) {
                                mLottieAnimationView.setMinAndMaxFrame(0, 15);
                                mLottieAnimationView.setSpeed(1);
                                mLottieAnimationView.playAnimation();
                            } else if (mList.get(0) == Constants.FP_UNLOCK_AREA_MAX && mList.get(1) == Constants.FP_UNLOCK_AREA_MID) {
                                mLottieAnimationView.setMinAndMaxFrame(30, 45);
                                mLottieAnimationView.setSpeed(-1);
                                mLottieAnimationView.playAnimation();
                            }
                            mList.clear();
                            mList.add(Constants.FP_UNLOCK_AREA_MID);
                        } else if (seekBarValue == Constants.FP_UNLOCK_AREA_MAX) {
                            if (mList.get(0) == Constants.FP_UNLOCK_AREA_MID && mList.get(1) == Constants.FP_UNLOCK_AREA_MAX) {
                                mLottieAnimationView.setMinAndMaxFrame(30, 45);
                                mLottieAnimationView.setSpeed(1);
                                mLottieAnimationView.playAnimation();
                            } else if (mList.get(0) == Constants.FP_UNLOCK_AREA_MIN && mList.get(1) == Constants.FP_UNLOCK_AREA_MAX) {
                                mLottieAnimationView.setMinAndMaxFrame(60, 75);
                                mLottieAnimationView.setSpeed(-1);
                                mLottieAnimationView.playAnimation();
                            }
                            mList.clear();
                            mList.add(Constants.FP_UNLOCK_AREA_MAX);
                        }
                    }
                }
            }
        });
        // Drives mIsEndAnimation. A new listener is added on every call, and each one sets the
        // same flag.
        mLottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsEndAnimation = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsEndAnimation = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsEndAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Re-evaluates Apply against the stored area after every change.
        setApplyBtnStatus();
    }

    private void setMargin(View view, int left, int top, int right, int bottom) {
        // The cast requires the view's parent to use margin layout params; only the given view's
        // margins change.
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        marginParams.setMargins(left, top, right, bottom);
        view.setLayoutParams(marginParams);
    }

    @Override
    protected void deviceFoldedCallback(boolean isFolded) {
        super.deviceFoldedCallback(isFolded);
        // After the base class handles the fold change, the screen closes when the inherited
        // mCount is above 1.
        if (mCount > 1) {
            finish();
        }
    }
}
