package app.core.feature.host;

import android.graphics.Bitmap;

/**
 * Callbacks from the editor screens to their host.
 */
public interface EditorHost {
    interface OverlayFrameHostListener {
        void onSave(Bitmap bitmap);

        void onClose(boolean saved);
    }
}
