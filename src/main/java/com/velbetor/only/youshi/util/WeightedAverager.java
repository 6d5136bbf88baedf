/*
 * Computes a weighted mean from a flat varargs array of alternating value and weight entries.
 */
package com.velbetor.only.youshi.util;

import com.google.common.base.Preconditions;

public class WeightedAverager {

    /**
     * Use this method to do a weighted average of an array of data. Simply pass in an array of
     * values and weights, float values, into the method.
     *
     * @param colorVector A counted array of values and their corresponding weights.
     * @return The weighted average of the input data.
     */
    public static float weightedAverage(float... colorVector) {
        float accumulator = 0;
        float weight_accumulator = 0;
        // An odd length throws IllegalArgumentException.
        Preconditions.checkArgument(colorVector.length % 2 == 0, "values must have a multiples of 2");
        int objectCount = colorVector.length;
        for (int i = 0; i < objectCount; i += 2) {
            float value = colorVector[i];
            float weight = colorVector[i + 1];
            accumulator += value * weight;
            weight_accumulator += weight;
        }
        // For (0.6, 2, 0.9, 1) this is 2.1 / 3 = 0.7. A zero total weight, including an empty
        // array, gives NaN or infinity rather than an exception.
        return accumulator / weight_accumulator;
    }

}
