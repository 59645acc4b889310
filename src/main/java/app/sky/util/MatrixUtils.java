/*
 * Wraps android.opengl.Matrix so that each operation returns a newly allocated result instead of
 * writing into a caller's buffer, and reads vector components by index. Matrices are 16-float
 * arrays and vectors are 4-float arrays.
 */
package app.sky.util;

import android.opengl.Matrix;

/**
 * Matrix and vector helpers for float arrays, backed by android.opengl.Matrix
 */
public final class MatrixUtils {

    /**
     * Reads index 3, so the array needs at least four elements; getX, getY and getZ read indices
     * 0, 1 and 2.
     */
    public static final float getW(float[] vector) {
        return vector[3];
    }

    public static final float getX(float[] vector) {
        return vector[0];
    }

    public static final float getY(float[] vector) {
        return vector[1];
    }

    public static final float getZ(float[] vector) {
        return vector[2];
    }

    /**
     * A fresh output array keeps the result from overlapping either input.
     */
    public static final float[] multiplyMatrices(float[] left, float[] right) {
        float[] resultmatrix = new float[16];

        Matrix.multiplyMM(resultmatrix, 0, left, 0, right, 0);

        return resultmatrix;
    }

    public static final float[] multiplyMatrixVector(float[] leftMatrix, float[] rightVector) {
        float[] resultVector = new float[4];

        Matrix.multiplyMV(resultVector, 0, leftMatrix, 0, rightVector, 0);

        return resultVector;
    }

    /**
     * rotateM takes the angle in degrees and the axis (x, y, z), and the result is the input
     * matrix times that rotation; the input array is not written.
     */
    public static final float[] rotateMatrix(float[] matrix, float rotateAngle, float x, float y, float z) {
        float[] resultMatrix = new float[16];

        Matrix.rotateM(resultMatrix, 0, matrix, 0, rotateAngle, x, y, z);

        return resultMatrix;
    }

    /**
     * Dispatches on the length of other: 4 gives a matrix-vector product and 16 gives a matrix
     * product. Any other length, or a first argument that is not 16 long, throws.
     */
    public static final float[] times(float[] matrix, float[] other) {
        if (matrix.length != 16) {
            throw new RuntimeException("Cannot multiply matrices: wrong dimensions");
        }

        if (other.length == 4) {
            return multiplyMatrixVector(matrix, other);
        } else if (other.length == 16) {
            return multiplyMatrices(matrix, other);
        }

        throw new RuntimeException("Cannot multiply matrices: wrong dimensions");
    }
}
