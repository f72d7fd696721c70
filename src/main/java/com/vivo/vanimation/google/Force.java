/*
 * Spring model contract: acceleration from value and velocity, plus an equilibrium test.
 */
package com.vivo.vanimation.google;

interface Force {
    float getAcceleration(float value, float velocity);

    boolean isAtEquilibrium(float value, float velocity);
}
