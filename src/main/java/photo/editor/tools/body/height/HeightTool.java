package photo.editor.tools.body.height;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import art.luxury.activity.SlimBodyActivity;
import art.luxury.widgets.imageview.ScaleImage;
import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;
import photo.editor.tools.body.BodyTool;

/**
 * Stretches the horizontal band (a quarter of the photo's height) around the chosen row vertically, by up to twice
 * its height as the bar goes up; the photo grows by as much.
 */
public class HeightTool extends BodyTool {
    public HeightTool(Bitmap bitmap, SlimBodyActivity activity, ScaleImage scaleImage) {
        super(bitmap, activity, scaleImage, R.string.height, 0);
        update();
    }

    @Override
    protected void render() {
        int w = source.getWidth();
        int h = source.getHeight();
        int band = h / 4;
        int top = Math.max(0, Math.min(h - band, (int) pointY - band / 2));
        int stretched = Math.round(band * (1 + amount / 100f));
        result = Bitmap.createBitmap(w, h - band + stretched, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, new Rect(0, 0, w, top), new Rect(0, 0, w, top), paint);
        canvas.drawBitmap(source, new Rect(0, top, w, top + band), new Rect(0, top, w, top + stretched), paint);
        canvas.drawBitmap(source, new Rect(0, top + band, w, h), new Rect(0, top + stretched, w, result.getHeight()), paint);
        scaleImage.setMarker(new RectF(0, top, w, top + stretched), false);
    }

    /** The taller result takes the place of the working photo. */
    @Override
    public void saveResult() {
        activity.workingBitmap = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
        super.saveResult();
    }
}
