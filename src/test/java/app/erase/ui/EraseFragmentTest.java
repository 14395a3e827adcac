/*
 * Drives the Motion screen through touch events on its erase view and checks what Apply writes
 * back as the editor's photo. openAndOutline is the shared entry point, also used by
 * CutActivityTest: it opens the tool on the fragment tagged "motion" and traces a square outline
 * in the source bitmap's scale. The tests then read the fragment's views, its cropped bitmap or
 * the activity's current photo once Photos.idle has run the posted work.
 */
package app.erase.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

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
public class EraseFragmentTest {

    /** Opens the Motion tool on a 200x150 photo and draws a closed outline just inside its red square. */
    public static EraseFragment openAndOutline(FrameEditorActivity activity) {
        StartTest.clickTool(activity, "Motion");
        EraseFragment fragment = (EraseFragment) activity.getSupportFragmentManager().findFragmentByTag("motion");
        // The corners are fractions of the source size, so on the 200x150 photo they land at
        // (80,60), (120,60), (120,90) and (80,90), inside the red square spanning x 75 to 125 and
        // y 56.25 to 93.75.
        int w = fragment.sourceBitmap.getWidth();
        int h = fragment.sourceBitmap.getHeight();
        float[][] outline = {{0.4f, 0.4f}, {0.6f, 0.4f}, {0.6f, 0.6f}, {0.4f, 0.6f}};
        for (int i = 0; i < outline.length; i++) {
            // The first corner is sent as ACTION_DOWN and the last as ACTION_UP, so the release
            // point is itself the fourth corner; each event's time is its index.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == outline.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            fragment.eraseView.dispatchTouchEvent(
                    MotionEvent.obtain(0, i, action, (int) (outline[i][0] * w), (int) (outline[i][1] * h), 0));
        }
        return fragment;
    }

    @Test
    public void outlineAndCountPutATrailBehindTheCutOut() throws Exception {
        FrameEditorActivity activity = Photos.start(200, 150);
        EraseFragment fragment = openAndOutline(activity);
        View root = fragment.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.btnEraser).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.footer).getVisibility());
        ((SeekBar) root.findViewById(R.id.seekBar)).setProgress(3);
        assertEquals("3", ((TextView) root.findViewById(R.id.tvCount)).getText().toString());
        root.findViewById(R.id.button_apply_action).performClick();
        // Photos.idle lets the work posted by Apply finish before the photo is read.
        Photos.idle();

        Bitmap result = activity.getCurrentPhoto();
        int w = result.getWidth();
        int y = result.getHeight() / 2;
        // the cut-out (red, 0.2 w wide) stays; 3 copies step 0.05 w to the left, the farthest the faintest
        assertEquals(Color.RED, result.getPixel(w / 2, y));
        // With w 200 and y 75, the copies span 70..110, 60..100 and 50..90: x 76 lies in the
        // nearest, x 54 only in the farthest, and x 40 is left of every copy, so it keeps the
        // photo's grey.
        int near = result.getPixel((int) (0.38f * w), y);
        int far = result.getPixel((int) (0.27f * w), y);
        assertTrue(Color.red(near) > 230 && Color.green(near) < 40);
        assertTrue(Color.red(far) > 150 && Color.red(far) - Color.green(far) > 40 && Color.red(far) < Color.red(near));
        assertEquals(Color.rgb(128, 128, 128), result.getPixel((int) (0.2f * w), y));
        // Apply also closes the Motion screen.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("motion"));
    }

    @Test
    public void lastDragSegmentBeforeReleaseIsInsideTheCutOut() throws Exception {
        // The pixel is two columns in and three rows up from the cropped bitmap's bottom-left
        // corner, which the outline reaches only through the fourth point carried by ACTION_UP.
        Bitmap cutOut = openAndOutline(Photos.start(200, 150)).eraseView.getCroppedBitmap();
        // beside the last segment, from the third corner to the release point at the fourth
        assertEquals(Color.RED, cutOut.getPixel(2, cutOut.getHeight() - 3));
    }

    @Test
    public void applyWithoutOutlineChangesNothing() throws Exception {
        FrameEditorActivity activity = Photos.start(200, 150);
        Bitmap before = activity.getCurrentPhoto();
        StartTest.clickTool(activity, "Motion");
        EraseFragment fragment = (EraseFragment) activity.getSupportFragmentManager().findFragmentByTag("motion");
        // Only two points on one row: the path encloses no area, so the footer with Apply stays
        // hidden.
        fragment.eraseView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        fragment.eraseView.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 60, 50, 0));
        assertEquals(View.INVISIBLE, fragment.getView().findViewById(R.id.footer).getVisibility());
        fragment.getView().findViewById(R.id.button_apply_action).performClick();
        Photos.idle();
        // assertSame: the activity keeps the very Bitmap it had, not a redrawn copy.
        assertSame(before, activity.getCurrentPhoto());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("motion"));
    }
}
