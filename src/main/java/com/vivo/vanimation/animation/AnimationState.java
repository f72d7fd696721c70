/*
 * Binds a target, a property and a CalculateAnimation to at most one PropertyListener, which
 * stores the animation's state code and supplies the callbacks. State queries read that code
 * through the listener, and each on* method looks up the matching callback and passes it the
 * target; with no listener, setting state and firing callbacks do nothing.
 */
package com.vivo.vanimation.animation;

import android.util.Property;

public class AnimationState<T> {
    private PropertyListener mPropertyListener;
    private T mTarget;
    private Property mProperty;
    private CalculateAnimation mAnimation;

    public AnimationState(T target, Property property, CalculateAnimation animation) {
        this.mTarget = target;
        this.mProperty = property;
        this.mAnimation = animation;
    }

    public void addListener(PropertyListener listener) {
        // Replaces any earlier listener rather than adding to a list, so only the latest one
        // receives state and callbacks.
        this.mPropertyListener = listener;
    }

    public void removeListener() {
        this.mPropertyListener = null;
    }

    public PropertyListener getPropertyListener() {
        return this.mPropertyListener;
    }

    public boolean hasListener() {
        return this.mPropertyListener != null;
    }

    public void setState(int state) {
        if (this.mPropertyListener != null) {
            this.mPropertyListener.setState(state);
        }

    }

    public int getState() {
        // Returns -1 with no listener, which the predicates below treat as unknown; the codes are
        // 0 idle, 1 delay, 2 running, 3 pause and -100 error, so setState(2) followed by
        // isRunning() gives true only when a listener is attached.
        return this.mPropertyListener != null ? this.mPropertyListener.getState() : -1;
    }

    public boolean isIdle() {
        return this.getState() == 0;
    }

    public boolean isRunning() {
        return this.getState() == 2;
    }

    public boolean isPause() {
        return this.getState() == 3;
    }

    public boolean isError() {
        return this.getState() == -100;
    }

    public boolean isDelay() {
        return this.getState() == 1;
    }

    public boolean unknown() {
        return this.getState() == -1;
    }

    /**
     * Each callback fires only when both the listener and its specific callback are non-null.
     */
    public void onStart() {
        if (this.mPropertyListener != null) {
            PropertyListener.VAnimationStateStart l = this.mPropertyListener.getVAnimationStateStart();
            if (l != null) {
                l.onStart(this.mTarget);
            }

        }
    }

    public void onUpdate() {
        if (this.mPropertyListener != null) {
            PropertyListener.VAnimationStateUpdate l = this.mPropertyListener.getVAnimationStateUpdate();
            // Update also needs the animation, since the callback receives it alongside the
            // target; a null animation skips the call.
            if (l != null && this.mAnimation != null) {
                l.onUpdate(this.mTarget, this.mAnimation);
            }

        }
    }

    public void onPause() {
        if (this.mPropertyListener != null) {
            PropertyListener.VAnimationStatePause l = this.mPropertyListener.getVAnimationStatePause();
            if (l != null) {
                l.onPause(this.mTarget);
            }

        }
    }

    public void onEnd() {
        if (this.mPropertyListener != null) {
            PropertyListener.VAnimationStateEnd l = this.mPropertyListener.getVAnimationStateEnd();
            if (l != null) {
                l.onEnd(this.mTarget);
            }

        }
    }

    public void onStop() {
        if (this.mPropertyListener != null) {
            PropertyListener.VAnimationStateStop l = this.mPropertyListener.getVAnimationStateStop();
            if (l != null) {
                l.onStop(this.mTarget);
            }

        }
    }

    public void onInterrupt() {
        if (this.mPropertyListener != null) {
            PropertyListener.VAnimationStateInterrupt l = this.mPropertyListener.getVAnimationStateInterrupt();
            if (l != null) {
                l.onInterrupt(this.mTarget);
            }

        }
    }
}
