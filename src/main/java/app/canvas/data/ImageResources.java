/*
 * Holds the resource ids of the two slider cover drawables.
 */
package app.canvas.data;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

/**
 * The slider's static cover images.
 */
public final class ImageResources {
    public static final int[] sliderImages = {R.drawable.slider_cover_1, R.drawable.slider_cover_2};

    private ImageResources() {
    }
}
