/*
 * Shows a button-shaped progress indicator, built from an inflated layout with a ProgressBar face,
 * a main and a sub text, and a loading indicator, and animates a press by shrinking on touch down
 * and springing back on release. The constructors call initViews before initAnimStyle, so views
 * exist before attribute values are read. onLayout rebuilds the down animation with the scale
 * targets in effect at that moment. The down animation's listeners record the last scale it
 * reached, and do_up_anim starts from that scale. Callers drive the text, progress, visibility and
 * dimming through the public setters.
 */
package com.vivo.fingerprint.support.plugin.effectview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Method;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.framework.themeicon.ThemeIconManager;

public class ProgressButton extends RelativeLayout {
    private int down_duration;
    /**
     * 放下动画和弹上动画参数
     */
    private PathInterpolator downPathInterpolator;
    private PathInterpolator upPathInterpolator;

    /**
     * Start and rest scale for both axes; the down animation leaves it and the up animation
     * returns to it.
     */
    private static float BEGIN_SCALE = 1F;
    /**
     * Last scaleX written by the down animation's update listener; do_up_anim starts from it and
     * uses it to size its duration.
     */
    private float x_scale;
    private float y_scale;
    private float end_x_scale;
    private float end_y_scale;

    /**
     * Opaque white is the untinted start colour of the down animation and the end colour of the up
     * animation.
     */
    private static int begin_tint_color = 0xffffffff;
    private int end_tint_color;
    private int up_duration;
    private AnimatorSet downAnimatorSet;
    private AnimatorSet upAnimatorSet;

    private int color;

    /**
     * Set in initAnimStyle from the reported ROM version; together with allowAnim it decides
     * whether touches animate.
     */
    private boolean isOS11style;
    private int displayWidth;
    private int displayHeigth;
    /**占屏幕宽度比例**/
    private float ratio = 0.67f;
    private boolean allowAnim = false;

    private RelativeLayout mViewRoot;

    private ProgressBar mProgressBar;
    private RelativeLayout mRlViewProgress;
    private ProgressBar mViewProgressIv;
    private TextView mProgressTv;
    private TextView mProgressSubTv;
    /**
     * Created only when FeatureConfig.isOverRom13() returns true, so it stays null otherwise and
     * setProgressBgDrawable does nothing.
     */
    private ThemeIconManager mThemeIconManager;

    public ProgressButton(Context context) {
        super(context);
        initViews();
        initAnimStyle(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initAnimStyle(context, attrs);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        initAnimStyle(context, attrs);
    }

    private void initViews() {
        if (FeatureConfig.isOverRom13()) {
            mThemeIconManager = ThemeIconManager.getInstance();
        }
        // Inflated without a parent and then added with -1, -1 (MATCH_PARENT) so the inflated root
        // fills this layout.
        mViewRoot = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.effect_progress_button, null);
        addView(mViewRoot, -1, -1);

        mProgressBar = (ProgressBar) mViewRoot.findViewById(R.id.view_progress_button_pb);
        mRlViewProgress = (RelativeLayout) mViewRoot.findViewById(R.id.rl_view_progress);
        mViewProgressIv = (ProgressBar) mViewRoot.findViewById(R.id.view_progress_iv);
        mProgressTv = (TextView) mViewRoot.findViewById(R.id.view_progress_tv);
        mProgressSubTv = (TextView) mViewRoot.findViewById(R.id.view_progress_sub_tv);

        // Sets the variable font 'wght' axis to 700 for both texts, drawing them bold.
        mProgressTv.getPaint().setFontVariationSettings("'wght' 700");
        mProgressSubTv.getPaint().setFontVariationSettings("'wght' 700");

        // Runs last because it needs mProgressBar to be found first.
        setProgressBgDrawable();
    }

