/*
 * Small dense-matrix helpers over double arrays: vectors are plain double[] used as rows, matrices
 * are double[rows][cols]. Row-vector products go through multiply by wrapping the vector as a
 * one-row matrix with repeatRow and unwrapping the product with toRowVector. vectorOf and
 * single-row results share their input array rather than copying it.
 */
package app.sky.util;

public final class LinearAlgebra {
    /**
     * Builds a 1 x n matrix whose only row copies vector: [1, 2, 3] becomes [[1, 2, 3]].
     */
    private static final double[][] repeatRow(double[] vector) {
        double[][] matrix = newMatrix(1, vector.length);
        int i = 0;
        int rows = matrix.length;

        while (i < rows) {
            int j = 0;

            for (int cols = matrix[0].length; j < cols; ++j) {
                matrix[i][j] = vector[j];
            }

            ++i;
        }

        return matrix;
    }

    /**
     * Zero-filled, since new double arrays start at 0.0; multiply relies on this when it
     * accumulates with +=.
     */
    public static final double[][] newMatrix(int rows, int cols) {
        double[][] matrix = new double[rows][];

        for (int i = 0; i < rows; ++i) {
            matrix[i] = new double[cols];
        }

        return matrix;
    }

    /**
     * Index 0; an array too short throws ArrayIndexOutOfBoundsException, as with vectorY and
     * vectorZ.
     */
    public static final double vectorX(double[] vector) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(vector, "$this$x");
        return vector[0];
    }

    public static final double vectorY(double[] vector) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(vector, "$this$y");
        return vector[1];
    }

    public static final double vectorZ(double[] vector) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(vector, "$this$z");
        return vector[2];
    }

    /**
     * Row-by-column product requiring firstCols == secondRows. Sizes are read from row 0, so an
     * empty matrix throws ArrayIndexOutOfBoundsException before the check. Example: [[1, 2]] times
     * [[3], [4]] gives [[11]].
     */
    public static final double[][] multiply(double[][] first, double[][] second) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(first, "first");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(second, "second");
        int firstRows = first.length;
        int firstCols = first[0].length;
        int secondRows = second.length;
        int secondCols = second[0].length;
        if (firstCols != secondRows) {
            throw new RuntimeException("Cannot multiply matrices: wrong dimensions");
        } else {
            double[][] product = newMatrix(firstRows, secondCols);

            for (int i = 0; i < firstRows; ++i) {
                for (int j = 0; j < secondCols; ++j) {
                    for (int k = 0; k < firstCols; ++k) {
                        product[i][j] += first[i][k] * second[k][j];
                    }
                }
            }

            return product;
        }
    }

    /**
     * A length-n vector times an n x m matrix gives a length-m vector: [1, 0] times
     * rotationMatrix2D(π/2) gives about [0, -1].
     */
    public static final double[] multiplyRowVector(double[] rowVector, double[][] matrix) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(rowVector, "rowVector");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(matrix, "matrix");
        return toRowVector(matrixTimes(repeatRow(rowVector), matrix));
    }

    /**
     * Returns a new array; the input is unchanged.
     */
    public static final double[] scale(double[] rowVector, double factor) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(rowVector, "rowVector");
        int n = rowVector.length;
        double[] scaled = new double[n];

        for (int i = 0; i < n; ++i) {
            scaled[i] = rowVector[i] * factor;
        }

        return scaled;
    }

    /**
     * With a row vector on the left, [x, y] becomes [x·c + y·s, -x·s + y·c].
     */
    public static final double[][] rotationMatrix2D(double theta) {
        double c = Math.cos(theta);
        double s = Math.sin(theta);
        return new double[][]{new double[]{c, -s}, new double[]{s, c}};
    }

    /**
     * Rotates about the third axis; the third component passes through unchanged.
     */
    public static final double[][] rotationMatrix3D(double theta) {
        double c = Math.cos(theta);
        double s = Math.sin(theta);
        return new double[][]{new double[]{c, -s, 0.0D}, new double[]{s, c, 0.0D}, new double[]{0.0D, 0.0D, 1.0D}};
    }

    /**
     * Returns the varargs array itself; when a caller passes an existing array, that same array
     * comes back.
     */
    public static final double[] vectorOf(double... elements) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(elements, "elements");
        return elements;
    }

    /**
     * Same as scale with the arguments swapped.
     */
    public static final double[] scaleVector(double factor, double[] rowVector) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(rowVector, "rowVector");
        return scale(rowVector, factor);
    }

    public static final double[] timesMatrix(double[] rowVector, double[][] matrix) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(rowVector, "$this$times");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(matrix, "matrix");
        return multiplyRowVector(rowVector, matrix);
    }

    public static final double[][] matrixTimes(double[][] matrix, double[][] other) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(matrix, "$this$times");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(other, "other");
        return multiply(matrix, other);
    }

    /**
     * Zero rows give an empty array, and one row returns that row array itself, so writes to the
     * result change the matrix. A taller matrix needs a single column in its first row, otherwise
     * a RuntimeException.
     */
    public static final double[] toRowVector(double[][] matrix) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(matrix, "$this$toRowVector");
        double[] row;
        if (matrix.length == 0) {
            row = vectorOf();
        } else if (matrix.length == 1) {
            row = matrix[0];
        } else {
            if (matrix[0].length != 1) {
                throw new RuntimeException("Cannot convert matrix to array: wrong dimensions");
            }

            // a single column becomes the row vector
            int n = matrix.length;
            row = new double[n];

            for (int i = 0; i < n; ++i) {
                row[i] = matrix[i][0];
            }
        }

        return row;
    }
}
