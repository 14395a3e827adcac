package app.core.util;

import android.graphics.Bitmap;

/**
 * Bitmap size helpers.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    /** The bitmap scaled to fit inside width x height, keeping its proportions. */
    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** The same fit as resize: the largest size inside width x height, keeping the aspect ratio. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return resize(bitmap, width, height);
    }
}
