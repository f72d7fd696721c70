/*
 * Drives the base system's loop once per display frame. startLoop() posts the frame callback. Each
 * frame then runs loop() and posts the same callback again while loop() returns true, so the chain
 * ends on the first false.
 */
package com.vivo.springkit.rebound;

import android.view.Choreographer;

/**
 * A {@link BaseSpringSystem} looping on the display frames of the calling thread's Choreographer.
 */
public class SpringSystem extends BaseSpringSystem {
    private final Choreographer mChoreographer = Choreographer.getInstance();
    private final Choreographer.FrameCallback mFrameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (loop()) {
                mChoreographer.postFrameCallback(this);
            }
        }
    };

    public static SpringSystem create() {
        return new SpringSystem();
    }

    @Override
    protected void startLoop() {
        mChoreographer.postFrameCallback(mFrameCallback);
    }
}
