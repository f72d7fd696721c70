/*
 * Abstract animation of one target that keeps a CalculateAnimation per Property in the inherited
 * mAnimationMap and is driven by a VAnimationDriver. All animation(...) overloads funnel into the
 * six-argument form. That form resolves duration and interpolator, wraps them in a
 * PropertyAnimation and registers it through addAnimation, which moves an idle driver to prepare.
 * start() starts the driver and every property's animations. Each update(dt) then advances all of
 * them, writes values to the target, fires update callbacks and runs clean(). clean() ends the
 * driver and notifies mBaseAnimListener once every property has cleared. Subclasses supply the
 * chaining hooks and callAfter().
 */
package com.vivo.vanimation.base;

import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.os.SystemClock;
import android.util.Property;

import com.vivo.vanimation.animation.AnimationState;
import com.vivo.vanimation.animation.CalculateAnimation;
import com.vivo.vanimation.animation.PropertyAnimation;
import com.vivo.vanimation.animation.PropertyListener;
import com.vivo.vanimation.utils.AnimatorUtils;
import com.vivo.vanimation.utils.LogKit;

import java.util.Iterator;
import java.util.Map;

public abstract class BaseVAnimation<T> extends ObjectAnimation<T> {

    private static final String TAG = "BaseVAnimation";
    /**
     * The duration time is dynamic
     */
    public static final int DYNA_DURATION_TIME = Integer.MAX_VALUE;

    protected BaseAnimListener mBaseAnimListener = null;

    protected VAnimationDriver mVAnimationDriver;

    /**
     * Uptime at which elapsed time was last deducted from the dynamic budget.
     */
    protected long mLastDynaTime = 0;
    /**
     * Uptime of the most recent start(); it stays -1 until start() runs.
     */
    protected long mStartTime = -1;
    /**
     * Remaining dynamic budget in ms, where -1 means unset and is lazily replaced by mDuration in
     * getDynaDuration().
     */
    private long mDynaDuration = -1;

    /**
     * Stored as a string by setThresholdValue() and handed to each
     * CalculateAnimation.inThreshold().
     */
    private String mAnimationThreshold = null;

    /**
     * The driver is created idle, so the first addAnimation() moves it to prepare.
     */
    public BaseVAnimation(T target) {
        super(target);
        mVAnimationDriver = new VAnimationDriver(mTarget, this);
        mVAnimationDriver.setIdle();
    }

    public BaseVAnimation(T target, BaseAnimListener baseAnimListener) {
        super(target);
        mVAnimationDriver = new VAnimationDriver(mTarget, this);
        mVAnimationDriver.setIdle();
        mBaseAnimListener = baseAnimListener;
    }

    /**
     * curValue serves as the end value, the start value is read from the target through
     * property.get, and the evaluator is picked from curValue's runtime class.
     */
    public final BaseVAnimation<T> animation(Property property, Object curValue) {
        return animation(property, curValue, AnimatorUtils.getEvaluatorByClass(curValue));
    }

    public final BaseVAnimation<T> animation(Property property, Object curValue, long duration) {
        return animation(property, curValue, duration, AnimatorUtils.getEvaluatorByClass(curValue));
    }

    /**
     * A duration of 0 here means the duration is resolved from the property's custom duration or
     * mDuration.
     */
    public final BaseVAnimation<T> animation(Property property, Object curValue, TimeInterpolator interpolator) {
        return animation(property, curValue, 0, interpolator);
    }

    public final BaseVAnimation<T> animation(Property property, Object curValue, long duration, TimeInterpolator interpolator) {
        return animation(property, property.get(mTarget), curValue, duration, AnimatorUtils.getEvaluatorByClass(curValue), interpolator);
    }

    public final BaseVAnimation<T> animation(Property property, Object curValue, TypeEvaluator evaluator) {
        return animation(property, curValue, 0, evaluator);
    }

