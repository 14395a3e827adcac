/*
 * Builds a new list holding a single frame item that wraps the watermark_app drawable, for use as
 * the watermark choices.
 */
package app.watermark;

import android.content.Context;

import app.core.feature.sticker.FrameItem;

import java.util.ArrayList;
import java.util.List;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

public class WatermarkItems {

    public static List<FrameItem> createWatermarks(Context context) {
        List<FrameItem> watermarkItems = new ArrayList<>();
        watermarkItems.add(new FrameItem(R.drawable.watermark_app));

        return watermarkItems;
    }
}