    /**
     * 设置进度条背景和进度图
     */
    public void setProgressBgDrawable() {
        // Rebuilds both drawables each call, so a changed system corner setting is picked up by
        // progressBg and finishBg.
        if (FeatureConfig.isOverRom13() && mThemeIconManager != null) {
            int mFilletLevel = mThemeIconManager.getSystemFilletLevel();
            int mIconFilletSize = mThemeIconManager.getSystemFillet();
            // 圆角等级为0时使用系统圆角，否则使用默认按钮圆角
            int mButtonRadius = getResources().getDimensionPixelSize(
            R.dimen.apply_button_radius_size);
            // A fillet level of 0 takes the system icon corner size; any other level falls back to
            // the button radius dimension.
            int mRadius = mFilletLevel == 0 ? mIconFilletSize : mButtonRadius;

            GradientDrawable mBackgroundDrawable = new GradientDrawable();
            mBackgroundDrawable.setCornerRadius(mRadius);
            mBackgroundDrawable.setColor(getResources().getColor(R.color.transparent));
            mBackgroundDrawable.setStroke(getResources()
            .getDimensionPixelSize(R.dimen.apply_button_stroke_size), 
            getResources().getColor(R.color.vigour_color_btn_hightlight_text));
            mProgressBar.setBackground(mBackgroundDrawable);

            GradientDrawable mProgressDrawable = new GradientDrawable();
            mProgressDrawable.setCornerRadius(mRadius);
            mProgressDrawable.setColor(getColorWithAlpha(0.2f,
            getResources().getColor(R.color.vigour_color_btn_hightlight_text)));
            mProgressDrawable.setStroke(getResources()
            .getDimensionPixelSize(R.dimen.apply_button_stroke_size), 
            getResources().getColor(R.color.vigour_color_btn_hightlight_text));
            // Clipping horizontally from START makes the ProgressBar's level reveal the tinted
            // fill from the leading edge in proportion to progress.
            ClipDrawable mClipDrawable = new ClipDrawable(
            mProgressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
            mProgressBar.setProgressDrawable(mClipDrawable);
        }
    }

    /**
     * Replaces the top byte of baseColor with alpha scaled to 0..255 and clamped; for alpha 0.2,
     * (int)(51.0) = 51 gives 0x33 in the alpha byte. Addition works because the alpha and rgb bits
     * never overlap.
     */
    public int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }

    /**
     * Fades the progress area to 0.08 alpha over 100 ms; setSecondAnimator is the matching fade
     * back to 1.
     */
    public void setFirstAnimator() {
        if (mRlViewProgress == null) {
            return;
        }
        ObjectAnimator mAnimator =
        ObjectAnimator.ofFloat(mRlViewProgress, "alpha",
        new float[]{1f, 0.08f});
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setDuration(100L);
        mAnimator.start();
    }

    public void setSecondAnimator() {
        if (mRlViewProgress == null) {
            return;
        }
        ObjectAnimator mAnimator =
        ObjectAnimator.ofFloat(mRlViewProgress, "alpha",
        new float[]{0.08f, 1f});
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setDuration(100L);
        mAnimator.start();
    }

    /**
     * GONE removes the indicator from layout, unlike setLoadProgressState, which uses INVISIBLE
     * and keeps its space.
     */
    public void setLoadState(boolean isShow) {
        if (mViewProgressIv == null) {
            return;
        }
        if (isShow) {
            mViewProgressIv.setVisibility(View.VISIBLE);
        } else {
            mViewProgressIv.setVisibility(View.GONE);
        }
    }

    public void setLoadProgressState(boolean isShow) {
        if (mViewProgressIv == null) {
            return;
        }
        if (isShow) {
            mViewProgressIv.setVisibility(View.VISIBLE);
        } else {
            mViewProgressIv.setVisibility(View.INVISIBLE);
        }
    }

