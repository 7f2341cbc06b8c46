package com.zennerix.ad.utils;

import android.animation.TimeInterpolator;

/**
 * Damped bounce from 0 to 1: overshoots the target twice, then settles exactly at 1.
 */
public class JumpInterpolator implements TimeInterpolator {

    private static final double DAMPING = 6;
    private static final double OMEGA = 4 * Math.PI;

    @Override
    public float getInterpolation(float input) {
        if (input <= 0f) {
            return 0f;
        }
        if (input >= 1f) {
            return 1f;
        }
        // The last term removes the small gap the damped wave leaves at input 1.
        return (float) (1 - Math.exp(-DAMPING * input) * Math.cos(OMEGA * input) + input * Math.exp(-DAMPING));
    }
}
