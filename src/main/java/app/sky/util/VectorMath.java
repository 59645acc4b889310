/*
 * Small numeric helpers for float and double vectors, inclusive range checks, and wrapping values
 * such as angles into a range.
 */
package app.sky.util;

/**
 * Simple functions for vector operations
 */
public final class VectorMath {

    /**
     * Loops over first.length, so second must be at least as long as first.
     */
    public static final float dot(float[] first, float[] second) {
        float sum = 0f;
        for (int index = 0; index < first.length; index++) {
            sum += first[index] * second[index];
        }
        return sum;
    }

    public static final boolean inRange(double value, double min, double max) {
        return value >= min && value <= max;
    }

    public static final boolean inRangeInteger(int value, int min, int max) {
        return value >= min && value <= max;
    }

    public static final double magnitude(double[] vector) {
        double acc = 0.0;
        for (double value : vector) {
            acc += square(value);
        }
        return Math.sqrt(acc);
    }

    public static final double magnitudeF(float[] vector) {
        double acc = 0.0;
        for (float value : vector) {
            acc += square(value);
        }
        return Math.sqrt(acc);
    }

    /**
     * Divides in place, so a zero vector makes every component NaN.
     */
    public static final void normalize(float[] vector) {
        double magnitude = magnitudeF(vector);

        for (int i = 0; i < vector.length; i++)
            vector[i] /= (float) magnitude;
    }

    /**
     * Shifts out-of-range values into [min, max) by multiples of the range width, and the added
     * range turns negative remainders positive. For example, wrap(7, 0, 5) gives 2 and wrap(-1, 0,
     * 5) gives 4, while 5 is in range and is returned unchanged.
     */
    public static final double wrap(double value, double min, double max) {
        boolean valueOutOfBounds = !inRange(value, min, max);

        if (valueOutOfBounds) {
            double range = max - min;
            double mod = ((value - min) % range + range) % range;
            return mod + min;
        } else {
            return value;
        }
    }

    /**
     * Wraps an angle in radians into [0, 2π]; for example, -π/2 becomes 3π/2, and 2π itself is
     * kept.
     */
    public static final double normalizeAngle(double angle) {
        return wrap(angle, 0.0, Math.PI * 2.0);
    }

    public static final double square(double value) {
        return value * value;
    }
}
