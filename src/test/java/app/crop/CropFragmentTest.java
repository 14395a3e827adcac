/*
 * Robolectric tests for the crop tool. One test launches the activity on a saved 400x300 photo and
 * takes it through a pause/resume cycle. It checks that only one crop view remains, then applies
 * the 3:4 preset and compares the result with the original pixels. The other test runs on a
 * dense-screen configuration with a tall 300x600 photo. It checks that the crop view fits its
 * container and that dragging the bottom-right handle moves the crop edge in photo pixels.
 */
package app.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import art.luxury.activity.FrameEditorActivity;
import art.luxury.activity.Photos;
import art.luxury.activity.StartTest;
import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropFragmentTest {

    /**
     * Opens the tool through the "Crop" entry and returns the fragment tagged "crop".
     */
    private static CropFragment open(FrameEditorActivity activity) {
        StartTest.clickTool(activity, "Crop");
        return (CropFragment) activity.getSupportFragmentManager().findFragmentByTag("crop");
    }

    @Test
    public void fixedRatioCropBecomesThePhoto() throws Exception {
        // launch returns the controller, not just the activity, so the test can drive the
        // activity's lifecycle itself.
        ActivityController<FrameEditorActivity> start = Photos.launch(Photos.save(Photos.make(400, 300), "photo.png"));
        FrameEditorActivity activity = start.get();
        Photos.idle();
        Bitmap before = activity.getCurrentPhoto();
        CropFragment fragment = open(activity);
        start.pause().stop().restart().start().resume(); // back from another app: one crop view
        assertEquals(1, ((ViewGroup) fragment.getView().findViewById(R.id.crop_view_container)).getChildCount());
        fragment.getView().findViewById(R.id.button4).performClick(); // 3:4
        // The crop box edges are read before applying, because they decide which part of the photo
        // is kept.
        int left = fragment.cropView.getLeftPos(), width = fragment.cropView.getRightPos() - left;
        int height = fragment.cropView.getBottomPos() - fragment.cropView.getTopPos();
        fragment.getView().findViewById(R.id.button_apply_action).performClick();
        Photos.idle();
        Bitmap after = activity.getCurrentPhoto();
        // On a 400x300 photo the 3:4 box uses the full height of 300 and a width of 300 × 3 / 4 =
        // 225.
        assertEquals(225, width);
        assertEquals(300, height);
        assertEquals(width, after.getWidth());
        assertEquals(height, after.getHeight());
        // The result is the source shifted left by the box's left edge with no vertical offset,
        // from the first column (0, 0) to the last (224, 299).
        assertEquals(before.getPixel(left, 0), after.getPixel(0, 0));
        assertEquals(before.getPixel(left + 224, 299), after.getPixel(224, 299));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("crop"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void onADenseScreenATallPhotoFitsTheContainerAndItsCornerResizes() throws Exception {
        CropFragment fragment = open(Photos.start(300, 600));
        View crop = fragment.cropView;
        View container = fragment.getView().findViewById(R.id.crop_view_container);
        assertTrue(crop.getTop() >= 0 && crop.getLeft() >= 0);
        assertTrue(crop.getBottom() <= container.getHeight() && crop.getRight() <= container.getWidth());
        // scale turns photo pixels into view pixels. The drag moves the corner at (300, 600) to
        // (150, 300), which halves the box.
        drag(crop, crop.getWidth() / 300f, 300, 600, 150, 300);
        assertEquals(150, fragment.cropView.getRightPos());
        assertEquals(300, fragment.cropView.getBottomPos());
    }

    /**
     * Sends down, move and up at one timestamp and one position per step, so the crop view sees a
     * single instant drag.
     */
    private static void drag(View view, float scale, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0 * scale, y0 * scale, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1 * scale, y1 * scale, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1 * scale, y1 * scale, 0));
    }
}
