/*
 * Gives a button a press animation: on touch down it shrinks toward configurable X/Y scales and
 * tints its background toward a grey, and on release or cancel it animates back to full size and a
 * white tint. Styled attributes are read once at construction, and one reusable down animation set
 * is built from them. The up animation set is rebuilt on every release, starting from the values
 * the down animation last reached, which are tracked in color, x_scale and y_scale. onTouchEvent
 * starts both, but only while the button is enabled and the ROM version check passed.
 */
package com.vivo.vivowidget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.FtBuild;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.Button;

import com.vivo.vivoblurview.R;

public class AnimButton extends Button {
    private AnimatorSet downAnimatorSet;
    private AnimatorSet upAnimatorSet;
    private static float BEGIN_SCALE = 1.0f;
    private PathInterpolator upPathInterpolator;
    private static PathInterpolator downPathInterpolator;
    private int up_duration;
    /**
     * Static, so one value is shared by every AnimButton and each construction overwrites it; the
     * down set copies the value when it is built right after, so an existing instance keeps the
     * duration it was built with.
     */
    private static int down_duration;
    private float end_x_scale;
    private static float end_y_scale;
    private float x_scale;
    private float y_scale;
    /**
     * White under MULTIPLY tint mode leaves the background colors unchanged, so this is the
     * resting, untinted look.
     */
    private static int begin_tint_color = 0xFFFFFFFF;
    private int color;
    private static int end_tint_color;

    private boolean isOS11style;

    public AnimButton(Context context) {
        super(context);
        initAnimStyle(context, null);
    }

    public AnimButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimStyle(context, attrs);
    }

    public AnimButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimStyle(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnimButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAnimStyle(context, attrs);
    }

    private void initAnimStyle(Context context, AttributeSet attrs) {
        // When attrs is null, as from the one-argument constructor, every value comes from
        // R.style.AnimButton or from the defaults passed below.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AnimButton, 0, R.style.AnimButton);
        end_x_scale = ta.getFloat(R.styleable.AnimButton_X_SCALE, 0.95f);
        end_y_scale = ta.getFloat(R.styleable.AnimButton_Y_SCALE, 0.95f);
        upPathInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(context,
                ta.getResourceId(R.styleable.AnimButton_UP_INTERPOLATOR, R.anim.vigour_button_touch_up_interpolator));
        downPathInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(context,
                ta.getResourceId(R.styleable.AnimButton_DOWN_INTERPOLATOR, R.anim.vigour_button_touch_down_interpolator));
        up_duration = ta.getInteger(R.styleable.AnimButton_UP_DURATION, 250);
        down_duration = ta.getInteger(R.styleable.AnimButton_DOWN_DURATION, 300);
        end_tint_color = ta.getColor(R.styleable.AnimButton_END_TINT_COLOR, 0xFFCACACA);
        ta.recycle();
        // Must run after the attributes are read, because the animators take their end values,
        // duration and interpolator from those fields at creation.
        initDownAnimatorSet();
        // Animations run only when the reported ROM version is at least 12.0; otherwise touches
        // behave like a plain Button.
        isOS11style = FtBuild.getRomVersion() >= 12.0f;
    }

    private void initDownAnimatorSet() {
        ObjectAnimator objectColorAnimatorAbstract = ObjectAnimator.ofArgb(this, "color", begin_tint_color, end_tint_color);
        ObjectAnimator objectXAnimatorAbstract = ObjectAnimator.ofFloat(this, "scaleX", BEGIN_SCALE, end_x_scale);
        ObjectAnimator objectYAnimatorAbstract = ObjectAnimator.ofFloat(this, "scaleY", BEGIN_SCALE, end_y_scale);
        downAnimatorSet = new AnimatorSet();
        downAnimatorSet.setDuration(down_duration);
        downAnimatorSet.setInterpolator(downPathInterpolator);
        downAnimatorSet.playTogether(objectColorAnimatorAbstract,
                objectXAnimatorAbstract, objectYAnimatorAbstract);

        objectColorAnimatorAbstract.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Cached so that do_up_anim can reverse from wherever the press animation stopped.
                color = (int) animation.getAnimatedValue();
                updateBackgroundTint(color);
            }
        });

        objectXAnimatorAbstract.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Besides being the up animation's start, this scales the up duration.
                x_scale = (float) animation.getAnimatedValue();
            }
        });

        objectYAnimatorAbstract.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                y_scale = (float) animation.getAnimatedValue();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void do_up_anim() {
        // Stops the press animation so the two sets do not drive scaleX, scaleY and the tint at
        // the same time.
        downAnimatorSet.cancel();
        ObjectAnimator objectColorAnimatorAbstract = ObjectAnimator.ofArgb(this, "color", color, begin_tint_color);
        ObjectAnimator objectXAnimatorAbstract = ObjectAnimator.ofFloat(this, "scaleX", x_scale, BEGIN_SCALE);
        ObjectAnimator objectYAnimatorAbstract = ObjectAnimator.ofFloat(this, "scaleY", y_scale, BEGIN_SCALE);
        upAnimatorSet = new AnimatorSet();
        // Scales the release time by how far the button had shrunk relative to the target: with
        // the defaults, a fully pressed x_scale of 0.95 gives 250 * 0.95 / 0.95 = 250 ms.
        upAnimatorSet.setDuration((int) (up_duration * x_scale / end_x_scale));
        upAnimatorSet.setInterpolator(upPathInterpolator);
        upAnimatorSet.playTogether(objectColorAnimatorAbstract,
                objectXAnimatorAbstract, objectYAnimatorAbstract);
        objectColorAnimatorAbstract.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                color = (int) animation.getAnimatedValue();
                updateBackgroundTint(color);
            }
        });
        upAnimatorSet.start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void do_down_anim() {
        if (upAnimatorSet != null) {
            upAnimatorSet.cancel();
        }
        // Cancelling before starting makes a repeated press restart from scale 1.0 and white
        // rather than continue a running animation.
        downAnimatorSet.cancel();
        downAnimatorSet.start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void updateBackgroundTint(int color) {
        // mutate() keeps the tint from spreading to other views that share this drawable's state.
        Drawable drawable = getBackground().mutate();
        drawable.setTint(color);
        drawable.setTintMode(PorterDuff.Mode.MULTIPLY);
        setBackground(drawable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isEnabled() && isOS11style) {
                    do_down_anim();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isEnabled() && isOS11style) {
                    do_up_anim();
                }
                break;
        }
        // Always returns the superclass result, so click and press handling still happen whether
        // or not an animation ran.
        return super.onTouchEvent(event);
    }

}
