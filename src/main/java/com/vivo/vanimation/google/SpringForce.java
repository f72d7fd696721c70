package com.vivo.vanimation.google;

/**
 * A damped spring of unit mass pulling towards its final position, solved in closed form.
 */
public final class SpringForce implements Force {
    // Velocity threshold = value threshold per 16 ms frame.
    private static final double VELOCITY_THRESHOLD_MULTIPLIER = 1000.0 / 16.0;
    private double mNaturalFreq = Math.sqrt(1500.0);
    private double mDampingRatio = 0.5;
    double mFinalPosition = Double.MAX_VALUE;
    private double mValueThreshold;
    private double mVelocityThreshold;
    private final DynamicAnimation.MassState mMassState = new DynamicAnimation.MassState();

    public SpringForce() {
    }

    public void setStiffness(float stiffness) {
        mNaturalFreq = Math.sqrt(stiffness);
    }

    public float getStiffness() {
        return (float) (mNaturalFreq * mNaturalFreq);
    }

    public void setDampingRatio(float dampingRatio) {
        mDampingRatio = dampingRatio;
    }

    public float getDampingRatio() {
        return (float) mDampingRatio;
    }

    void setFinalPosition(float finalPosition) {
        mFinalPosition = finalPosition;
    }

    float getFinalPosition() {
        return (float) mFinalPosition;
    }

    void setValueThreshold(double threshold) {
        mValueThreshold = Math.abs(threshold);
        mVelocityThreshold = mValueThreshold * VELOCITY_THRESHOLD_MULTIPLIER;
    }

    @Override
    public float getAcceleration(float lastDisplacement, float lastVelocity) {
        lastDisplacement -= getFinalPosition();
        double k = mNaturalFreq * mNaturalFreq;
        double c = 2 * mNaturalFreq * mDampingRatio;
        return (float) (-k * lastDisplacement - c * lastVelocity);
    }

    @Override
    public boolean isAtEquilibrium(float value, float velocity) {
        return Math.abs(velocity) < mVelocityThreshold
                && Math.abs(value - getFinalPosition()) < mValueThreshold;
    }

    /**
     * Where a mass at lastValue with lastVelocity is after timeElapsed milliseconds.
     */
    DynamicAnimation.MassState updateValues(double lastValue, double lastVelocity, long timeElapsed) {
        double t = timeElapsed / 1000.0;
        double x0 = lastValue - mFinalPosition;
        double v0 = lastVelocity;
        double w = mNaturalFreq;
        double z = mDampingRatio;
        double x, v;
        if (z > 1) {
            // Overdamped: x = A e^(g1 t) + B e^(g2 t) with two real decay rates.
            double g1 = -z * w - w * Math.sqrt(z * z - 1);
            double g2 = -z * w + w * Math.sqrt(z * z - 1);
            double a = (v0 - g2 * x0) / (g1 - g2);
            double b = x0 - a;
            x = a * Math.exp(g1 * t) + b * Math.exp(g2 * t);
            v = a * g1 * Math.exp(g1 * t) + b * g2 * Math.exp(g2 * t);
        } else if (z == 1) {
            // Critically damped: x = (A + B t) e^(-w t).
            double b = v0 + w * x0;
            x = (x0 + b * t) * Math.exp(-w * t);
            v = (b - w * (x0 + b * t)) * Math.exp(-w * t);
        } else {
            // Underdamped: a sine of the damped frequency inside a decaying envelope.
            double wd = w * Math.sqrt(1 - z * z);
            double s = (z * w * x0 + v0) / wd;
            double e = Math.exp(-z * w * t);
            x = e * (x0 * Math.cos(wd * t) + s * Math.sin(wd * t));
            v = -z * w * x + e * wd * (s * Math.cos(wd * t) - x0 * Math.sin(wd * t));
        }
        mMassState.mValue = (float) (x + mFinalPosition);
        mMassState.mVelocity = (float) v;
        return mMassState;
    }
}
