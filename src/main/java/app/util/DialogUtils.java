package app.util;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

/**
 * Keyboard, message and size helpers for dialogs and screens.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    public static int dpToPixel(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void hideSoftKeyboard(Activity activity) {
        ViewUtils.hideKeyboard(activity);
    }
}
