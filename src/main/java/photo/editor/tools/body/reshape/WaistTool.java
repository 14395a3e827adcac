/*
 * Builds each render's result from a fresh copy of the photo's pixels through the shared warp,
 * with only its first strength slot set.
 */
package photo.editor.tools.body.reshape;

import android.graphics.Bitmap;

import art.luxury.activity.SlimBodyActivity;
import art.luxury.widgets.imageview.ScaleImage;
import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;
import photo.editor.tools.body.BodyTool;

/**
 * Slims the area around the chosen point horizontally, more the higher the bar.
 */
public class WaistTool extends BodyTool {
    public WaistTool(Bitmap bitmap, SlimBodyActivity activity, ScaleImage scaleImage) {
        super(bitmap, activity, scaleImage, R.string.waist, 0);
        update();
    }

    @Override
    protected void render() {
        // Amount 0 gives factor 0 and amount 100 gives 0.4. A 480x360 photo gets a radius of 120
        // px.
        warp(pixels(), pointX, pointY, Math.min(source.getWidth(), source.getHeight()) / 3f, amount / 250f, 0, 0, 0);
    }
}