    /**
     * Unlike the other overloads, curValue is the explicit start value here, and a null
     * interpolator falls back to the defaults.
     */
    public final BaseVAnimation<T> animation(Property property, Object curValue, Object targetValue, TypeEvaluator evaluator) {
        return animation(property, curValue, targetValue, 0, evaluator, null);
    }

    public final BaseVAnimation<T> animation(Property property, Object curValue, long duration, TypeEvaluator evaluator) {
        LogKit.d("jdoe", "start=" + property.get(mTarget));
        return animation(property, property.get(mTarget), curValue, duration, evaluator, null);
    }

    /**
     * Resolves durationMode as 0 for default, 1 for custom and 2 for dynamic. For example, passing
     * DYNA_DURATION_TIME with 300 ms of budget left gives duration 300 and mode 2. Passing 0 with
     * a custom 500 already on the property's first animation gives 500 and mode 0.
     */
    public final BaseVAnimation<T> animation(Property property, Object startValue, Object targetValue, long duration, TypeEvaluator evaluator, TimeInterpolator interpolator) {

        // Duration mode: 0 = default, 1 = custom duration, 2 = dynamic duration
        int durationMode = 0;
        // A dynamic budget of 0 aborts the call without adding anything, so a spent budget
        // silently drops the animation.
        if (duration == DYNA_DURATION_TIME) {
            duration = getDynaDuration();
            if (0 == duration) {
                LogKit.i(TAG, "Dynamic duration is 0! Failed to add animation.");
                return this;
            } else if (duration > 0) {
                durationMode = 2;
            }
        }
        // A non-positive duration first reuses the property's existing custom duration and then
        // falls back to mDuration.
        if (duration <= 0) {
            duration = getDuration(property);
            if (duration <= 0) {
                duration = mDuration;
            }
        } else {
            LogKit.d(TAG, "Set custom duration:" + duration);
            // The explicit duration is pushed onto the property's existing CalculateAnimation, if
            // there is one, before the new animation joins it.
            setDuration(property, duration);
            if (durationMode != 2) {
                durationMode = 1;
            }
        }


        // An inherited interpolator is flagged as not custom, so getInterpolator() does not later
        // treat it as an explicit choice.
        boolean isCusInterpolator = true;
        if (interpolator == null) {
            interpolator = getInterpolator(property);
            if (interpolator == null) {
                interpolator = mInterpolator;
            }
            isCusInterpolator = false;
        } else {
            LogKit.d(TAG, "Set custom interpolator:" + interpolator);
            setInterpolator(property, interpolator);
        }
        // durationMode and the interpolator flag are set before registration so that later
        // getDuration() and getInterpolator() calls on this property can see them.
        PropertyAnimation baseAnimation = new PropertyAnimation(mTarget, property,
                startValue, targetValue, duration, evaluator, interpolator);
        baseAnimation.setDurationMode(durationMode);
        baseAnimation.setIsCusInterpolator(isCusInterpolator);
        addAnimation(property, baseAnimation);

        LogKit.d(TAG, property.getName() + " : startValue=" + startValue + " , targetValue=" + targetValue);
        return this;
    }

    @Override
    public PropertyAnimation addAnimation(Property property, PropertyAnimation animation) {
        // When the driver reports disableRunning(), it is put back into prepare so that newly
        // added work can run.
        if (mVAnimationDriver.disableRunning()) {
            mVAnimationDriver.setPrepare();
        }
        return super.addAnimation(property, animation);
    }

    @Override
    public ObjectAnimation setAnimationDelay(long delay) {
        return (BaseVAnimation)super.setAnimationDelay(delay);
    }

    @Override
    public BaseVAnimation setAnimationDuration(long duration) {
        return (BaseVAnimation) super.setAnimationDuration(duration);
    }

    @Override
    public BaseVAnimation setAnimationInterpolator(TimeInterpolator interpolator) {
        return (BaseVAnimation) super.setAnimationInterpolator(interpolator);
    }

