package com.vivo.springkit.rebound;

/**
 * Told around each frame of a {@link BaseSpringSystem}.
 */
public interface SpringSystemListener {
    void onBeforeIntegrate(BaseSpringSystem springSystem);

    void onAfterIntegrate(BaseSpringSystem springSystem);
}
