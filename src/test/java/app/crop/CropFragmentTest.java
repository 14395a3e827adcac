package app.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import art.luxury.activity.FrameEditorActivity;
import art.luxury.activity.Photos;
import art.luxury.activity.StartTest;
import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropFragmentTest {

    private static CropFragment open(FrameEditorActivity activity) {
        StartTest.clickTool(activity, "Crop");
        return (CropFragment) activity.getSupportFragmentManager().findFragmentByTag("crop");
    }

    @Test
    public void fixedRatioCropBecomesThePhoto() throws Exception {
        FrameEditorActivity activity = Photos.start(400, 300);
        Bitmap before = activity.getCurrentPhoto();
        CropFragment fragment = open(activity);
        fragment.getView().findViewById(R.id.button4).performClick(); // 3:4
        int left = fragment.cropView.getLeftPos(), width = fragment.cropView.getRightPos() - left;
        int height = fragment.cropView.getBottomPos() - fragment.cropView.getTopPos();
        fragment.getView().findViewById(R.id.button_apply_action).performClick();
        Photos.idle();
        Bitmap after = activity.getCurrentPhoto();
        assertEquals(225, width);
        assertEquals(300, height);
        assertEquals(width, after.getWidth());
        assertEquals(height, after.getHeight());
        assertEquals(before.getPixel(left, 0), after.getPixel(0, 0));
        assertEquals(before.getPixel(left + 224, 299), after.getPixel(224, 299));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("crop"));
    }

    @Test
    public void dragsKeepTheRectangleInsideTheBitmapAndInItsRatio() throws Exception {
        FrameEditorActivity activity = Photos.start(400, 300);
        CropFragment fragment = open(activity);
        View crop = fragment.cropView;
        crop.measure(0, 0);
        float scale = crop.getMeasuredWidth() / 400f;
        drag(crop, scale, 400, 300, 200, 150);      // free mode: bottom right corner inwards
        assertRect(fragment, 0, 0, 200, 150);
        drag(crop, scale, 100, 75, 1100, 1075);     // move far past the bottom right
        assertRect(fragment, 200, 150, 400, 300);
        drag(crop, scale, 200, 300, -1000, 1000);   // bottom left corner far out
        assertRect(fragment, 0, 150, 400, 300);

        fragment.getView().findViewById(R.id.button2).performClick(); // 1:1
        assertRect(fragment, 50, 0, 350, 300);
        drag(crop, scale, 350, 300, 250, 100);
        assertRect(fragment, 50, 0, 150, 100);
    }

    private static void drag(View view, float scale, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0 * scale, y0 * scale, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1 * scale, y1 * scale, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1 * scale, y1 * scale, 0));
    }

    private static void assertRect(CropFragment fragment, int left, int top, int right, int bottom) {
        assertEquals(left, fragment.cropView.getLeftPos());
        assertEquals(top, fragment.cropView.getTopPos());
        assertEquals(right, fragment.cropView.getRightPos());
        assertEquals(bottom, fragment.cropView.getBottomPos());
    }
}
