/*
 * Runs spring animations on one target, with one SpringAnimation per Property in mDynamicMap, plus
 * one mSpringAnimation used when the property is null and the target is a FloatValueHolder.
 * Callers call anim() first to record a target value and create the animation. They can then shift
 * it with offset() or tune it with setSpring and the setters, and finally call start(). start()
 * animates each entry to its stored value plus its offset. The shared DynamicAnimListener removes
 * each ended animation from mDynamicMap and notifies the wrapper listener once the map is empty.
 */
package com.vivo.vanimation.google;

import android.util.AndroidRuntimeException;
import android.util.Property;

import androidx.annotation.FloatRange;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DynamicAnimationWrapper<T>{
    private static final String TAG = "DynamicAnimationWrapper";
    private T mTarget;
    /**
     * DynamicAnimListener removes entries from inside end callbacks, which may run while the loops
     * below walk this map; the concurrent map's iterators tolerate that.
     */
    private ConcurrentHashMap<Property, SpringAnimation> mDynamicMap = new ConcurrentHashMap<Property, SpringAnimation>();
    /**
     * Final value per property, set by anim() or animateToFinalPosition(); start() adds the
     * matching mTargetOffsetMap entry to it.
     */
    private HashMap<Property, Float> mTargetValueMap = new HashMap<Property, Float>();
    /**
     * Extra distance per property that start() adds to the target value; a missing entry means no
     * offset.
     */
    private HashMap<Property, Float> mTargetOffsetMap = new HashMap<Property, Float>();
    /**
     * Animation for the FloatValueHolder target, used whenever a method receives a null property;
     * it is never stored in mDynamicMap.
     */
    private SpringAnimation mSpringAnimation = null;
    private DynamicAnimationListener mDynamicAnimationListener = null;
    /**
     * The end listener holds only this weak reference, so listeners registered on the
     * SpringAnimations do not by themselves keep the wrapper reachable.
     */
    private final WeakReference<DynamicAnimationWrapper> mThisWeakRef = new WeakReference(this);
    private DynamicAnimListener mDynamicAnimListener = new DynamicAnimListener(mThisWeakRef);
    /**
     * Holder counterparts of mTargetOffsetMap and mTargetValueMap; start() animates
     * mSpringAnimation to their sum.
     */
    private float mTargetOffset;
    private float mTargetValue;

    public DynamicAnimationWrapper(T target) {
        this.mTarget = target;
    }

    public DynamicAnimationWrapper(T target, DynamicAnimationListener listener) {
        this.mTarget = target;
        this.mDynamicAnimationListener = listener;
    }

    /**
     * Uses stiffness 1500 and damping ratio 0.5 as the defaults.
     */
    public DynamicAnimationWrapper anim(Property<T, Object> property, float value1) {
        return this.anim(property, value1, 1500.0F, 0.5F);
    }

    /**
     * Records the target value and creates the animation if needed, but does not start it; start()
     * does that.
     */
    public DynamicAnimationWrapper anim(Property<T, Object> property, float value, float springForceStiffness, float springFormDampingRatio) {
        this.checkValid(property);
        if(property != null) {
            SpringAnimation dynamicAnimation = this.mDynamicMap.get(property);
            mTargetValueMap.put(property,value);
            // An existing offset is zeroed so that start() targets exactly the new value; a
            // property with no offset entry keeps none.
            if(mTargetOffsetMap.get(property) != null) {
                mTargetOffsetMap.put(property,0f);
            }
            // An existing animation is reused, so the stiffness and damping passed here apply only
            // when the animation is first created. Ended animations are removed from the map, so
            // the next anim() builds a fresh one with these parameters.
            if(dynamicAnimation == null) {
                dynamicAnimation = new SpringAnimation(this.mTarget, property);
                SpringForce springForceV2 = new SpringForce();
                springForceV2.setDampingRatio(springFormDampingRatio);
                springForceV2.setStiffness(springForceStiffness);
                dynamicAnimation.setSpring(springForceV2);
                this.mDynamicMap.put(property, dynamicAnimation);
                // Registers the wrapper's end listener so the animation leaves mDynamicMap when it
                // finishes.
                dynamicAnimation.addEndListener(this.mDynamicAnimListener);
            }
        }else{
            if(this.mSpringAnimation == null) {
                // checkValid has already ensured that a null property means the target is a
                // FloatValueHolder, so this cast holds.
                this.mSpringAnimation = new SpringAnimation((FloatValueHolder) this.mTarget);
                SpringForce force = new SpringForce();
                force.setDampingRatio(springFormDampingRatio);
                force.setStiffness(springForceStiffness);
                this.mSpringAnimation.setSpring(force);
                this.mSpringAnimation.addEndListener(this.mDynamicAnimListener);
            }
            this.mTargetOffset = 0;
            this.mTargetValue = value;
        }
        return this;
    }

    /**
     * Does nothing when there is no animation for the property or when that animation is already
     * running.
     */
    public DynamicAnimationWrapper addUpdateListener(Property property, DynamicAnimation.OnAnimationUpdateListener updateListener) {
        this.checkValid(property);
        if(property != null) {
            SpringAnimation animation = this.mDynamicMap.get(property);
            if(animation != null) {
                if(!animation.isRunning()) {
                    animation.addUpdateListener(updateListener);
                }
            }
        }else{
            if(this.mSpringAnimation != null && !this.mSpringAnimation.isRunning()){
                this.mSpringAnimation.addUpdateListener(updateListener);
            }
        }
        return this;
    }

    /**
     * For a property the listener is added even while its animation runs; for the holder it is
     * added only while mSpringAnimation is idle.
     */
    public DynamicAnimationWrapper addEndListener(Property property, DynamicAnimation.OnAnimationEndListener endListener) {
        this.checkValid(property);
        if(property != null) {
            SpringAnimation animation = this.mDynamicMap.get(property);
            if(animation != null) {
                animation.addEndListener(endListener);
            }
        }else{
            if(this.mSpringAnimation != null && !this.mSpringAnimation.isRunning()){
                this.mSpringAnimation.addEndListener(endListener);
            }
        }

        return this;
    }

    /**
     * Moves the start point by value from the current property value and stores theoryTargetValue
     * as the offset that start() adds to the target. Example: property at 100, offset(p, 20, 20)
     * with target 300 gives a start of 120 and a final position of 320.
     */
    public DynamicAnimationWrapper offset(Property<T, Float> property, float value, float theoryTargetValue) {
        this.checkValid(property);
        if(property != null) {
            mTargetOffsetMap.put(property,theoryTargetValue);
            float startValue = property.get(this.mTarget).floatValue() + value;
            SpringAnimation animation = this.mDynamicMap.get(property);
            // The offset is still recorded when no animation exists yet, but the start value is
            // applied only to an existing one.
            if(animation != null) {
                animation.setStartValue(startValue);
            }
        }else{
            if(this.mSpringAnimation != null) {
                // The holder path shifts from the animation's current mValue instead of reading a
                // property.
                float startValue = this.mSpringAnimation.mValue + value;
                this.mSpringAnimation.setStartValue(startValue);
                mTargetOffset = theoryTargetValue;
            }
        }
        return this;
    }

    /**
     * Adds value to any stored offset instead of replacing it. Example: stored 20, offset(p, 5)
     * stores 25, and the start value becomes the current value plus 5.
     */
    public DynamicAnimationWrapper offset(Property<T, Float> property, float value) {
        this.checkValid(property);
        if(property != null) {
            Float offset = mTargetOffsetMap.get(property);
            if(offset != null ){
                offset = offset + value;
            }else{
                offset = value;
            }
            mTargetOffsetMap.put(property,offset);
            float startValue = property.get(this.mTarget).floatValue() + value;
            SpringAnimation animation = this.mDynamicMap.get(property);
            if(animation != null) {
                animation.setStartValue(startValue);
            }
        }else{
            if(this.mSpringAnimation != null) {
                float startValue = this.mSpringAnimation.mValue + value;
                this.mSpringAnimation.setStartValue(startValue);
                mTargetOffset += value;
            }
        }

        return this;
    }


    /**
     * Returns null when the property has no live animation, including after it ended and was
     * removed.
     */
    public SpringAnimation springAnimation(Property property) {
        return this.mDynamicMap.get(property);
    }

    /**
     * Each key in mDynamicMap also has a mTargetValueMap entry, because anim() writes the value
     * before creating the animation, so the unboxing below has a value.
     */
    public void start() {
        Set<Property> keys = this.mDynamicMap.keySet();
        Iterator iterator = keys.iterator();
        while(iterator.hasNext()) {
            Property key = (Property)iterator.next();
            Float offset = mTargetOffsetMap.get(key);
            Float value = mTargetValueMap.get(key);
            SpringAnimation animation = this.mDynamicMap.get(key);
            if(offset != null){
                animation.animateToFinalPosition(value + offset);
            }else{
                animation.animateToFinalPosition(value);
            }
        }
        // The holder animation runs whenever it exists, even if anim() was never called for a
        // property.
        if(mSpringAnimation != null){
            mSpringAnimation.animateToFinalPosition(mTargetValue+mTargetOffset);
        }
    }

    /**
     * Cancels and forgets every per-property animation and clears the offsets. Target values and
     * mSpringAnimation are kept, so start() still drives the holder afterwards.
     */
    public void clean() {
        Set<Property> keys = this.mDynamicMap.keySet();
        Iterator iterator = keys.iterator();

        while(iterator.hasNext()) {
            Property key = (Property)iterator.next();
            SpringAnimation animation = this.mDynamicMap.get(key);
            animation.cancel();
        }

        this.mDynamicMap.clear();
        this.mTargetOffsetMap.clear();
        this.mTargetOffset = 0f;
    }

    /**
     * ORs isRunning over the per-property animations only; returns false when the map is empty.
     */
    public boolean isRunning() {
        boolean isRunning = false;
        Collection<SpringAnimation> animationCollection = this.mDynamicMap.values();
        Iterator iterator = animationCollection.iterator();

        while(iterator.hasNext()) {
            SpringAnimation value = (SpringAnimation)iterator.next();
            isRunning |= value.isRunning();
        }

        return isRunning;
    }

    public boolean isRunning(Property property) {
        SpringAnimation value = this.mDynamicMap.get(property);
        return value != null?value.isRunning():false;
    }

    /**
     * Every anim, offset and listener call goes through this check: the target must be non-null,
     * and a null property requires a FloatValueHolder target.
     */
    private void checkValid(Property property) {
        if(this.mTarget == null) {
            throw new IllegalArgumentException("DynamicAnimation must have a target");
        }else if(property == null && !(mTarget instanceof FloatValueHolder)) {
            throw new IllegalArgumentException("Target here must be FloatValueHolder");
        }
    }

    public DynamicAnimationWrapper setSpring(SpringForce spring) {
        float stiffness = spring.getStiffness();
        float dampingRatio = spring.getDampingRatio();
        this.setSpring(stiffness, dampingRatio);
        return this;
    }

    /**
     * Applies to every per-property animation and throws when mDynamicMap is empty, meaning before
     * anim() or after all animations have ended and been removed; mSpringAnimation is not touched.
     */
    public DynamicAnimationWrapper setSpring(float stiffness, float dampingRatio) {
        if(this.mDynamicMap.values().size() <= 0) {
            throw new AndroidRuntimeException("Unable setSpring before anim()");
        }else {
            Iterator iterator = this.mDynamicMap.values().iterator();

            while(iterator.hasNext()) {
                SpringAnimation animation = (SpringAnimation)iterator.next();
                this.setSpringAnimationSpringForce(animation, stiffness, dampingRatio);
            }
        }
        return this;
    }

    public DynamicAnimationWrapper setSpring(Property property, SpringForce spring) {
        float stiffness = spring.getStiffness();
        float dampingRatio = spring.getDampingRatio();
        this.setSpring(property, stiffness, dampingRatio);
        return this;
    }

    /**
     * A null property selects mSpringAnimation; both paths throw when the chosen animation does
     * not exist yet.
     */
    public DynamicAnimationWrapper setSpring(Property property, float stiffness, float dampingRatio) {
        if(property != null){
            SpringAnimation animation = this.mDynamicMap.get(property);
            if(animation == null) {
                throw new AndroidRuntimeException("Unable setSpring before anim()");
            }else {
                this.setSpringAnimationSpringForce(animation, stiffness, dampingRatio);
            }
        }else{
            if(this.mSpringAnimation == null){
                throw new AndroidRuntimeException("Unable setSpring before anim()");
            }else{
                this.setSpringAnimationSpringForce(this.mSpringAnimation, stiffness, dampingRatio);
            }
        }
        return this;
    }

    /**
     * Updates the animation's current SpringForce in place, so a running or later run picks up the
     * new stiffness and damping.
     */
    private void setSpringAnimationSpringForce(SpringAnimation animation, float stiffness, float dampingRatio) {
        SpringForce force = animation.getSpring();
        if(force == null) {
            force = new SpringForce();
        }
        force.setDampingRatio(dampingRatio);
        force.setStiffness(stiffness);
    }

    /**
     * Sends every per-property animation to the same v, records v as its target and drops its
     * offset, so a later start() aims at v exactly.
     */
    public DynamicAnimationWrapper animateToFinalPosition(float v) {
        Iterator iterator = this.mDynamicMap.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry next = (Map.Entry)iterator.next();
            Property key = (Property)next.getKey();
            SpringAnimation animation = (SpringAnimation)next.getValue();
            animation.animateToFinalPosition(v);
            mTargetValueMap.put(key,v);
            mTargetOffsetMap.remove(key);
        }

        return this;
    }

    /**
     * For the holder, only the offset is reset; mTargetValue keeps the value given to anim().
     */
    public DynamicAnimationWrapper animateToFinalPosition(Property property, float finalPosition) {
        if(property != null) {
            SpringAnimation animation = this.mDynamicMap.get(property);
            if(animation != null) {
                animation.animateToFinalPosition(finalPosition);
                mTargetValueMap.put(property,finalPosition);
                mTargetOffsetMap.remove(property);
            }
        }else{
            if(mSpringAnimation != null){
                mSpringAnimation.animateToFinalPosition(finalPosition);
                mTargetOffset = 0f;
            }
        }
        return this;
    }

    /**
     * Applies only to per-property animations; use skipToEnd(null) for the holder.
     */
    public DynamicAnimationWrapper skipToEnd() {
        Collection<SpringAnimation> animationCollection = this.mDynamicMap.values();
        Iterator iterator = animationCollection.iterator();
        while(iterator.hasNext()) {
            SpringAnimation animation = (SpringAnimation)iterator.next();
            animation.skipToEnd();
        }
        return this;
    }

    public DynamicAnimationWrapper skipToEnd(Property property) {
        if(property != null) {
            SpringAnimation animation = this.mDynamicMap.get(property);
            if(animation != null) {
                animation.skipToEnd();
            }
        }else{
            if(mSpringAnimation != null){
                mSpringAnimation.skipToEnd();
            }
        }
        return this;
    }

    /**
     * Like the other bulk setters below, this reaches only the animations currently in
     * mDynamicMap; the Property overload with null targets the holder.
     */
    public DynamicAnimationWrapper setStartValue(float startValue) {
        Collection<SpringAnimation> animationCollection = this.mDynamicMap.values();
        Iterator iterator = animationCollection.iterator();
        while(iterator.hasNext()) {
            SpringAnimation animation = (SpringAnimation)iterator.next();
            animation.setStartValue(startValue);
        }
        return this;
    }

    public DynamicAnimationWrapper setStartValue(Property property, float startValue) {
        if(property != null) {
            SpringAnimation animation = this.mDynamicMap.get(property);
            if(animation != null) {
                animation.setStartValue(startValue);
            }
        }else{
            if(mSpringAnimation != null){
                mSpringAnimation.setStartValue(startValue);
            }
        }
        return this;
    }

    public DynamicAnimationWrapper setStartVelocity(float startVelocity) {
        Collection<SpringAnimation> animationCollection = this.mDynamicMap.values();
        Iterator iterator = animationCollection.iterator();
        while(iterator.hasNext()) {
            SpringAnimation animation = (SpringAnimation)iterator.next();
            animation.setStartVelocity(startVelocity);
        }
        return this;
    }

    public DynamicAnimationWrapper setStartVelocity(Property property, float startVelocity) {
        if(property != null) {
            SpringAnimation animation = this.mDynamicMap.get(property);
            if(animation != null) {
                animation.setStartVelocity(startVelocity);
            }
        }else{
            if(mSpringAnimation != null){
                mSpringAnimation.setStartVelocity(startVelocity);
            }
        }
        return this;
    }

    public DynamicAnimationWrapper setMaxValue(float max) {
        Collection<SpringAnimation> animationCollection = this.mDynamicMap.values();
        Iterator iterator = animationCollection.iterator();
        while(iterator.hasNext()) {
            SpringAnimation animation = (SpringAnimation)iterator.next();
            animation.setMaxValue(max);
        }
        return this;
    }

    public DynamicAnimationWrapper setMaxValue(Property property, float max) {
        if(property != null) {
            SpringAnimation animation = this.mDynamicMap.get(property);
            if(animation != null) {
                animation.setMaxValue(max);
            }
        }else{
            if(mSpringAnimation != null){
                mSpringAnimation.setMaxValue(max);
            }
        }
        return this;
    }

    public DynamicAnimationWrapper setMinValue(float min) {
        Collection<SpringAnimation> animationCollection = this.mDynamicMap.values();
        Iterator iterator = animationCollection.iterator();
        while(iterator.hasNext()) {
            SpringAnimation animation = (SpringAnimation)iterator.next();
            animation.setMinValue(min);
        }
        return this;
    }

    public DynamicAnimationWrapper setMinValue(Property property, float min) {
        if(property != null) {
            SpringAnimation animation = this.mDynamicMap.get(property);
            if(animation != null) {
                animation.setMinValue(min);
            }
        }else{
            if(mSpringAnimation != null){
                mSpringAnimation.setMinValue(min);
            }
        }
        return this;
    }

    public DynamicAnimationWrapper setMinimumVisibleChange(@FloatRange(
            from = 0.0D, fromInclusive = false
    ) float minimumVisibleChange) {
        Collection<SpringAnimation> animationCollection = this.mDynamicMap.values();
        Iterator iterator = animationCollection.iterator();
        while(iterator.hasNext()) {
            SpringAnimation animation = (SpringAnimation)iterator.next();
            animation.setMinimumVisibleChange(minimumVisibleChange);
        }
        return this;
    }

    public DynamicAnimationWrapper setMinimumVisibleChange(Property property, @FloatRange(
            from = 0.0D, fromInclusive = false
    ) float minimumVisibleChange) {
        if(property != null) {
            SpringAnimation animation = this.mDynamicMap.get(property);
            if(animation != null) {
                animation.setMinimumVisibleChange(minimumVisibleChange);
            }
        }else{
            if(mSpringAnimation != null){
                mSpringAnimation.setMinimumVisibleChange(minimumVisibleChange);
            }
        }
        return this;
    }

    /**
     * Returns the value from whichever animation the iterator yields first, or -100 when none
     * exist.
     */
    public float getMinimumVisibleChange() {
        Collection<SpringAnimation> animationCollection = this.mDynamicMap.values();
        Iterator iterator = animationCollection.iterator();
        while(iterator.hasNext()) {
            SpringAnimation animation = (SpringAnimation)iterator.next();
            return animation.getMinimumVisibleChange();
        }
        return -100.0F;
    }

    /**
     * Returns -100 when the chosen animation does not exist.
     */
    public float getMinimumVisibleChange(Property property) {
        if(property != null) {
            SpringAnimation animation = this.mDynamicMap.get(property);
            if(animation != null) {
                return animation.getMinimumVisibleChange();
            }
        }else{
            if(mSpringAnimation != null){
                return mSpringAnimation.getMinimumVisibleChange();
            }
        }
        return -100.0F;
    }

    // Drops finished animations and notifies the wrapper's listener once none are left.
    private static class DynamicAnimListener implements DynamicAnimation.OnAnimationEndListener {
        private WeakReference<DynamicAnimationWrapper> mDynamicAnimationWrapperWeakRef;

        DynamicAnimListener(WeakReference<DynamicAnimationWrapper> ref) {
            this.mDynamicAnimationWrapperWeakRef = ref;
        }

        /**
         * Returns early if the wrapper has already been garbage collected.
         */
        public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
            DynamicAnimationWrapper dynamicAnimationWrapper = this.mDynamicAnimationWrapperWeakRef.get();
            if(dynamicAnimationWrapper == null) {
                return;
            }
            // contains() on a ConcurrentHashMap tests the values, so only animations still owned
            // by this wrapper are removed, keyed by their property.
            if(dynamicAnimationWrapper.mDynamicMap != null && dynamicAnimationWrapper.mDynamicMap.contains(animation)) {
                dynamicAnimationWrapper.mDynamicMap.remove(animation.mProperty);
            }

            // The wrapper listener fires with the canceled flag of whichever animation emptied the
            // map. Because the holder animation is never in the map, its end also fires the
            // listener whenever no per-property animation remains.
            if(dynamicAnimationWrapper.mDynamicMap.isEmpty() && dynamicAnimationWrapper.mDynamicAnimationListener != null) {
                dynamicAnimationWrapper.mDynamicAnimationListener.onAnimationEnd(dynamicAnimationWrapper.mTarget, dynamicAnimationWrapper, canceled);
            }

        }
    }
}
