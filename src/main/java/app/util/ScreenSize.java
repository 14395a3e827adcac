/*
 * Holds the display's pixel size in static fields. init must run before they are read, or both
 * stay 0.
 */
package app.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels, set at start-up.
 */
public final class ScreenSize {
    public static int screenWidth;
    public static int screenHeight;

    private ScreenSize() {
    }

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