    /**
     * Only the property in mNearbyProperty is affected. mDelay is clamped to zero or more, while
     * the unclamped delay is what reaches setDelayNearby.
     */
    public BaseVAnimation<T> setDelay(long delay) {
        if (mNearbyProperty == null) {
            LogKit.e(TAG, "Null for nearby property");
            return this;
        }
        mDelay = Math.max(0L, delay);
        mAnimationMap.get(mNearbyProperty).setDelayNearby(delay);
        return this;
    }

    /**
     * Get property target's custom duration
     * @return the custom duration, or 0 if none is set
     */
    public long getDuration(Property property) {
        PropertyAnimation baseAnimation = getFirstAnimation(property);
        if (baseAnimation != null && baseAnimation.isCustomDuration()) {
            return baseAnimation.getDuration();
        }
        return 0;
    }

    /**
     * Get the interpolator of the property which is set something.
     * @return the interpolator. The result maybe null.
     */
    public TimeInterpolator getInterpolator(Property property) {
        PropertyAnimation baseAnimation = getFirstAnimation(property);
        if (baseAnimation != null &&  baseAnimation.isCusInterpolator()) {
            return baseAnimation.getInterpolator();
        }
        return null;
    }

    /**
     * Set a property's duration
     */
    public BaseVAnimation<T> setDuration(Property property, long duration) {
        // Non-positive durations are ignored, and nothing happens when the property has no
        // animation yet.
        if (duration <= 0) {
            return this;
        }
        PropertyAnimation baseAnimation = getFirstAnimation(property);
        if (baseAnimation == null) {
            LogKit.e(TAG, "No animation right now!");
            return this;
        }
        mAnimationMap.get(property).setDuration(duration);
        return this;
    }

    public BaseVAnimation<T> setInterpolator(Property property, TimeInterpolator interpolator) {
        if (interpolator == null) {
            return this;
        }
        PropertyAnimation baseAnimation = getFirstAnimation(property);
        if (baseAnimation == null) {
            LogKit.e(TAG, "No animation right now!");
            return this;
        }
        // Compares by identity, so only a different interpolator instance replaces the current
        // one.
        if (baseAnimation.getInterpolator() != interpolator) {
            mAnimationMap.get(property).setInterpolator(interpolator);
        }

        return this;
    }

    @Override
    public BaseVAnimation<T> setRepeatCount(int count) {
        if (mNearbyProperty == null) {
            LogKit.e(TAG, "Null for nearby property");
            return this;
        }
        // As in setDelay, the stored count is clamped at 0 while the raw count goes to the
        // CalculateAnimation.
        mRepeatCount = Math.max(0, count);
        mAnimationMap.get(mNearbyProperty).setRepeatCount(count);
        return this;
    }

    @Override
    public BaseVAnimation<T> setRepeatMode(int repeatMode) {
        if (mNearbyProperty == null) {
            LogKit.e(TAG, "Null for nearby property");
            return this;
        }
        mRepeatMode = repeatMode;
        mAnimationMap.get(mNearbyProperty).setRepeatMode(repeatMode);
        return this;
    }

    /**
     * Returns the first entry of the property's CalculateAnimation, or null when the property has
     * none or the list is empty.
     */
    public PropertyAnimation getFirstAnimation(Property property) {
        CalculateAnimation result = mAnimationMap.get(property);
        if (result != null && result.size() >= 1) {
            return result.get(0);
        }
        return null;
    }

    @Override
    public void addListener(Property property, PropertyListener listener) {
        super.addListener(property, listener);
        AnimationState state = mListenerMap.get(property);
        addState(state);
    }

    @Override
    public BaseVAnimation<T> addListener(Property property, PropertyListener.VAnimationStateStart listener) {
        return (BaseVAnimation) super.addListener(property, listener);
    }

    @Override
    public BaseVAnimation<T> addListener(Property property, PropertyListener.VAnimationStateUpdate listener) {
        return (BaseVAnimation) super.addListener(property, listener);
    }

