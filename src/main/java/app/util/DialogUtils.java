/*
 * Static helpers for dialogs: dp conversion, hiding the keyboard through ViewUtils, and short
 * toasts.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.widget.Toast;

/**
 * Keyboard, message and size helpers for dialogs and screens.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    public static int dpToPixel(Context context, float dp) {
        // The cast truncates, so 10.5 dp at density 1.5 gives 15 pixels, not 16.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void hideSoftKeyboard(Activity activity) {
        ViewUtils.hideKeyboard(activity);
    }

    public static void hideKeyboard(Activity activity) {
        ViewUtils.hideKeyboard(activity);
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
