// Stand-in for the maker's font library (common.ui.text.font.util.FontLoader): loads a font from the app's assets.
package common.ui.text.font.util;

import android.content.Context;
import android.graphics.Typeface;

public final class FontLoader {
    private FontLoader() {
    }

    /** The font at the asset path, or null when it can't be read. */
    public static Typeface load(Context context, String path) {
        try {
            return Typeface.createFromAsset(context.getAssets(), path);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
