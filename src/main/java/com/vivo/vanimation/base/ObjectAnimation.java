/*
 * Keeps, for one target object, the animations and listener states of each animated Property in
 * two concurrent maps keyed by that Property. addAnimation files each PropertyAnimation into a
 * per-property CalculateAnimation list, and the listener methods attach a PropertyListener to a
 * per-property AnimationState, creating the state on first use. The interpolator, delay and
 * duration setters store the value and push it into every animation already in the map. Subclasses
 * drive the lifecycle and call updateCall and interrupt to pass frame updates and interruptions to
 * the matching AnimationState.
 */
package com.vivo.vanimation.base;

import android.animation.TimeInterpolator;
import android.util.Property;

import com.vivo.vanimation.animation.AnimationState;
import com.vivo.vanimation.animation.CalculateAnimation;
import com.vivo.vanimation.animation.PropertyAnimation;
import com.vivo.vanimation.animation.PropertyListener;
import com.vivo.vanimation.utils.LogKit;

import java.util.concurrent.ConcurrentHashMap;

public abstract class ObjectAnimation<T> implements AnimationInterface, ListenerInterface,
        ProcessInterface {

    private static final String TAG = "ObjectAnimation";

    protected long mRepeatMode = 1;

    /**
     * One CalculateAnimation per property, so several animations on the same property share a
     * list; removeAnimation drops an entry as soon as its list becomes empty.
     */
    protected ConcurrentHashMap<Property, CalculateAnimation> mAnimationMap = new ConcurrentHashMap<>();
    /**
     * One AnimationState per property; entries are created by addListener and stay in the map even
     * after their listener is removed.
     */
    protected ConcurrentHashMap<Property, AnimationState> mListenerMap = new ConcurrentHashMap<>();

    protected long mDelay = 0;
    protected long mDuration = 0;
    protected int mRepeatCount = 0;
    protected T mTarget;
    protected TimeInterpolator mInterpolator;

    /**
     * When true, the driver clears the start, end and pause callbacks right after firing them, so
     * each of those fires at most once.
     */
    protected boolean mAutoCancelListener = false;

    protected boolean mAutoCancelTrigger = true;

    /**
     * Property passed to the most recent addAnimation call.
     */
    protected Property mNearbyProperty = null;

    public @interface RepeatMode {
    }

    public interface UpdateTrigger {
        void triggering();
    }

    public ObjectAnimation(T target) {
        mTarget = target;
    }

    /**
     * Creates the list on first use: the first call for SCALE_X makes a new list and a second call
     * appends to it. Returns the same animation for chaining.
     */
    @Override
    public PropertyAnimation addAnimation(Property p, PropertyAnimation a) {
        CalculateAnimation calculate = mAnimationMap.get(p);
        if (calculate == null) {
            calculate = new CalculateAnimation();
            mAnimationMap.put(p, calculate);
        }
        calculate.addAnimation(a);
        mNearbyProperty = p;
        return a;
    }


    /**
     * A missing or already empty list only logs. Removing the last animation deletes the map
     * entry, so the next addAnimation for p starts a fresh list.
     */
    @Override
    public void removeAnimation(Property p, PropertyAnimation a) {
        CalculateAnimation calculate = mAnimationMap.get(p);

        if (calculate == null || calculate.isEmpty()) {
            LogKit.e(TAG, "List of " + p.getName() + " is null,unable to remove!");
            return;
        }

        calculate.removeAnimation(a);

        if (calculate.isEmpty()) {
            mAnimationMap.remove(p);
        }
    }

    /**
     * The AnimationState is built with whatever list mAnimationMap holds for p at that moment,
     * which is null when no animation was added for p yet. Later calls reuse that state and add
     * another listener to it.
     */
    @Override
    public void addListener(Property p, PropertyListener l) {
        AnimationState obj = mListenerMap.get(p);

        if (obj == null) {
            obj = new AnimationState(mTarget, p, mAnimationMap.get(p));
            mListenerMap.put(p, obj);
        }

        obj.addListener(l);
    }


    /**
     * Clears the listener through AnimationState but keeps the state in mListenerMap, so a later
     * addListener reuses it.
     */
    @Override
    public void removeListener(Property p) {
        AnimationState obj = mListenerMap.get(p);

        if (obj == null) {
            LogKit.e(TAG, "Listener of " + p.getName() + " is null,unable to remove!");
            return;
        }

        obj.removeListener();
    }

    /**
     * The typed overloads share one pattern. With no state, or a state without a listener, a fresh
     * PropertyListener holding only this callback is registered through addListener(Property,
     * PropertyListener). Otherwise the callback is set on the existing listener and replaces any
     * earlier one of the same kind. Calling the start overload and then the update overload for
     * one property therefore leaves both callbacks on a single PropertyListener.
     */
    public ObjectAnimation<T> addListener(Property p, final PropertyListener.VAnimationStateStart l) {
        AnimationState obj = mListenerMap.get(p);
        if (obj == null || !obj.hasListener()) {
            PropertyListener listener = new PropertyListener();
            listener.setStartAction(l);
            addListener(p, listener);
        } else {
            obj.getPropertyListener().setStartAction(l);
        }
        return this;
    }

    public ObjectAnimation<T> addListener(Property p, final PropertyListener.VAnimationStateUpdate l) {
        AnimationState obj = mListenerMap.get(p);
        if (obj == null || !obj.hasListener()) {
            PropertyListener listener = new PropertyListener();
            listener.setUpdateAction(l);
            addListener(p, listener);
        } else {
            obj.getPropertyListener().setUpdateAction(l);
        }
        return this;
    }

    public ObjectAnimation<T> addListener(Property p,
                                          final PropertyListener.VAnimationStateStop l) {
        AnimationState obj = mListenerMap.get(p);
        if (obj == null || !obj.hasListener()) {
            PropertyListener listener = new PropertyListener();
            listener.setStopAction(l);
            addListener(p, listener);
        } else {
            obj.getPropertyListener().setStopAction(l);
        }
        return this;
    }

    public ObjectAnimation<T> addListener(Property p,
                                          final PropertyListener.VAnimationStateEnd l) {
        AnimationState obj = mListenerMap.get(p);
        if (obj == null || !obj.hasListener()) {
            PropertyListener listener = new PropertyListener();
            listener.setEndAction(l);
            addListener(p, listener);
        } else {
            obj.getPropertyListener().setEndAction(l);
        }
        return this;
    }

    public ObjectAnimation<T> addListener(Property p,
                                          final PropertyListener.VAnimationStatePause l) {
        AnimationState obj = mListenerMap.get(p);
        if (obj == null || !obj.hasListener()) {
            PropertyListener listener = new PropertyListener();
            listener.setPauseAction(l);
            addListener(p, listener);
        } else {
            obj.getPropertyListener().setPauseAction(l);
        }
        return this;
    }

    public ObjectAnimation<T> addListener(Property p,
                                          final PropertyListener.VAnimationStateInterrupt l) {
        AnimationState obj = mListenerMap.get(p);
        if (obj == null || !obj.hasListener()) {
            PropertyListener listener = new PropertyListener();
            listener.setInterruptAction(l);
            addListener(p, listener);
        } else {
            obj.getPropertyListener().setInterruptAction(l);
        }
        return this;
    }

    /**
     * Clears one callback and leaves the others and the AnimationState in place. It only logs when
     * the property has no listener.
     */
    public void removeStartListener(Property p) {
        AnimationState obj = mListenerMap.get(p);
        if (obj == null || !obj.hasListener()) {
            LogKit.e(TAG, "Listener of " + p.getName() + " is null,unable to remove!");
            return;
        }

        obj.getPropertyListener().setStartAction(null);
    }

    /**
     * Same check as removeStartListener; only the update callback is cleared.
     */
    public void removeUpdateListener(Property p) {
        AnimationState obj = mListenerMap.get(p);
        if (obj == null || !obj.hasListener()) {
            LogKit.e(TAG, "Listener of " + p.getName() + " is null,unable to remove!");
            return;
        }

        obj.getPropertyListener().setUpdateAction(null);
    }

    public void removePauseListener(Property p) {
        AnimationState obj = mListenerMap.get(p);
        if (obj == null || !obj.hasListener()) {
            LogKit.e(TAG, "Listener of " + p.getName() + " is null,unable to remove!");
            return;
        }

        obj.getPropertyListener().setPauseAction(null);
    }

    public void removeStopListener(Property p) {
        AnimationState obj = mListenerMap.get(p);
        if (obj == null || !obj.hasListener()) {
            LogKit.e(TAG, "Listener of " + p.getName() + " is null,unable to remove!");
            return;
        }

        obj.getPropertyListener().setStopAction(null);
    }

    public void removeEndListener(Property p) {
        AnimationState obj = mListenerMap.get(p);
        if (obj == null || !obj.hasListener()) {
            LogKit.e(TAG, "Listener of " + p.getName() + " is null,unable to remove!");
            return;
        }

        obj.getPropertyListener().setEndAction(null);
    }

    public void removeInterruptListener(Property p) {
        AnimationState obj = mListenerMap.get(p);
        if (obj == null || !obj.hasListener()) {
            LogKit.e(TAG, "Listener of " + p.getName() + " is null,unable to remove!");
            return;
        }

        obj.getPropertyListener().setInterruptAction(null);
    }


    @Override
    public abstract ObjectAnimation setRepeatCount(int repeatCount);

    @Override
    public abstract ObjectAnimation setRepeatMode(@RepeatMode int mode);

    /**
     * Animations flagged with their own interpolator keep it. The loop reaches only animations
     * already in the map at call time.
     */
    @Override
    public ObjectAnimation setAnimationInterpolator(final TimeInterpolator t) {
        mInterpolator = t;

        for (CalculateAnimation animation : mAnimationMap.values()) {

            for (int i = 0; i < animation.size(); i++) {
                PropertyAnimation pAnimation = animation.get(i);

                if (pAnimation != null && !pAnimation.isCusInterpolator()) {
                    pAnimation.setInterpolator(t);
                }
            }
        }

        return this;
    }

    @Override
    public ObjectAnimation setAnimationDelay(final long d) {
        // Negative delays clamp to zero, so -50 becomes 0. Unlike duration and interpolator, the
        // delay is written to every animation, with no per-animation opt-out.
        mDelay = Math.max(0, d);

        for (CalculateAnimation animation : mAnimationMap.values()) {

            for (int i = 0; i < animation.size(); i++) {
                PropertyAnimation pAnimation = animation.get(i);

                if (pAnimation != null) {
                    pAnimation.setDelay(mDelay);
                }
            }
        }

        return this;
    }

    @Override
    public ObjectAnimation setAnimationDuration(final long d) {
        // Clamped like the delay. Animations with a custom duration keep theirs, so setting 300
        // leaves one that was given 500 at 500.
        mDuration = Math.max(0, d);

        for (CalculateAnimation animation : mAnimationMap.values()) {

            for (int i = 0; i < animation.size(); i++) {
                PropertyAnimation pAnimation = animation.get(i);

                if (pAnimation != null && !pAnimation.isCustomDuration()) {
                    pAnimation.setDuration(mDuration);
                }
            }
        }
        return this;
    }


    /**
     * Does nothing when no listener state exists for p.
     */
    protected void interrupt(Property p) {
        AnimationState obj = mListenerMap.get(p);
        if (obj != null) {
            obj.onInterrupt();
        }
    }

    protected void updateCall(final Property p) {
        // ConcurrentHashMap rejects null keys with a NullPointerException, so a null property
        // returns here instead of reaching get.
        if (p == null) {
            return;
        }

        AnimationState obj = mListenerMap.get(p);
        if (obj != null) {
            obj.onUpdate();
        }
    }

    public ObjectAnimation autoCancelTrigger(final boolean auto) {
        mAutoCancelTrigger = auto;
        return this;
    }

    public ObjectAnimation autoCancelListener(final boolean auto) {
        mAutoCancelListener = auto;
        return this;
    }

}
