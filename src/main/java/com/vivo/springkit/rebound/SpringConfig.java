package com.vivo.springkit.rebound;

/**
 * Tension (stiffness) and friction (damping) of a {@link Spring} of unit mass.
 */
public class SpringConfig {
    public double tension;
    public double friction;

    public SpringConfig(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
    }
}
