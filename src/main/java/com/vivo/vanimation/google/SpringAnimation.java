/*
 * Couples a SpringForce to DynamicAnimation. start() refuses to run until the spring has a final
 * position, then derives the spring's rest thresholds from the minimum visible change. Each frame,
 * updateValueAndVelocity() first applies any target that animateToFinalPosition() stored during
 * the run. It then asks the spring for the state after deltaT and clamps the value to the bounds.
 * Once the spring reports equilibrium, it snaps to the final position and ends the run.
 */
package com.vivo.vanimation.google;

import android.util.AndroidRuntimeException;
import android.util.Property;

/**
 * A DynamicAnimation driven by a SpringForce towards the spring's final position.
 */
public final class SpringAnimation extends DynamicAnimation {
    private static final float UNSET = Float.MAX_VALUE;
    // Motion within three quarters of the smallest visible change counts as settled.
    private static final float THRESHOLD_MULTIPLIER = 0.75f;
    private SpringForce mSpring = null;
    private float mPendingPosition = UNSET;

    public SpringAnimation(FloatValueHolder floatValueHolder) {
        super(floatValueHolder);
    }

    public SpringAnimation(Object object, Property property) {
        super(object, property);
    }

    public SpringForce getSpring() {
        return mSpring;
    }

    public SpringAnimation setSpring(SpringForce force) {
        mSpring = force;
        return this;
    }

    @Override
    public void start() {
        // Double.MAX_VALUE is SpringForce's default for an unset final position.
        if (mSpring == null || mSpring.mFinalPosition == Double.MAX_VALUE) {
            throw new AndroidRuntimeException("Final position of the spring must be set before the animation starts");
        }
        // Example: for View.ALPHA, 1/256 × 0.75 ≈ 0.0029 becomes the value threshold, and
        // SpringForce makes the velocity threshold 62.5 times that, about 0.18 per second.
        mSpring.setValueThreshold(getMinimumVisibleChange() * THRESHOLD_MULTIPLIER);
        super.start();
    }

    /**
     * Starts the animation towards finalPosition, or, while it runs, turns it there from the next
     * frame on.
     */
    public void animateToFinalPosition(float finalPosition) {
        if (isRunning()) {
            // The target is only stored here. The next frame applies it, and the run goes on from
            // its current value and velocity.
            mPendingPosition = finalPosition;
        } else {
            if (mSpring == null) {
                mSpring = new SpringForce();
            }
            mSpring.setFinalPosition(finalPosition);
            start();
        }
    }

    /**
     * Ends a running animation at once at its final position.
     */
    public void skipToEnd() {
        if (!isRunning()) {
            return;
        }
        if (mPendingPosition != UNSET) {
            mSpring.setFinalPosition(mPendingPosition);
            mPendingPosition = UNSET;
        }
        mValue = mSpring.getFinalPosition();
        mVelocity = 0;
        setPropertyValue(mValue);
        endAnimationInternal(false);
    }

    @Override
    boolean updateValueAndVelocity(long deltaT) {
        if (mPendingPosition != UNSET) {
            mSpring.setFinalPosition(mPendingPosition);
            mPendingPosition = UNSET;
        }
        DynamicAnimation.MassState massState = mSpring.updateValues(mValue, mVelocity, deltaT);
        // The clamped value, not the spring's own value, is what the equilibrium test below
        // checks.
        mValue = Math.max(Math.min(massState.mValue, mMaxValue), mMinValue);
        mVelocity = massState.mVelocity;
        if (mSpring.isAtEquilibrium(mValue, mVelocity)) {
            mValue = mSpring.getFinalPosition();
            mVelocity = 0;
            return true;
        }
        return false;
    }
}
