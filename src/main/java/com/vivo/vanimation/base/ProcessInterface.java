/*
 * Lifecycle calls an animation exposes: start, per-frame update, pause, resume, apply and stop.
 */
package com.vivo.vanimation.base;

public interface ProcessInterface {

    void start();

    void update(long now);

    void pause();

    void resume();

    void apply();

    void stopSelf();

}
