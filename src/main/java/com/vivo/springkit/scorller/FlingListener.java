package com.vivo.springkit.scorller;

/**
 * Told when a fling leaves its range and turns into a spring back.
 */
public interface FlingListener {
    void continueToSpringBack();
}
