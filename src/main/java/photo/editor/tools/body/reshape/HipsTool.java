package photo.editor.tools.body.reshape;

import android.graphics.Bitmap;

import art.luxury.activity.SlimBodyActivity;
import art.luxury.widgets.imageview.ScaleImage;
import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;
import photo.editor.tools.body.BodyTool;

/**
 * Widens (bar above the middle) or narrows (below) the area around the chosen point horizontally.
 */
public class HipsTool extends BodyTool {
    public HipsTool(Bitmap bitmap, SlimBodyActivity activity, ScaleImage scaleImage) {
        super(bitmap, activity, scaleImage, R.string.hips, 50);
        update();
    }

    @Override
    protected void render() {
        warp(pixels(), pointX, pointY, Math.min(source.getWidth(), source.getHeight()) / 3f, (50 - amount) / 125f, 0, 0, 0);
    }
}
