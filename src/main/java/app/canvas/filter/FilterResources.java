package app.canvas.filter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

/**
 * The texture and light-overlay drawables of the filter screen (entry 0 is "none") and how each texture blends.
 * The textures past TextureAdapter's free count of 10 (only texture_11 here) are locked.
 */
public final class FilterResources {
    public static final int blendScreen = 0;
    public static final int blendMultiply = 1;
    public static final int blendOverlay = 2;

    public static final int[] textures = {R.drawable.no_pattern_frame, R.drawable.texture_1, R.drawable.texture_2,
            R.drawable.texture_3, R.drawable.texture_4, R.drawable.texture_5, R.drawable.texture_6,
            R.drawable.texture_7, R.drawable.texture_8, R.drawable.texture_9, R.drawable.texture_10,
            R.drawable.texture_11};
    public static final int[] blendTypes = {blendScreen, blendMultiply, blendOverlay, blendScreen, blendMultiply,
            blendOverlay, blendScreen, blendMultiply, blendOverlay, blendScreen, blendMultiply, blendOverlay};
    public static final int[] overlays = {R.drawable.no_pattern_frame, R.drawable.overlay_1, R.drawable.overlay_2,
            R.drawable.overlay_3};

    /** Items past an adapter's free count open the premium prompt while this is false. */
    public static boolean unlocked;

    private static final SparseArray<Bitmap> thumbnails = new SparseArray<>();

    private FilterResources() {
    }

    public static long availableMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }

    /** Decodes thumbnails of the drawables at a quarter of their size, or an eighth when memory is short. */
    public static BitmapFactory.Options getThumbnailOption(Activity activity) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = availableMemory() > 1.024E7 ? 4 : 8;
        return options;
    }

    /** Decodes the thumbnails of all textures and overlays ahead of their lists. */
    public static void preload(Activity activity) {
        BitmapFactory.Options options = getThumbnailOption(activity);
        for (int id : textures) {
            thumbnail(activity.getResources(), id, options);
        }
        for (int id : overlays) {
            thumbnail(activity.getResources(), id, options);
        }
    }

    public static synchronized Bitmap thumbnail(Resources resources, int id, BitmapFactory.Options options) {
        Bitmap bitmap = thumbnails.get(id);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(resources, id, options);
            thumbnails.put(id, bitmap);
        }
        return bitmap;
    }

    public interface LoadCallback {
        void onLoad();
    }

    public interface ReadyListener {
        void onReady();
    }

    public interface DoneListener {
        void onDone();
    }
}
