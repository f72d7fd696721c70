/*
 * Adds no state to PropertyListener; its four methods just return the parent's start, stop,
 * interrupt and pause callbacks, while the update and end getters are inherited as they are.
 */
package com.vivo.vanimation.animation;

public class AnimationListener extends PropertyListener {
    public AnimationListener() {
    }

    public PropertyListener.VAnimationStateStart getVAnimationStateStart() {
        return super.getVAnimationStateStart();
    }

    public PropertyListener.VAnimationStateStop getVAnimationStateStop() {
        return super.getVAnimationStateStop();
    }

    public PropertyListener.VAnimationStateInterrupt getVAnimationStateInterrupt() {
        return super.getVAnimationStateInterrupt();
    }

    public PropertyListener.VAnimationStatePause getVAnimationStatePause() {
        return super.getVAnimationStatePause();
    }
}
