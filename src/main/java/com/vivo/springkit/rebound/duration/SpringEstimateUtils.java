package com.vivo.springkit.rebound.duration;

import android.content.Context;

import com.vivo.springkit.rebound.Spring;
import com.vivo.springkit.rebound.SpringConfig;
import com.vivo.springkit.utils.VivoUtils;

/**
 * Estimates how long a spring takes to come to rest by running a copy of it frame by frame at the
 * display's refresh rate.
 */
public class SpringEstimateUtils {
    private final Spring mSpring = new Spring();
    private final double mFrameSec;

    public SpringEstimateUtils(Context context) {
        mSpring.setContext(context);
        mFrameSec = 1.0 / VivoUtils.getRefreshRate(context);
    }

    public void setParams(double start, double end, double velocity, SpringConfig config,
                          double restDisplacementThreshold, double restSpeedThreshold) {
        mSpring.setSpringConfig(config);
        mSpring.setCurrentValue(start);
        mSpring.setVelocity(velocity);
        mSpring.setRestDisplacementThreshold(restDisplacementThreshold);
        mSpring.setRestSpeedThreshold(restSpeedThreshold);
        mSpring.setEndValue(end);
    }

    /**
     * @return the time in milliseconds until the spring given to setParams() is at rest.
     */
    public double getEstimatedDuration() {
        double seconds = 0;
        while (!mSpring.isAtRest()) {
            mSpring.advance(mFrameSec);
            seconds += mFrameSec;
        }
        return seconds * 1000;
    }
}
