package app.util;

/**
 * Keyboard, message and size helpers for dialogs and screens.
 */
public final class DialogUtils {
    private DialogUtils() {
    }
}
