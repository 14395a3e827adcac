/*
 * Sends debug-level messages to the Android log under a tag.
 */
package app.util;

import android.util.Log;

/**
 * Debug logging.
 */
public final class DebugLog {
    private DebugLog() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
