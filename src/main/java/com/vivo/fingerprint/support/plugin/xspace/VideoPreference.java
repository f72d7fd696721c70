/*
 * Preference that shows a looping Lottie guide animation and picks a night variant when the theme
 * attribute or night mode is on. The layout comes from the XML layout attribute, or from the
 * default layout when that attribute is absent. startAnim and pauseAnim only set a flag.
 * onBindView reads the flag and starts, restarts or pauses the animation, so a playback change
 * takes effect at the next bind.
 */
package com.vivo.fingerprint.support.plugin.xspace;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.vivo.fingerprint.R;
import com.vivo.fingerprint.wrapper.NightModeControllerWrapper;
import com.vivo.fingerprint.util.ThemeUtils;

public class VideoPreference extends Preference {

    /**
     * Requested playback state, which onBindView applies.
     */
    private boolean mStartPlayed;
    private Context mContext;
    private boolean mDarkTheme;
    private LottieAnimationView mGuideAnim;

    public VideoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttrs(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        TypedArray attrArray = mContext.obtainStyledAttributes(R.styleable.CustomDescription);
        // Evaluated once at construction, so a later switch into or out of night mode is not
        // picked up by this instance.
        mDarkTheme = attrArray.getBoolean(R.styleable.CustomDescription_isDarkTheme, false)
                || NightModeControllerWrapper.isNightMode();
        attrArray.recycle();
    }

    private void applyAttrs(Context context, AttributeSet attrs) {
        // Reads the framework Preference layout attribute from the XML attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, com.android.internal.R.styleable.Preference);

        // Falls back to layout_vidio_preference.
        int layoutResId = a.getResourceId(com.android.internal.R.styleable.Preference_layout,
                R.layout.layout_vidio_preference);
        a.recycle();
        setLayoutResource(layoutResId);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ThemeUtils.setNightMode(getContext(), view, 0);
        mGuideAnim = view.findViewById(R.id.guide_anim);
        if (mDarkTheme) {
            mGuideAnim.setAnimation(R.raw.xspace_verify_anim_night);
        } else {
            mGuideAnim.setAnimation(R.raw.xspace_verify_anim);
        }
        mGuideAnim.loop(true);
        mGuideAnim.setScale(1.0f);
        // When playback is requested, a running animation is paused and restarted and a stopped
        // one is started. When it is not requested, a running animation is paused.
        if (mStartPlayed) {
            if (null != mGuideAnim) {
                if (mGuideAnim.isAnimating()) {
                    mGuideAnim.pauseAnimation();
                    mGuideAnim.playAnimation();
                } else {
                    mGuideAnim.playAnimation();
                }
            }
        } else {
            if (null != mGuideAnim && mGuideAnim.isAnimating()) {
                mGuideAnim.pauseAnimation();
            }
        }
    }

    /**
     * Only clears the flag, so a running animation keeps going until the next bind.
     */
    public void pauseAnim() {
        mStartPlayed = false;
    }

    /**
     * Only sets the flag, so playback begins at the next bind.
     */
    public void startAnim() {
        mStartPlayed = true;
    }
}