    @Override
    public BaseVAnimation<T> addListener(Property property, PropertyListener.VAnimationStateStop listener) {
        return (BaseVAnimation) super.addListener(property, listener);
    }

    @Override
    public BaseVAnimation<T> addListener(Property property, PropertyListener.VAnimationStateEnd listener) {
        return (BaseVAnimation) super.addListener(property, listener);
    }

    @Override
    public BaseVAnimation<T> addListener(Property property, PropertyListener.VAnimationStatePause listener) {
        return (BaseVAnimation) super.addListener(property, listener);
    }

    @Override
    public BaseVAnimation<T> addListener(Property property, PropertyListener.VAnimationStateInterrupt listener) {
        return (BaseVAnimation) super.addListener(property, listener);
    }

    @Override
    public void removeListener(Property property) {
        super.removeListener(property);
        AnimationState state = mListenerMap.get(property);
        removeState(state);
    }

    @Override
    public void start() {
        LogKit.i(TAG, "BaseAnimation start");
        mVAnimationDriver.start();
        mStartTime = SystemClock.uptimeMillis();
        for (Map.Entry<Property, CalculateAnimation> entry : mAnimationMap.entrySet()) {
            CalculateAnimation baseAnimations = entry.getValue();
            if (!baseAnimations.start()) {
                super.interrupt(entry.getKey());
            }
        }
    }

    /**
     * Set the useful time for this animation.
     * It's dynamic time, so you have to calculate it yourself.
     */
    public BaseVAnimation<T> setDynaDuration(long durationTime) {
        mDynaDuration = durationTime;
        Iterator<CalculateAnimation> iterator = mAnimationMap.values().iterator();
        while (iterator.hasNext()) {
            CalculateAnimation dynaAnim = iterator.next();
            dynaAnim.setDynaDuration(mDynaDuration);
        }
        return this;
    }

    /**
     * Every call deducts elapsed time from the budget, so calling it is not free of side effects.
     * Suppose the budget is 1000, the driver started at 5000, mLastDynaTime is 4000 and now is
     * 5200. The charge starts from 5000, leaving 800, and mLastDynaTime becomes 5200. While the
     * driver is not running, no time is charged.
     */
    public long getDynaDuration() {
        if (mDynaDuration == -1) {
            mDynaDuration = mDuration;
        }
        long now = SystemClock.uptimeMillis();
        long result = 0;
        if (!mVAnimationDriver.isRunning()) {
            mLastDynaTime = now;
        } else {
            long startTime = mVAnimationDriver.getStartTime();
            if (mLastDynaTime < startTime) {
                mLastDynaTime = startTime;
            }
        }
        LogKit.d(TAG, "start(" + mLastDynaTime + ") - current(" + now + ") = " + (now - mLastDynaTime));
        mDynaDuration -= (now - mLastDynaTime);
        mLastDynaTime = now;
        // A remaining budget below AnimatorUtils.sMaxDeltaTimeSec is reported as 0, which makes
        // animation(...) refuse to add.
        if (mDynaDuration >= AnimatorUtils.sMaxDeltaTimeSec) {
            result = mDynaDuration;
        }
        return result;
    }

    /**
     * Clean the dyna cache.
     */
    public void cleanDynaDuration() {
        mDynaDuration = -1;
    }

    @Override
    public void resume() {
        LogKit.i(TAG, "BaseAnimation resume");
    }

    @Override
    public void update(long dt) {
        Iterator<CalculateAnimation> iterator = mAnimationMap.values().iterator();
        while (iterator.hasNext()){
            CalculateAnimation baseAnimations = iterator.next();
            baseAnimations.advance(dt);
        }
        apply();
        iterator = mAnimationMap.values().iterator();
        while (iterator.hasNext()) {
            updateCall(iterator.next().getProperty());
        }
        clean();
    }

