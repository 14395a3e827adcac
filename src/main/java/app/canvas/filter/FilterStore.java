/*
 * Keeps a static list of filter items filled through clearItems and addItem. processItems replaces
 * each item's image with the result of its filter's c, applied to a centre-cropped square
 * thumbnail, and returns a copy of the list.
 */
package app.canvas.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import app.canvas.model.FilterItemData;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

/** The filter list items; processItems turns each item's image into its filtered thumbnail. */
public final class FilterStore {
    private static final List<FilterItemData> items = new ArrayList<>();

    private FilterStore() {
    }

    public static void clearItems() {
        items.clear();
    }

    public static void addItem(FilterItemData item) {
        items.add(item);
    }

    public static List<FilterItemData> processItems(Context context) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.thumb_save_size);
        for (FilterItemData item : items) {
            // Overwrites item.image in place, so the stored items keep the processed image.
            item.image = item.filter.c(thumbnail(item.image, size));
        }
        // Returns a copy, so a later clearItems does not empty the caller's list.
        return new ArrayList<>(items);
    }

    /** A mutable square thumbnail of the middle of the photo. */
    public static Bitmap thumbnail(Bitmap photo, int size) {
        int side = Math.min(photo.getWidth(), photo.getHeight());
        // Example: a 1200×800 photo gives side 800, left 200 and top 0, so columns 200 to 1000 are
        // scaled to size×size.
        int left = (photo.getWidth() - side) / 2;
        int top = (photo.getHeight() - side) / 2;
        Bitmap thumb = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        new Canvas(thumb).drawBitmap(photo, new Rect(left, top, left + side, top + side),
                new Rect(0, 0, size, size), new Paint(Paint.FILTER_BITMAP_FLAG));
        return thumb;
    }
}
