/*
 * Animates a button on touch. Pressing runs a set that shrinks it and tints its background toward
 * grey; release or cancel runs a reverse set from wherever the press stopped back to full size and
 * a white tint. Attributes and interpolators are read once in the constructors. The press set is
 * rebuilt on every layout, and the release set is built anew on each release. Update listeners
 * copy the current scale and tint into fields so that the release set can start from them. Touch
 * animations run only when the view is enabled and either the ROM check passed or
 * setAllowAnim(true) was called.
 */
package com.vivo.fingerprint.support.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.Button;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.util.FeatureConfig;

import java.lang.reflect.Method;

/**
 * A button that shrinks and tints its background on press, then restores both on release or
 * cancel.
 */
public class AnimButton extends Button {
    private static final int DOWN_DURATION = 300;
    private static final int END_TINT_COLOR = 0xffcacaca;
    private static final int UP_DURATION = 250;
    private static float  BEGIN_SCALE = 1.0f;
    private PathInterpolator downPathInterpolator;
    private PathInterpolator upPathInterpolator;
    /**
     * White is the resting tint, and under MULTIPLY it leaves the background colours unchanged.
     */
    private static int begin_tint_color = 0xffffffff;
    private int down_duration;
    private int end_tint_color;
    private int up_duration;
    private float end_x_scale;
    private float end_y_scale;
    /**
     * Last tint written by a colour update, which the release animation starts from.
     */
    private int color;
    private int displayHeigth;
    private int displayWidth;
    private AnimatorButtonListener listener;
    private AnimatorSet downAnimatorSet;
    private AnimatorSet upAnimatorSet;
    /**
     * Last scale the press animation reached. do_up_anim starts from here, so an early release
     * reverses smoothly instead of jumping.
     */
    private float x_scale;
    private float y_scale;
    /**
     * Fraction of the screen width below which onLayout deepens the press scale to 0.85.
     */
    private float ratio = 0.67f;
    private boolean allowAnim = false;
    private boolean isOS11style;


    public AnimButton(Context context) {
        super(context);
        initAnimStyle(context, null);
    }

