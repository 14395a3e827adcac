package app.core.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Matrices that place a bitmap in a view.
 */
public final class MatrixUtils {
    private MatrixUtils() {
    }

    /** Scales the bitmap to fit inside width x height, keeping its aspect, and centres it there. */
    public static Matrix createFitMatrix(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        return matrix;
    }
}
