package app.core.util;

/**
 * Bitmap size helpers.
 */
public final class ImageUtils {
    private ImageUtils() {
    }
}