    /**
     * The &= operator evaluates clear() on every entry without short-circuiting. An empty map
     * counts as finished, and callAfter() runs on every frame whether or not the animation ended.
     */
    protected void clean() {
        boolean flag = true;
        Iterator<CalculateAnimation> iterator = mAnimationMap.values().iterator();
        while (iterator.hasNext()) {
            flag &= iterator.next().clear();
        }
        if (flag) {
            mVAnimationDriver.setEnd();
            if (mBaseAnimListener != null) {
                mBaseAnimListener.onAnimationEnd(mTarget);
            }
        }
        callAfter();
    }

    protected abstract void callAfter();

    @Override
    public void apply() {
        Iterator<Property> iterator = mAnimationMap.keySet().iterator();
        while (iterator.hasNext()){
            mAnimationMap.get(iterator.next()).setValueToTarget();
        }
    }

    @Override
    public void pause() {
        LogKit.i(TAG, "BaseAnimation pause");
    }

    public void end() {
        LogKit.i(TAG, "BaseAnimation end");
    }

    @Override
    public void stopSelf() {

        mVAnimationDriver.stop();

        Iterator<AnimationState> listenerIterator = mListenerMap.values().iterator();
        while (listenerIterator.hasNext()) {
            AnimationState animationState = listenerIterator.next();
            if (animationState != null && animationState.hasListener()) {
                animationState.onStop();
                animationState.getPropertyListener().setUpdateAction(null);
            }
        }

        Iterator<CalculateAnimation> iterator = mAnimationMap.values().iterator();
        while (iterator.hasNext()){
            iterator.next().stop();
        }

        mAnimationMap.clear();
        mListenerMap.clear();
        LogKit.d(TAG, "BaseAnimation stopSelf:Map:" + mAnimationMap.size() + "|" + mListenerMap.size());
    }

    public boolean isRelease() {
        return mVAnimationDriver.isRelease();
    }


    private void addState(AnimationState animationState) {
        mVAnimationDriver.setListenerState(animationState);
    }

    private void removeState(AnimationState animationState) {
        mVAnimationDriver.removeListenerState(animationState);
    }

    public VAnimationDriver getDriver() {
        return mVAnimationDriver;
    }

    public boolean isFinish() {
        return mVAnimationDriver.isFinish();
    }

    /**
     * Get the after-animation instance.
     */
    public abstract BaseVAnimation<T> after();

    /**
     * Get the before-animation instance.
     */
    public abstract BaseVAnimation<T> before();

    /**
     * Start before animation
     */
    public abstract void startForAfter();

    /**
     * Remove before animation
     */
    public abstract void stopForAfter();

    /**
     * Is before animations finish and after animation start?
     */
    public abstract boolean isAllFinish();

    protected abstract BaseVAnimation<T> newInstance(T t);

    protected abstract BaseVAnimation<T> newInstance();

    @Override
    protected BaseVAnimation<T> clone() {
        BaseVAnimation<T> baseVAnimation = newInstance();
        baseVAnimation.mTarget = mTarget;
        baseVAnimation.mDelay = mDelay;
        baseVAnimation.mDuration = mDuration;
        baseVAnimation.mInterpolator = mInterpolator;
        baseVAnimation.mBaseAnimListener = mBaseAnimListener;
        return baseVAnimation;
    }

    /**
     * @param trigger will be called when target--->value or value--->target
     */
    public  BaseVAnimation<T> addListener(Property property, float value, ObjectAnimation.UpdateTrigger trigger) {
        addUpdateListener(property, Float.valueOf(value), trigger);
        return this;
    }

    public  BaseVAnimation<T> addListener(Property property, int value, ObjectAnimation.UpdateTrigger trigger) {
        addUpdateListener(property, Integer.valueOf(value), trigger);
        return this;
    }

