package com.vivo.springkit.scorller;

/**
 * Told on each frame that {@link ReboundOverScroller#start()} drives: update() while it moves,
 * stop() once it has finished.
 */
public interface ScrollerListener {
    void update();

    void stop();
}
