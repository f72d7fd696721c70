/*
 * Runs a float from frame to frame. start() registers the animation as a frame callback with the
 * ChoreographerManager. Each doAnimationFrame() hands the elapsed time to the subclass's
 * updateValueAndVelocity(), writes mValue to the target and tells the update listeners.
 * endAnimationInternal() unregisters, clears the start state and tells the end listeners. mValue
 * and mVelocity are shared with subclasses, which change them inside updateValueAndVelocity(). The
 * first frame after start() only records its time and writes the start value, so motion begins on
 * the second frame.
 */
package com.vivo.vanimation.google;

import android.util.Property;
import android.view.View;

import com.vivo.vanimation.choreographer.ChoreographerManager;

import java.util.ArrayList;

/**
 * Moves a float, a FloatValueHolder's value or a Property of a target, frame by frame on the
 * ChoreographerManager until the subclass's physics says it has ended.
 */
public abstract class DynamicAnimation implements ChoreographerManager.AnimationFrameCallback {

    public interface OnAnimationEndListener {
        void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity);
    }

    public interface OnAnimationUpdateListener {
        void onAnimationUpdate(DynamicAnimation animation, float value, float velocity);
    }

    static final class MassState {
        float mValue;
        float mVelocity;
    }

    final Object mTarget;
    /** Null when the target is a FloatValueHolder. */
    final Property mProperty;
    float mValue;
    float mVelocity;
    /**
     * Together with mMinValue this spans the whole float range by default, so a subclass that
     * clamps to these bounds cuts nothing unless they are set.
     */
    float mMaxValue = Float.MAX_VALUE;
    float mMinValue = -Float.MAX_VALUE;
    boolean mStartValueIsSet = false;
    boolean mRunning = false;
    /**
     * Zero means no frame has been seen since start(), and doAnimationFrame() handles that frame
     * as the first.
     */
    private long mLastFrameTime = 0;
    private float mMinVisibleChange;
    private final ArrayList<OnAnimationEndListener> mEndListeners = new ArrayList<>();
    private final ArrayList<OnAnimationUpdateListener> mUpdateListeners = new ArrayList<>();

    DynamicAnimation(FloatValueHolder holder) {
        this(holder, null);
    }

    /**
     * The property is compared by identity against the View constants. A FloatValueHolder (null
     * property) or any other property gets 1.
     */
    DynamicAnimation(Object target, Property property) {
        mTarget = target;
        mProperty = property;
        // The smallest change worth drawing: a pixel, or less for alpha, rotation and scale.
        if (property == View.ALPHA) {
            mMinVisibleChange = 1f / 256;
        } else if (property == View.ROTATION || property == View.ROTATION_X || property == View.ROTATION_Y) {
            mMinVisibleChange = 0.1f;
        } else if (property == View.SCALE_X || property == View.SCALE_Y) {
            mMinVisibleChange = 1f / 500;
        } else {
            mMinVisibleChange = 1f;
        }
    }

    public void setStartValue(float startValue) {
        mValue = startValue;
        mStartValueIsSet = true;
    }

    public void setStartVelocity(float startVelocity) {
        mVelocity = startVelocity;
    }

    public void setMaxValue(float max) {
        mMaxValue = max;
    }

    public void setMinValue(float min) {
        mMinValue = min;
    }

    public void setMinimumVisibleChange(float minimumVisibleChange) {
        mMinVisibleChange = minimumVisibleChange;
    }

    public float getMinimumVisibleChange() {
        return mMinVisibleChange;
    }

    public void addEndListener(OnAnimationEndListener listener) {
        // A listener that is already in the list, by equals(), is not added a second time.
        if (!mEndListeners.contains(listener)) {
            mEndListeners.add(listener);
        }
    }

    public void addUpdateListener(OnAnimationUpdateListener listener) {
        if (!mUpdateListeners.contains(listener)) {
            mUpdateListeners.add(listener);
        }
    }

    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Starts from the set start value, or else from the property's current value; the first frame
     * only stamps the time.
     */
    public void start() {
        // A second start() during a run changes nothing, not even the value.
        if (mRunning) {
            return;
        }
        mRunning = true;
        // Without setStartValue() the run begins from the target's present value.
        // endAnimationInternal() clears the flag, so each new run needs the start value set again.
        if (!mStartValueIsSet) {
            mValue = getPropertyValue();
        }
        mLastFrameTime = 0;
        ChoreographerManager.getInstance().addFrameCallback(this);
    }

    public void cancel() {
        if (mRunning) {
            endAnimationInternal(true);
        }
    }

    @Override
    public void doAnimationFrame(long frameTime) {
        if (mLastFrameTime == 0) {
            mLastFrameTime = frameTime;
            setPropertyValue(mValue);
            return;
        }
        // Example: frame times 1000 and 1016 give deltaT 16.
        long deltaT = frameTime - mLastFrameTime;
        mLastFrameTime = frameTime;
        boolean finished = updateValueAndVelocity(deltaT);
        // The value is written before the end check, so the last value reaches the target and the
        // update listeners before any end listener runs.
        setPropertyValue(mValue);
        if (finished) {
            endAnimationInternal(false);
        }
    }

    /**
     * Advances mValue and mVelocity by deltaT milliseconds; returns true when the motion is over.
     */
    abstract boolean updateValueAndVelocity(long deltaT);

    void endAnimationInternal(boolean canceled) {
        mRunning = false;
        ChoreographerManager.getInstance().removeFrameCallback(this);
        mLastFrameTime = 0;
        mStartValueIsSet = false;
        // The loop runs over a copy, so a listener may add or remove listeners during its
        // callback.
        for (OnAnimationEndListener listener : new ArrayList<>(mEndListeners)) {
            listener.onAnimationEnd(this, canceled, mValue, mVelocity);
        }
    }

    void setPropertyValue(float value) {
        if (mProperty == null) {
            ((FloatValueHolder) mTarget).setValue(value);
        } else {
            mProperty.set(mTarget, value);
        }
        for (OnAnimationUpdateListener listener : new ArrayList<>(mUpdateListeners)) {
            // Listeners get mValue rather than the argument; every call in these classes passes
            // mValue.
            listener.onAnimationUpdate(this, mValue, mVelocity);
        }
    }

    private float getPropertyValue() {
        if (mProperty == null) {
            return ((FloatValueHolder) mTarget).getValue();
        }
        // The property must hold a Float, or this cast throws.
        return ((Float) mProperty.get(mTarget)).floatValue();
    }
}
