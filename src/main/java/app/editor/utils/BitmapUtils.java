package app.editor.utils;

/**
 * Bitmap processing helpers.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }
}