    /**
     * @param actionValue when enter this value, trigger will be triggered. this value can't be same as start point.
     */
    private void addUpdateListener(Property property, Object actionValue, ObjectAnimation.UpdateTrigger trigger) {
        addListener(property, (target, animation) -> {
            CalculateAnimation calculateAnimation = mAnimationMap.get(property);
            Object result = calculateAnimation.getValue();
            if (result == null) {
                return;
            }
            LogKit.d(TAG, "fraction=" + calculateAnimation.getFraction());
            LogKit.d(TAG, "trigger value=" + result + " ,actionValue=" + actionValue);
            int sign;
            if (result instanceof Float) {
                sign = (int) Math.signum((float)actionValue - (float)result);
            } else if (result instanceof Integer) {
                sign = (int) Math.signum((int)actionValue - (int)result);
            } else {
                return;
            }

            LogKit.d(TAG, "trigger sign=" + sign + " , tempTrigger=" + calculateAnimation.tempTrigger);
            if (calculateAnimation.tempTrigger == 0) {
                calculateAnimation.tempTrigger = sign;
                return;
            }
            if (sign != 0 && calculateAnimation.tempTrigger == sign) {
                return;
            }

            // Resetting to unarmed lets the next frame record a new side, so without auto-cancel
            // the trigger can fire again on a later crossing.
            calculateAnimation.tempTrigger = 0;

            if (mAutoCancelTrigger) {
                removeUpdateListener(property);
            }
            if (trigger != null) {
                LogKit.d(TAG, "goto trigger");
                trigger.triggering();
            }

        });
    }

    /**
     * Add a listener that triggers once the fraction at the given index reaches the given value.
     */
    public BaseVAnimation<T> addListener(Property property, int fractionIndex, float fraction, ObjectAnimation.UpdateTrigger trigger) {
        // This fires on every frame while the fraction stays at or above the threshold, unless
        // mAutoCancelTrigger removes the listener after the first firing.
        addListener(property, (target, animation) -> {
            float curFraction = animation.getFraction(fractionIndex);
            if (curFraction >= fraction) {
                if (trigger != null) {
                    trigger.triggering();
                }
                if (mAutoCancelTrigger) {
                    removeUpdateListener(property);
                }
            }
        });
        return this;
    }

    /**
     * Returns -1, with an error log, before start() has run.
     */
    public long getStartTime() {
        if (mStartTime < 0) {
            LogKit.e(TAG, "Have to start first!");
        }
        return mStartTime;
    }

    /**
     * Ignored when the property has no registered animation.
     */
    public BaseVAnimation<T> offset(Property property, Object offset) {
        CalculateAnimation calculateAnimation = mAnimationMap.get(property);
        if (calculateAnimation != null) {
            calculateAnimation.setOffset(offset);
        }
        return this;
    }

    /**
     * Enables or disables setting the target on the nearby property's animation.
     */
    public BaseVAnimation<T> enableSetTarget(boolean enable) {
        // Affects only the CalculateAnimation of the property in mNearbyProperty.
        if (mNearbyProperty == null) {
            LogKit.e(TAG, "Null for nearby property");
            return this;
        }
        CalculateAnimation ca = mAnimationMap.get(mNearbyProperty);
        if (ca != null) {
            ca.enableSetTarget(enable);
        }
        return this;
    }

    /**
     * Values that AnimatorUtils does not treat as basic types are ignored and leave any earlier
     * threshold in place.
     */
    public BaseVAnimation<T> setThresholdValue(Object value) {
        if (AnimatorUtils.isBasicType(value)) {
            mAnimationThreshold = value.toString();
        }
        return this;
    }

    /**
     * Returns true when every unfinished animation is a basic type and within the threshold. It is
     * also true when all animations are finished or the map is empty, and false when no threshold
     * has been set.
     */
    protected boolean isThreshold() {
        if (mAnimationThreshold == null) {
            return false;
        }
        Iterator<CalculateAnimation> iterator = mAnimationMap.values().iterator();
        while (iterator.hasNext()) {
            CalculateAnimation next = iterator.next();
            if(next.isFinish()) {
                continue;
            }
            if (!next.isBasicType()) {
                return false;
            }
            boolean inThreshold = next.inThreshold(mAnimationThreshold);
            if (!inThreshold) {
                return false;
            }
        }
        return true;
    }
}
