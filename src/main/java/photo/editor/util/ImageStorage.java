package photo.editor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Writes photos to the public folder and reads history steps back from the app's files.
 */
public final class ImageStorage {
    public interface BitmapUpdateListener {
        void onBitmapUpdated(Bitmap bitmap, int oldId, int newId);
    }

    private ImageStorage() {
    }

    /** Saves bitmap as a JPEG in the external storage folder directory; gives its path, or null if it fails. */
    public static String saveBitmap(Bitmap bitmap, String directory) {
        File folder = new File(Environment.getExternalStorageDirectory() + directory);
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /** Decodes the step file off the main thread and hands it (null if unreadable) to listener on the main thread. */
    public static void loadStep(int oldId, int newId, String fileName, Context context, BitmapUpdateListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = context.openFileInput(fileName)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
            }
            Bitmap step = bitmap;
            handler.post(() -> listener.onBitmapUpdated(step, oldId, newId));
        }).start();
    }
}
