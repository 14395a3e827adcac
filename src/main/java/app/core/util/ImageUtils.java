package app.core.util;

/**
 * Bitmap size helpers.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    /** Scales the bitmap to the largest size that fits inside width x height, keeping its aspect ratio. */
    public static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return android.graphics.Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
