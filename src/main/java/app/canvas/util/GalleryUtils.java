/*
 * Removes the gallery chooser fragment, found by its tag, through the activity's support fragment
 * manager.
 */
package app.canvas.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;

import app.canvas.text.GalleryChooserFragment;

public final class GalleryUtils {
    private GalleryUtils() {
    }

    /** Removes the gallery chooser, shown under GalleryChooserFragment.TAG, from the activity. */
    public static void close(Activity activity) {
        // The activity must be a FragmentActivity, or the cast throws.
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment chooser = manager.findFragmentByTag(GalleryChooserFragment.TAG);
        // Does nothing when no chooser is shown. commitAllowingStateLoss lets the removal go ahead
        // even after state is saved.
        if (chooser != null) {
            manager.beginTransaction().remove(chooser).commitAllowingStateLoss();
        }
    }
}