    public void setProgressState(boolean isShow) {
        if (mProgressSubTv == null) {
            return;
        }
        if (isShow) {
            mProgressSubTv.setVisibility(View.VISIBLE);
        } else {
            mProgressSubTv.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty text is ignored and the previous text stays shown.
     */
    public void setMainText(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (mProgressTv != null) {
            mProgressTv.setText(str);
        }
    }

    public void setMainSubText(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (mProgressSubTv != null) {
            mProgressSubTv.setText(str);
        }
    }

    /**
     * A value of 0 is ignored, so the bar cannot be cleared through this method. Other values are
     * applied after first setting 0.
     */
    public void setMainProgress(int progress) {
        if (progress == 0) {
            return;
        }
        if (mProgressBar != null) {
            mProgressBar.setProgress(0);
            mProgressBar.setProgress(progress);
        }
    }

    public int getMainProgress() {
        if (mProgressBar == null) {
            return 0;
        }
        return mProgressBar.getProgress();
    }

    /**
     * Restores full opacity on the bar and both texts after the drawables are rebuilt.
     */
    public void progressBg() {
        if (mProgressBar == null) {
            return;
        }
        setProgressBgDrawable();
        mProgressBar.setAlpha(1f);
        if (mProgressTv != null) {
            mProgressTv.setAlpha(1f);
        }
        if (mProgressSubTv != null) {
            mProgressSubTv.setAlpha(1f);
        }
    }
         
    /**
     * With dim true the bar and both texts drop to 0.3 alpha; with dim false they return to 1.
     */
    public void finishBg(boolean dim) {
        if (mProgressBar == null) {
            return;
        }
        setProgressBgDrawable();
        if (dim) {
            mProgressBar.setAlpha(0.3f);
            if (mProgressTv != null) {
                mProgressTv.setAlpha(0.3f);
            }
            if (mProgressSubTv != null) {
                mProgressSubTv.setAlpha(0.3f);
            }
        } else {
            mProgressBar.setAlpha(1f);
            if (mProgressTv != null) {
                mProgressTv.setAlpha(1f);
            }
            if (mProgressSubTv != null) {
                mProgressSubTv.setAlpha(1f);
            }
        }
    }

    /**
     * 初始化动画参数
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initAnimStyle(Context context, AttributeSet attrs) {
        // Reads attributes with R.style.AnimButton as the default style, and hard-coded fallbacks
        // for anything still missing. The array is recycled once all values are read.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.AnimButton, 0, R.style.AnimButton);
        end_x_scale = a.getFloat(R.styleable.AnimButton_X_SCALE, 0.95F);
        end_y_scale = a.getFloat(R.styleable.AnimButton_Y_SCALE, 0.95F);
        // The cast requires the interpolator resources to inflate to PathInterpolator, otherwise
        // construction throws ClassCastException.
        upPathInterpolator = (PathInterpolator) AnimationUtils
                .loadInterpolator(context, a.getResourceId(
                        R.styleable.AnimButton_UP_INTERPOLATOR,
                        R.anim.vigour_anim_layout_touch_up_interpolator));
        downPathInterpolator = (PathInterpolator) AnimationUtils
                .loadInterpolator(context, a.getResourceId(
                        R.styleable.AnimButton_DOWN_INTERPOLATOR,
                        R.anim.vigour_anim_layout_touch_down_interpolator));
        up_duration = a.getInteger(R.styleable.AnimButton_UP_DURATION, 250);
        down_duration = a.getInteger(R.styleable.AnimButton_DOWN_DURATION, 300);
        end_tint_color = a.getColor(R.styleable.AnimButton_END_TINT_COLOR, 0xffCACACA);
        a.recycle();
             
        // 12.0 is kept when the reflective lookup or call fails, so any failure still yields
        // isOS11style true. A non-Float return value also lands in the catch.
        float rom = 12.0f;
        try {
            Class<?> clazz = Class.forName("android.os.FtBuild");
            Method mtd = clazz.getMethod("getRomVersion");
            rom = (float) mtd.invoke(null);
        } catch (Exception e) {
        }
        isOS11style = rom >= 12.0f;
        // 获取可实用显示面积的大小
        DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
        displayWidth = mDisplayMetrics.widthPixels;
        displayHeigth = mDisplayMetrics.heightPixels;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The check runs on every layout; once a narrow width sets the 0.85 targets they are not
        // restored if the view later grows.
        super.onLayout(changed, l, t, r, b);
        // 如果控件宽度小于屏幕宽度×ratio，则减小缩放比例
        if (getWidth() < displayWidth * ratio) {
            end_y_scale = 0.85f;
            end_x_scale = 0.85f;
        }
        // Rebuilding here bakes the current end scales into a new set; before the first layout
        // downAnimatorSet is null and do_down_anim does nothing.
        initDownAnimatorSet();
    }

    /**
     * 初始化点下去的动画
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initDownAnimatorSet() {
        ObjectAnimator colorAnim = ObjectAnimator.ofArgb(this, "color",
                begin_tint_color, end_tint_color);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX",
                BEGIN_SCALE, end_x_scale);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY",
                BEGIN_SCALE, end_y_scale);

        // All three animators share one duration and interpolator because the set's values
        // override their own.
        downAnimatorSet = new AnimatorSet();
        downAnimatorSet.setDuration(down_duration);
        downAnimatorSet.setInterpolator(downPathInterpolator);
        downAnimatorSet.playTogether(colorAnim, scaleXAnim, scaleYAnim);

        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });

        scaleXAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Recording the live value lets a release part way through the press spring back
                // from where the shrink stopped.
                x_scale = (float) animation.getAnimatedValue();
            }
        });

        scaleYAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                y_scale = (float) animation.getAnimatedValue();
            }
        });
    }

    /**
     * 弹上动画
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void do_up_anim() {
        // Stops the press first so its update listeners stop changing x_scale and y_scale while
        // they are used below.
        if (downAnimatorSet != null) {
            downAnimatorSet.cancel();
        }
        ObjectAnimator colorAnim = ObjectAnimator.ofArgb(this, "color",
                color, begin_tint_color);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX",
                x_scale, BEGIN_SCALE);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY",
                y_scale, BEGIN_SCALE);

        upAnimatorSet = new AnimatorSet();
        upAnimatorSet
                .setDuration((int) (up_duration * x_scale / end_x_scale));
        upAnimatorSet.setInterpolator(upPathInterpolator);
        upAnimatorSet.playTogether(colorAnim, scaleXAnim, scaleYAnim);

        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });

        colorAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        upAnimatorSet.start();

    }

    /**
     * 按下动画
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void do_down_anim() {
        // Cancels any running release and then the previous press, so each press restarts from
        // BEGIN_SCALE.
        if (upAnimatorSet != null) {
            upAnimatorSet.cancel();
        }
        if (downAnimatorSet != null) {
            downAnimatorSet.cancel();
            downAnimatorSet.start();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void updateBackgroundTint(int color) {
        // Without a background nothing is tinted. The tint is multiplied with the drawable's own
        // colours, not painted over them.
        Drawable background = getBackground();
        if (background != null) {
            background.setTint(color);
            background.setTintMode(PorterDuff.Mode.MULTIPLY);
            setBackground(background);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN: // 手指按下
            // Animates only when the view is enabled and either isOS11style or allowAnim is set.
            if (isEnabled() && (isOS11style || allowAnim)) {
                do_down_anim();
            }
            break;

        case MotionEvent.ACTION_CANCEL:
        // CANCEL is handled like UP so an interrupted gesture still springs the button back.
        case MotionEvent.ACTION_UP: // 手指松开
            if (isEnabled() && (isOS11style || allowAnim)) {
                do_up_anim();
            }
            break;
        default:
            break;
        }
        // Always returns the superclass result, so the animation never consumes the event and
        // normal click handling still runs.
        return super.onTouchEvent(event);
    }
}
