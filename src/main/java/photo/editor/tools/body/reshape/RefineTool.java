/*
 * Drags accumulate, because each move warps the pixel array left by the previous move rather than
 * the photo. render only redraws the round brush marker around the chosen point; the bar changes
 * the brush size.
 */
package photo.editor.tools.body.reshape;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.MotionEvent;

import art.luxury.activity.SlimBodyActivity;
import art.luxury.widgets.imageview.ScaleImage;
import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;
import photo.editor.tools.body.BodyTool;

/**
 * Pushes the pixels within the brush along the user's drag; the bar sets the brush size.
 */
public class RefineTool extends BodyTool {
    /**
     * Pixels as warped so far. They start from pixels() and are replaced by the array each warp
     * returns.
     */
    private int[] current;

    public RefineTool(Bitmap bitmap, SlimBodyActivity activity, ScaleImage scaleImage) {
        super(bitmap, activity, scaleImage, R.string.refine, 30);
        current = pixels();
        result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        update();
    }

    private float radius() {
        // The radius grows linearly with the bar and is never zero: a 1000 px long side at amount
        // 30 gives 1000 * 40 / 500 = 80 px, and amount 0 still gives 20 px.
        return Math.max(source.getWidth(), source.getHeight()) * (amount + 10) / 500f;
    }

    @Override
    public void onImageTouch(int action, float x, float y) {
        // Only move events push pixels. The shift is measured from pointX/pointY as they stood
        // before super.onImageTouch handles this touch.
        if (action == MotionEvent.ACTION_MOVE) {
            current = warp(current, x, y, radius(), 0, 0, x - pointX, y - pointY);
        }
        super.onImageTouch(action, x, y);
    }

    @Override
    protected void render() {
        float r = radius();
        scaleImage.setMarker(new RectF(pointX - r, pointY - r, pointX + r, pointY + r), true);
    }
}
