package art.luxury.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test photos and the start on them. */
public final class Photos {
    private Photos() {
    }

    /** A photo with a grey left half, a green right half and a red square in the middle. */
    public static Bitmap make(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(128, 128, 128));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(40, 160, 60));
        canvas.drawRect(width / 2f, 0, width, height, paint);
        paint.setColor(Color.RED);
        canvas.drawRect(width * 3 / 8f, height * 3 / 8f, width * 5 / 8f, height * 5 / 8f, paint);
        return bitmap;
    }

    public static String save(Bitmap bitmap, String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Starts FrameEditorActivity on the given photo file, as the launcher would with the extra "path". */
    public static FrameEditorActivity start(String path) {
        FrameEditorActivity activity = launch(path).get();
        idle();
        return activity;
    }

    /** The controller of FrameEditorActivity, set up on the given photo file. */
    public static ActivityController<FrameEditorActivity> launch(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameEditorActivity.class);
        if (path != null) {
            intent.putExtra(FrameEditorActivity.EXTRA_PATH, path);
        }
        return Robolectric.buildActivity(FrameEditorActivity.class, intent).setup();
    }

    public static FrameEditorActivity start(int width, int height) throws IOException {
        return start(save(make(width, height), "photo.png"));
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
