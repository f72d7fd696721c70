package com.vivo.springkit.rebound;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Runs a frame loop for its listeners while it has any; the loop goes idle when the last one is
 * removed.
 */
public abstract class BaseSpringSystem {
    private final CopyOnWriteArraySet<SpringSystemListener> mListeners = new CopyOnWriteArraySet<>();
    private boolean mIdle = true;

    public void activateSpring(SpringSystemListener listener) {
        mListeners.add(listener);
        if (mIdle) {
            mIdle = false;
            startLoop();
        }
    }

    public void removeAllListeners() {
        mListeners.clear();
    }

    /**
     * Asks for loop() to be called on the coming frames, for as long as it returns true.
     */
    protected abstract void startLoop();

    protected boolean loop() {
        for (SpringSystemListener listener : mListeners) {
            listener.onBeforeIntegrate(this);
        }
        for (SpringSystemListener listener : mListeners) {
            listener.onAfterIntegrate(this);
        }
        mIdle = mListeners.isEmpty();
        return !mIdle;
    }
}
