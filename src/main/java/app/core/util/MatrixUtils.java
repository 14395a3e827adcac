package app.core.util;

/**
 * Matrices that place a bitmap in a view.
 */
public final class MatrixUtils {
    private MatrixUtils() {
    }
}
