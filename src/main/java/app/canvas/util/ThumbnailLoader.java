/*
 * Decodes a media store image by id in two passes. The first pass reads only the bounds to choose
 * a power-of-two sample size; the second decodes at that size and rotates by the given
 * orientation. A missing or unreadable image, or denied permission, gives null.
 */
package app.canvas.util;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/** Reads media store images by id, scaled down and turned upright by their orientation. */
public final class ThumbnailLoader {
    private static final int THUMBNAIL_SIZE = 160;

    private ThumbnailLoader() {
    }

    public static Bitmap load(Context context, long id, int orientation) {
        return decode(context, id, orientation, THUMBNAIL_SIZE);
    }

    /**
     * The image halved while both sides stay at least size, rotated by orientation degrees; null when it cannot be
     * read.
     */
    public static Bitmap decode(Context context, long id, int orientation, int size) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            read(context, uri, options);
            options.inSampleSize = 1;
            // Example with size 160: a 1000×800 image goes from 1 to 2 (500×400) to 4 (250×200),
            // then stops because 1000/8 is 125. It decodes at 250×200.
            while (options.outWidth / (2 * options.inSampleSize) >= size && options.outHeight / (2 * options.inSampleSize) >= size) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = read(context, uri, options);
            // Orientation 0 skips the rotated copy. Otherwise createBitmap returns a new,
            // filtered, rotated bitmap.
            if (bitmap == null || orientation == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private static Bitmap read(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        // Opens a new stream for each pass, because the bounds pass consumes the first one.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
