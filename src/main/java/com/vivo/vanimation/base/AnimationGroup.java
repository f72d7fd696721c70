/*
 * Holds an ordered list of BaseVAnimation objects and gives positional access to it. When a
 * positive stagger is passed to the constructor, each animation's delay is set to its index times
 * the stagger. Only getTarget() and size() guard against an empty list, while firstAnimation() and
 * lastAnimation() index it directly.
 */
package com.vivo.vanimation.base;

import java.util.List;

class AnimationGroup <T> {

    int mStagger = 0;

    /**
     * The constructor stores the caller's list by reference, so add() also changes that list.
     */
    List<BaseVAnimation> mAnimations;

    public AnimationGroup(List<BaseVAnimation> animations) {
        mAnimations = animations;
        init();
    }

    public AnimationGroup(List<BaseVAnimation> animations, int stagger) {
        mAnimations = animations;
        mStagger = stagger;
        init();
    }

    private void init() {
        // Runs only from the constructors, so a later setStagger() does not reapply. With stagger
        // 100 and three animations, the delays set are 0, 100 and 200. A stagger of 0 or less
        // leaves them untouched.
        if (mStagger > 0) {
            for (int i=0; i<mAnimations.size(); ++i) {
                BaseVAnimation baseVAnimation = mAnimations.get(i);
                baseVAnimation.setAnimationDelay(i * mStagger);
            }
        }
    }

    /**
     * A null list and an empty list both report 0.
     */
    public int size() {
        if (mAnimations == null || mAnimations.isEmpty()) {
            return 0;
        }
        return mAnimations.size();
    }

    public void add(BaseVAnimation baseVAnimation) {
        mAnimations.add(baseVAnimation);
    }

    /**
     * Assumes at least one element, because List.get throws on an empty list.
     */
    public BaseVAnimation lastAnimation() {
        return mAnimations.get(mAnimations.size() - 1);
    }

    public BaseVAnimation firstAnimation() {
        return mAnimations.get(0);
    }

    public void setStagger(int stagger) {
        this.mStagger = stagger;
    }

    /**
     * Returns null rather than throwing when the list is empty or the position is outside
     * 0..size-1.
     */
    public BaseVAnimation getTarget(int position) {
        if (mAnimations == null || mAnimations.isEmpty()) {
            return null;
        }
        if (position < 0 || position >= mAnimations.size()) {
            return null;
        }
        return mAnimations.get(position);
    }


}
