package com.vivo.springkit.rebound;

import android.content.Context;

import com.vivo.springkit.utils.VivoUtils;

/**
 * A damped harmonic oscillator of unit mass: acceleration = tension * (end - position) - friction *
 * velocity. advance() integrates it with fixed 1 ms RK4 steps.
 */
public class Spring {
    private static final double SOLVER_TIMESTEP_SEC = 0.001;
    private SpringConfig mSpringConfig;
    private double mPosition;
    private double mVelocity;
    private double mEndValue;
    private double mRestSpeedThreshold = 0.005;
    private double mRestDisplacementThreshold = 0.005;
    // One advance covers at most four frames, so a stalled frame slows the spring instead of
    // making it jump.
    private double mMaxDeltaTimeSec = 0.064;
    private double mTimeAccumulator;

    public void setContext(Context context) {
        mMaxDeltaTimeSec = 4.0 / VivoUtils.getRefreshRate(context);
    }

    public void setSpringConfig(SpringConfig springConfig) {
        mSpringConfig = springConfig;
    }

    /**
     * Places the spring at value and at rest there; set the velocity and end value afterwards.
     */
    public void setCurrentValue(double value) {
        mPosition = value;
        mTimeAccumulator = 0;
        setAtRest();
    }

    public double getCurrentValue() {
        return mPosition;
    }

    public void setEndValue(double endValue) {
        mEndValue = endValue;
    }

    public void setVelocity(double velocity) {
        mVelocity = velocity;
    }

    public double getVelocity() {
        return mVelocity;
    }

    public void setRestSpeedThreshold(double restSpeedThreshold) {
        mRestSpeedThreshold = restSpeedThreshold;
    }

    public void setRestDisplacementThreshold(double restDisplacementThreshold) {
        mRestDisplacementThreshold = restDisplacementThreshold;
    }

    /**
     * At rest when slower than the speed threshold and within the displacement threshold of the end
     * value; a spring without tension (a pure friction fling) needs only to be slow enough.
     */
    public boolean isAtRest() {
        return Math.abs(mVelocity) < mRestSpeedThreshold
                && (Math.abs(mEndValue - mPosition) <= mRestDisplacementThreshold || mSpringConfig.tension == 0);
    }

    public void setAtRest() {
        mEndValue = mPosition;
        mVelocity = 0;
    }

    /**
     * Moves the spring on by realDeltaTime seconds; once it comes to rest it snaps to the end value
     * (when it has tension) and stops.
     */
    public void advance(double realDeltaTime) {
        if (isAtRest()) {
            return;
        }
        mTimeAccumulator += Math.min(realDeltaTime, mMaxDeltaTimeSec);
        final double h = SOLVER_TIMESTEP_SEC;
        while (mTimeAccumulator >= h) {
            mTimeAccumulator -= h;
            double x = mPosition, v = mVelocity;
            double aa = acceleration(x, v);
            double bv = v + aa * h / 2, ba = acceleration(x + v * h / 2, bv);
            double cv = v + ba * h / 2, ca = acceleration(x + bv * h / 2, cv);
            double dv = v + ca * h, da = acceleration(x + cv * h, dv);
            mPosition = x + (v + 2 * (bv + cv) + dv) * h / 6;
            mVelocity = v + (aa + 2 * (ba + ca) + da) * h / 6;
        }
        if (isAtRest()) {
            if (mSpringConfig.tension > 0) {
                mPosition = mEndValue;
            }
            mVelocity = 0;
        }
    }

    private double acceleration(double position, double velocity) {
        return mSpringConfig.tension * (mEndValue - position) - mSpringConfig.friction * velocity;
    }
}
