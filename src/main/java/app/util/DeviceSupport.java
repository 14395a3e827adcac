package app.util;

import android.os.Build;

/**
 * Whether the device runs the shop's lists (Lollipop and later).
 */
public final class DeviceSupport {
    private DeviceSupport() {
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
