package app.util;

/**
 * View helpers.
 */
public final class ViewUtils {
    private ViewUtils() {
    }
}
