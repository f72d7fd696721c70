/*
 * Chains animations of one target into stages that run one after another, with each stage linked
 * to its neighbours through mAfterSystem and mBeforeSystem. after() clones the current stage into
 * the next one. callAfter starts that next stage once this stage's driver reports finished, after
 * handing over the last value of each shared property. The chain-wide start, stop and finish
 * helpers walk these links.
 */
package com.vivo.vanimation.base;

import android.util.Property;

import com.vivo.vanimation.animation.CalculateAnimation;
import com.vivo.vanimation.animation.PropertyAnimation;
import com.vivo.vanimation.utils.LogKit;

import java.util.AbstractMap;

public abstract class SequenceAnimation<T> extends BaseVAnimation<T> {

    private static final String TAG = "SequenceAnimation";
    private SequenceAnimation<T> mAfterSystem;
    private SequenceAnimation<T> mBeforeSystem;

    public SequenceAnimation(final T target, final BaseAnimListener callback) {
        super(target, callback);
    }

    public SequenceAnimation(final T target) {
        super(target);
    }

    /**
     * Builds the next stage only once; repeated calls return the same clone, whose back link
     * points here.
     */
    @Override
    public SequenceAnimation<T> after() {
        if (mAfterSystem == null) {
            mAfterSystem = clone();
            mAfterSystem.setBefore(this);
        }
        return mAfterSystem;
    }

    /**
     * Returns the previous stage. The first stage has none, so there it logs and throws
     * IllegalArgumentException.
     */
    @Override
    public SequenceAnimation before() {
        if (mBeforeSystem == null) {
            LogKit.d(TAG, "The number of 'before' is greater than 'after'!");
            throw new IllegalArgumentException("The number of 'before' is greater than 'after'!");
        }
        return mBeforeSystem;
    }

    private void setBefore(final SequenceAnimation object) {
        mBeforeSystem = object;
    }

    @Override
    protected SequenceAnimation<T> clone() {
        return (SequenceAnimation<T>) super.clone();
    }


    @Override
    protected void callAfter() {

        if (mVAnimationDriver.isFinish() && mAfterSystem != null) {

            LogKit.d(TAG, "Finish = true");

            passParameters();

            mAfterSystem.start();
        }
    }

    /**
     * For each property animated by both this stage and the next, the next stage's list receives
     * the value of this stage's last animation, so a SCALE_X whose last animation holds 1.5 passes
     * 1.5 on. Properties that only one stage animates are skipped.
     */
    private void passParameters() {
        if (mAfterSystem != null) {
            // The cast makes keySet bind to AbstractMap and return a plain Set rather than
            // ConcurrentHashMap's own key-set view type.
            for (Property p : ((AbstractMap<Property, CalculateAnimation>) mAnimationMap).keySet()) {
                CalculateAnimation formerList = mAnimationMap.get(p);
                CalculateAnimation rearAList = mAfterSystem.mAnimationMap.get(p);
                if (rearAList != null) {
                    PropertyAnimation pAnimation = formerList.getLastAnimation();
                    if (pAnimation != null) {
                        LogKit.d(TAG, "setValue =" + pAnimation.getValue());
                        rearAList.setValue(pAnimation.getValue());
                    }
                }
            }
        }

    }


    /**
     * Walks back to the first stage and starts the chain there, whichever stage it is called on.
     */
    @Override
    public void startForAfter() {
        SequenceAnimation object = this;

        while (object.mBeforeSystem != null) {
            object = object.mBeforeSystem;
        }

        object.start();
    }

    /**
     * Stops this stage and every later one; earlier stages are left alone.
     */
    @Override
    public void stopForAfter() {
        SequenceAnimation object = this;
        object.stopSelf();
        while (true) {
            object = object.mAfterSystem;
            if (object == null) {
                break;
            }
            object.stopSelf();
        }
    }


    /**
     * True only when this stage and every later one report finished.
     */
    @Override
    public boolean isAllFinish() {
        SequenceAnimation object = this;
        boolean isAllFinish = object.isFinish();

        while (true) {
            object = object.mAfterSystem;
            if (object == null) {
                break;
            }
            isAllFinish &= object.isFinish();
        }

        return isAllFinish;
    }

}
