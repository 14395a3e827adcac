/*
 * Builds each render's result from a fresh copy of the photo's pixels through the shared warp: the
 * radius is a third of the shorter side and both strength slots get the same negative factor.
 */
package photo.editor.tools.body.reshape;

import android.graphics.Bitmap;

import art.luxury.activity.SlimBodyActivity;
import art.luxury.widgets.imageview.ScaleImage;
import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;
import photo.editor.tools.body.BodyTool;

/**
 * Enlarges the area around the chosen point, more the higher the bar.
 */
public class EnhanceTool extends BodyTool {
    public EnhanceTool(Bitmap bitmap, SlimBodyActivity activity, ScaleImage scaleImage) {
        super(bitmap, activity, scaleImage, R.string.enhance, 0);
        update();
    }

    @Override
    protected void render() {
        // The factor falls linearly with the bar: amount 0 gives 0, and amount 100 gives -0.4.
        float s = -amount / 250f;
        // For a 600x400 photo the radius is 400 / 3 ≈ 133.3 px around the chosen point.
        warp(pixels(), pointX, pointY, Math.min(source.getWidth(), source.getHeight()) / 3f, s, s, 0, 0);
    }
}
