package app.core.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Matrices that place a bitmap in a view.
 */
public final class MatrixUtils {
    private MatrixUtils() {
    }

    /** Scales the bitmap to fit inside width x height and centres it there. */
    public static Matrix createSetUpMatrix(Bitmap bitmap, int width, int height) {
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        return matrix;
    }

    /** The same fit as createSetUpMatrix: the bitmap fitted into a width x height canvas, centred. */
    public static Matrix createMatrix(Bitmap bitmap, int width, int height) {
        return createSetUpMatrix(bitmap, width, height);
    }

    /** The same fit as createSetUpMatrix: the bitmap fitted into a width x height canvas, centred. */
    public static Matrix createFitMatrix(Bitmap bitmap, int width, int height) {
        return createSetUpMatrix(bitmap, width, height);
    }
}