    public AnimButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimStyle(context, attrs);
    }

    public AnimButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimStyle(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnimButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAnimStyle(context, attrs);
    }

    public void setListener(AnimatorButtonListener anim_listener) {
        listener = anim_listener;
    }

    /**
     * Each default applies when that attribute is missing.
     */
    private void initAnimStyle(Context context, AttributeSet attr) {
        // The default style R.style.AnimButton supplies values the layout omits. The hard-coded
        // defaults below apply only when both leave an attribute out.
        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.AnimButton, 0, R.style.AnimButton);
        end_x_scale = typedArray.getFloat(R.styleable.AnimButton_X_SCALE, 0.95F);
        end_y_scale = typedArray.getFloat(R.styleable.AnimButton_Y_SCALE, 0.95F);

        // ROM 13 and above uses the layout-touch interpolators, and older builds use the button
        // ones. Each loaded resource must be a PathInterpolator, or the cast throws.
        if (FeatureConfig.isOverRom13()){
            upPathInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(context,
                    typedArray.getResourceId(R.styleable.AnimButton_UP_INTERPOLATOR, R.anim.vigour_anim_layout_touch_up_interpolator));
            downPathInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(context,
                    typedArray.getResourceId(R.styleable.AnimButton_DOWN_INTERPOLATOR, R.anim.vigour_anim_layout_touch_down_interpolator));
        }else{
            upPathInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(context,
                    typedArray.getResourceId(R.styleable.AnimButton_UP_INTERPOLATOR, R.anim.vigour_button_touch_up_interpolator));
            downPathInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(context,
                    typedArray.getResourceId(R.styleable.AnimButton_DOWN_INTERPOLATOR, R.anim.vigour_button_touch_down_interpolator));
        }

        up_duration = typedArray.getInteger(R.styleable.AnimButton_UP_DURATION, UP_DURATION);
        down_duration = typedArray.getInteger(R.styleable.AnimButton_DOWN_DURATION, DOWN_DURATION);
        end_tint_color = typedArray.getColor(R.styleable.AnimButton_END_TINT_COLOR, END_TINT_COLOR);
        typedArray.recycle();

        // rom starts at 12 and keeps that value if the reflective lookup throws for any reason,
        // which leaves isOS11style true. It becomes false only when the lookup returns a number
        // below 12.
        float rom = 12;
        try {
            Class<?> clazz = Class.forName("android.os.FtBuild");
            Method method = clazz.getMethod("getRomVersion");
            rom = (Float) method.invoke(null);
        } catch (Exception e) {
        }
        isOS11style =  rom >= 12.0f? true : false;

        // The screen size is captured once here and later compared against the view width in
        // onLayout.
        DisplayMetrics dm  = getResources().getDisplayMetrics();
        displayWidth = dm.widthPixels;
        displayHeigth = dm.heightPixels;

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // With a 1080 px wide screen the threshold is 1080 × 0.67 ≈ 723.6, so a 600 px button
        // presses down to 0.85 instead of the styled 0.95. The smaller value is kept after later
        // layouts.
        if(getWidth() < displayWidth * ratio ){
            end_y_scale = 0.85f;
            end_x_scale = 0.85f;
        }
        // Rebuilt on every layout so that the press set uses the scale just chosen.
        initDownAnimatorSet();
    }

    public void setAllowAnim(boolean allowAnim) {
        this.allowAnim = allowAnim;
    }

    private void initDownAnimatorSet() {
        ObjectAnimator colorAnimator = ObjectAnimator.ofArgb(this, "color", begin_tint_color, end_tint_color);
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(this, "scaleX", BEGIN_SCALE, end_x_scale);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(this, "scaleY", BEGIN_SCALE, end_y_scale);
        downAnimatorSet = new AnimatorSet();
        downAnimatorSet.setDuration(down_duration);
        downAnimatorSet.setInterpolator(downPathInterpolator);
        downAnimatorSet.playTogether(colorAnimator, xAnimator, yAnimator);

        // The tint is applied only below ROM 13. On 13 and above only the scale animates, and
        // color is not updated.
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                if (!FeatureConfig.isOverRom13()){
                    color = (Integer) animation.getAnimatedValue();
                    updateBackgroundTint(color);
                }
            }
        });
        xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                x_scale = (Float) animation.getAnimatedValue();
            }
        });
        yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                y_scale = (Float) animation.getAnimatedValue();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void do_up_anim() {
        if (downAnimatorSet != null) {
            downAnimatorSet.cancel();
        }
        // Starts from the color, x_scale and y_scale that the cancelled press set left behind.
        final ObjectAnimator colorAnimator = ObjectAnimator.ofArgb(this, "color", color, begin_tint_color);
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(this, "scaleX", x_scale, BEGIN_SCALE);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(this, "scaleY", y_scale, BEGIN_SCALE);
        upAnimatorSet = new AnimatorSet();
        // The duration grows as the press is cut shorter. With up_duration 250 and end_x_scale
        // 0.95, a full press (x_scale 0.95) gives 250 ms, and a release at x_scale 0.97 gives 250
        // × 0.97 / 0.95 ≈ 255 ms.
        upAnimatorSet.setDuration((int) (up_duration * x_scale / end_x_scale));
        upAnimatorSet.setInterpolator(upPathInterpolator);
        upAnimatorSet.playTogether(colorAnimator, xAnimator, yAnimator);

        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                if (!FeatureConfig.isOverRom13()){
                    color = (Integer) animation.getAnimatedValue();
                    updateBackgroundTint(color);
                }
            }
        });
        // Only the release animation reports to the listener, and only through its colour
        // animator. The press set sends no callbacks.
        colorAnimator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }

            @Override public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }

            @Override public void onAnimationCancel(Animator animation) {
                if (listener != null) {
                    listener.onAnimationCancel();
                }
            }

            @Override public void onAnimationRepeat(Animator animation) {
                if (listener != null) {
                    listener.onAnimationRepeat();
                }
            }
        });
        upAnimatorSet.start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void do_down_anim() {
        // Stops any running release so that the two sets never drive the scale at the same time.
        if (upAnimatorSet != null) {
            upAnimatorSet.cancel();
        }
        // The set is null until the first onLayout. Cancelling first makes start replay it from
        // the beginning.
        if (downAnimatorSet != null) {
            downAnimatorSet.cancel();
            downAnimatorSet.start();
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP) public void updateBackgroundTint(int color1) {
        Drawable drawable = getBackground();
        if (drawable != null) {
            // mutate gives this view its own drawable state, so the tint does not spread to other
            // views that share the same background resource.
            drawable = drawable.mutate();
            drawable.setTint(color1);
            // MULTIPLY scales each channel by the tint: 0xffffffff keeps the colours, and
            // 0xffcacaca darkens each channel to about 79%.
            drawable.setTintMode(PorterDuff.Mode.MULTIPLY);
            setBackground(drawable);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isEnabled() && (isOS11style || allowAnim)) {
                    do_down_anim();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isEnabled() && (isOS11style || allowAnim)){
                    do_up_anim();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isEnabled() && (isOS11style || allowAnim)){
                    do_up_anim();
                }
                break;
        }
        // Every event still goes to Button, so the animation never consumes the touch and click
        // handling is unchanged.
        return super.onTouchEvent(event);
    }

    /**
     * These callbacks mirror those of the release set's colour animator.
     */
    public interface AnimatorButtonListener {
        void onAnimationStart();
        void onAnimationEnd();
        void onAnimationRepeat();
        void onAnimationCancel();
    }
}
