/*
 * Robolectric tests with native graphics that draw a striped grey photo, open the blur screen,
 * apply one blur mode and inspect the saved photo. Variance over a region measures how far the
 * stripes were smeared, and exact pixel equality marks where the photo was left alone. The top
 * half has vertical stripes and the bottom half horizontal ones, so the direction a blur smears in
 * can be told from which half changes.
 */
package app.canvas.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.core.util.MatrixUtils;
import art.luxury.activity.FrameEditorActivity;
import art.luxury.activity.Photos;
import art.luxury.activity.StartTest;

/** The blur screen from the start: focal, motion and radial blur saved as the photo, and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectEditorFragmentTest {
    /**
     * The generated stripe photo, kept so results can be compared against it.
     */
    private Bitmap photo;
    private FrameEditorActivity activity;

    /** Vertical 4 px stripes on the top half, horizontal ones on the bottom half. */
    private EffectEditorFragment open() throws Exception {
        photo = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 200; x++) {
                // Above row 80 the grey depends on x, below it on y, and it flips every 4 px: x
                // 0..3 gives 40, x 4..7 gives 220, and so on.
                int v = ((y < 80 ? x : y) / 4) % 2 == 0 ? 40 : 220;
                photo.setPixel(x, y, Color.rgb(v, v, v));
            }
        }
        activity = Photos.start(Photos.save(photo, "stripes.png"));
        StartTest.clickTool(activity, "Blur");
        EffectEditorFragment fragment =
                (EffectEditorFragment) activity.getSupportFragmentManager().findFragmentByTag("effect");
        // Both mode images must have drawables before a test goes on.
        assertTrue(fragment.focalImage.getDrawable() != null && fragment.radiusImage.getDrawable() != null);
        return fragment;
    }

    private Bitmap save(EffectEditorFragment fragment) {
        // Saving must close the blur fragment once the looper is idle; the photo returned is the
        // one the activity holds afterwards.
        fragment.saveButton.performClick();
        Photos.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("effect"));
        return activity.getCurrentPhoto();
    }

    /**
     * Population variance of the red channel over the half-open box [left, right) x [top, bottom),
     * taken as the mean of squares minus the squared mean. A flat region gives 0, and equal shares
     * of 40 and 220 give 90² = 8100.
     */
    private static double variance(Bitmap b, int left, int top, int right, int bottom) {
        double sum = 0, squares = 0;
        int n = (right - left) * (bottom - top);
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int v = Color.red(b.getPixel(x, y));
                sum += v;
                squares += v * v;
            }
        }
        return squares / n - (sum / n) * (sum / n);
    }

    /**
     * Compares whole ARGB values and names the failing coordinate.
     */
    private void assertUnchanged(Bitmap result, int left, int top, int right, int bottom) {
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                assertEquals("at " + x + "," + y, photo.getPixel(x, y), result.getPixel(x, y));
            }
        }
    }

    @Test
    public void focalBlurKeepsTheDraggedCentreSharpAndBlursTheCorners() throws Exception {
        EffectEditorFragment fragment = open();
        assertEquals(View.VISIBLE, fragment.focalMask.getVisibility());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Maps photo point (50, 40) into view coordinates with a matrix for the display width and
        // the display height less 156 dp, so the touch lands on that photo pixel.
        Matrix matrix = MatrixUtils.createMatrix(photo, metrics.widthPixels,
                (int) (metrics.heightPixels - 156 * metrics.density));
        float[] point = {50, 40};
        matrix.mapPoints(point);
        fragment.blurView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, point[0], point[1], 0));

        Bitmap result = save(fragment);
        // The 30x30 box around the touched point must be pixel-identical, while the bottom-right
        // and top-right corners must lose at least half their variance.
        assertUnchanged(result, 35, 25, 65, 55);
        assertTrue(variance(result, 170, 130, 200, 160) < 0.5 * variance(photo, 170, 130, 200, 160));
        assertTrue(variance(result, 150, 0, 200, 30) < 0.5 * variance(photo, 150, 0, 200, 30));
    }

    @Test
    public void motionBlurSmearsAlongItsAngle() throws Exception {
        EffectEditorFragment fragment = open();
        // Switching to motion hides the focal mask and shows a strength of 25.
        fragment.motionImage.performClick();
        assertEquals(View.VISIBLE, fragment.motionOptions.getVisibility());
        assertEquals(View.INVISIBLE, fragment.focalMask.getVisibility());
        assertEquals("25", fragment.motionText.getText().toString());

        Bitmap result = save(fragment);
        // angle 0: across the vertical stripes, along the horizontal ones
        assertTrue(variance(result, 20, 10, 180, 70) < 0.3 * variance(photo, 20, 10, 180, 70));
        // The horizontal stripes are constant along each row, so a purely horizontal smear leaves
        // everything from row 90 down exactly as it was, ten rows clear of the boundary at 80.
        assertUnchanged(result, 0, 90, 200, 160);
    }

    @Test
    public void radialBlurSmearsOutwardFromTheCentre() throws Exception {
        EffectEditorFragment fragment = open();
        // Radial mode shows its own mask.
        fragment.radiusImage.performClick();
        assertEquals(View.VISIBLE, fragment.radialMask.getVisibility());

        Bitmap result = save(fragment);
        // above the centre the rays run along the vertical stripes, below it across the horizontal ones
        assertUnchanged(result, 97, 0, 99, 60);
        // Below the centre the rays cross the horizontal stripes, so variance in this strip must
        // drop by at least half.
        assertTrue(variance(result, 96, 130, 104, 160) < 0.5 * variance(photo, 96, 130, 104, 160));
    }

    @Test
    public void backClosesTheScreenAndKeepsThePhoto() throws Exception {
        EffectEditorFragment fragment = open();
        Bitmap before = activity.getCurrentPhoto();
        // Back must close the screen and leave the very same bitmap instance as the photo.
        fragment.backButton.performClick();
        Photos.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("effect"));
        assertSame(before, activity.getCurrentPhoto());
    }
}
