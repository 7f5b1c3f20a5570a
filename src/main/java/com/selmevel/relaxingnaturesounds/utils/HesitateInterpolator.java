package com.selmevel.relaxingnaturesounds.utils;

import android.view.animation.Interpolator;

/**
 * Moves quickly at the start and the end and slows to a pause half way: a cubic centred on 0.5.
 */
public class HesitateInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float x = 2f * input - 1f;
        return (x * x * x + 1f) / 2f;
    }
}
