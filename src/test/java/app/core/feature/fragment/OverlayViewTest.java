/*
 * Robolectric tests for the overlay tool. The photo is shown as a sticker over a frame picked from
 * a list, and saving flattens them into the activity's photo. Each test opens the tool, acts on
 * the selected sticker through opacity, double tap, frame choice, eraser or delete, and usually
 * saves. It then reads pixels of the saved bitmap at the sticker's middle or at a frame corner.
 * stickerMiddle maps the sticker's bitmap centre through the sticker matrix to screen coordinates.
 * With toFrame set, it also maps through the inverse of the canvas matrix, so the result can index
 * the saved bitmap.
 */
package app.core.feature.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.feature.sticker.StickerItem;
import art.luxury.activity.FrameEditorActivity;
import art.luxury.activity.Photos;
import art.luxury.activity.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayViewTest {
    /**
     * The colour the first frame shows at its corner (2, 2) once saved.
     */
    private static final int BLUE_FRAME = Color.rgb(0, 120, 200);
    private FrameEditorActivity activity;
    private OverlayView overlay;

    /** Opens the overlay screen on a 200x150 photo with a red middle. */
    private void open() throws Exception {
        activity = Photos.start(200, 150);
        StartTest.clickTool(activity, "Overlay");
        overlay = (OverlayView) activity.getSupportFragmentManager().findFragmentByTag("overlay");
    }

    private void click(int id) {
        overlay.getView().findViewById(id).performClick();
        Photos.idle();
    }

    /** The middle of the selected sticker on screen, or (toFrame) on the frame. */
    private float[] stickerMiddle(boolean toFrame) {
        // Starts from the sticker bitmap's centre in its own pixel coordinates.
        Bitmap sticker = overlay.selectedSticker.getSavedStickerBitmap();
        float[] point = {sticker.getWidth() / 2f, sticker.getHeight() / 2f};
        Matrix matrix = overlay.selectedSticker.getStickerData().matrix;
        if (toFrame) {
            Matrix inverse = new Matrix();
            overlay.photoCanvas.matrix.invert(inverse);
            // Appending the inverse of the canvas matrix turns screen coordinates into frame
            // coordinates.
            matrix.postConcat(inverse);
        }
        matrix.mapPoints(point);
        return point;
    }

    private Bitmap save() {
        click(R.id.btnSave);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("overlay"));
        return activity.getCurrentPhoto();
    }

    /**
     * Compares blue, green, red and alpha one byte at a time, each within 2, to allow for rounding
     * in blending.
     */
    private static void assertColor(int expected, int actual) {
        for (int shift = 0; shift <= 24; shift += 8) {
            assertEquals(expected >>> shift & 0xFF, actual >>> shift & 0xFF, 2);
        }
    }

    @Test
    public void saveGivesTheFirstFrameWithThePhotoOnItAtTheOpacitySet() throws Exception {
        open();
        assertEquals("overlay/frame_01.png", overlay.frameItems.get(0).getAssetPath());
        click(R.id.llAdjust);
        assertEquals(View.VISIBLE, overlay.adjustPanel.getVisibility());
        // The asserts expect alpha 153 for progress 60, which is 60 × 255 / 100.
        overlay.opacitySeekBar.setProgress(60);
        float[] middle = stickerMiddle(true);

        Bitmap saved = save();
        // The saved image takes the frame's 120x160 size, not the photo's 200x150.
        assertEquals(120, saved.getWidth());
        assertEquals(160, saved.getHeight());
        assertColor(BLUE_FRAME, saved.getPixel(2, 2));
        // the red middle at alpha 153 over the blue frame
        assertColor(Color.rgb(153, 48, 80), saved.getPixel((int) middle[0], (int) middle[1]));
    }

    @Test
    public void doubleTapAddsACopyBesideTheStickerAtItsOpacity() throws Exception {
        open();
        click(R.id.llAdjust);
        overlay.opacitySeekBar.setProgress(60);
        StickerItem original = overlay.selectedSticker;
        float[] middle = stickerMiddle(false);
        // Two down/up taps on the middle, 100 ms apart, count as a double tap.
        for (long t : new long[]{1000, 1100}) {
            original.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, middle[0], middle[1], 0));
            original.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, middle[0], middle[1], 0));
        }
        assertNotSame(original, overlay.selectedSticker);
        // The copy keeps the opacity set before it was made.
        assertEquals(153, overlay.selectedSticker.getBitmapAlpha());
        float[] copy = stickerMiddle(false);
        // The copy sits 100 screen pixels to the right of the original, at the same height.
        assertEquals(middle[0] + 100, copy[0], 0.5);
        assertEquals(middle[1], copy[1], 0.5);
    }

    @Test
    public void tappingAnotherFrameSwapsTheBackground() throws Exception {
        open();
        RecyclerView list = overlay.backgroundList;
        // The list is measured and laid out by hand at 320x76, so the holder for position 1 exists
        // before it is clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(76, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 76);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        // The second frame shows this yellow at the corner after saving.
        assertColor(Color.rgb(230, 200, 40), save().getPixel(2, 2));
    }

    private void touchEraser(int action, float x, float y) {
        // Every eraser event has time 0 and is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        overlay.eraserView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Opens the eraser on the sticker and strokes across its middle with a hard brush. */
    private float[] eraseMiddle() {
        // The frame-space middle is kept for the pixel check after saving. The stroke itself uses
        // screen coordinates.
        float[] middle = stickerMiddle(true);
        click(R.id.llEraser);
        assertEquals(View.VISIBLE, overlay.eraserPanel.getVisibility());
        // No stroke has been made yet, so undo starts off.
        assertFalse(overlay.undoButton.isEnabled());
        // Full hardness, so the erased pixels are cleared completely rather than faded.
        overlay.eraserHardnessSeekBar.setProgress(100);
        float[] screen = stickerMiddle(false);
        // A 10-pixel stroke across the sticker's middle. It must turn undo on.
        touchEraser(MotionEvent.ACTION_DOWN, screen[0] - 5, screen[1]);
        touchEraser(MotionEvent.ACTION_MOVE, screen[0] + 5, screen[1]);
        touchEraser(MotionEvent.ACTION_UP, screen[0] + 5, screen[1]);
        assertTrue(overlay.undoButton.isEnabled());
        return middle;
    }

    @Test
    public void eraseStrokeWithDoneRemovesThoseStickerPixels() throws Exception {
        open();
        float[] middle = eraseMiddle();
        // Undo turns on redo and turns off undo. Redo then restores the stroke and turns itself
        // off again.
        click(R.id.btn_eraser_undo);
        assertFalse(overlay.undoButton.isEnabled());
        assertTrue(overlay.redoButton.isEnabled());
        click(R.id.btn_eraser_redo);
        assertFalse(overlay.redoButton.isEnabled());
        click(R.id.btn_eraser_sticker_done);
        assertEquals(View.INVISIBLE, overlay.eraserPanel.getVisibility());

        // Done keeps the erasure, so the saved middle shows the blue frame beneath it.
        assertColor(BLUE_FRAME, save().getPixel((int) middle[0], (int) middle[1]));
    }

    @Test
    public void backFromTheEraserKeepsTheStickerPixels() throws Exception {
        open();
        float[] middle = eraseMiddle();
        // Back leaves the eraser without applying the stroke.
        click(R.id.btnBackEraser);
        assertEquals(View.INVISIBLE, overlay.eraserPanel.getVisibility());

        // the red middle at the sticker's first alpha, 100
        assertColor(Color.rgb(100, 73, 122), save().getPixel((int) middle[0], (int) middle[1]));
    }

    @Test
    public void deletingTheStickerLeavesAdjustWithAToast() throws Exception {
        open();
        float[] corner = {0, 0};
        // Maps the sticker bitmap's top-left corner to the screen. A press there is expected to
        // delete the sticker.
        overlay.selectedSticker.getStickerData().matrix.mapPoints(corner);
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, corner[0], corner[1], 0);
        overlay.selectedSticker.dispatchTouchEvent(tap);
        assertNull(overlay.selectedSticker);
        // Deleting empties the sticker container and leaves nothing selected.
        assertEquals(0, overlay.stickerContainer.getChildCount());

        click(R.id.llAdjust);
        assertEquals("Choose a sticker first", ShadowToast.getTextOfLatestToast());
        // With no sticker, Adjust only shows a toast and its panel stays hidden.
        assertEquals(View.INVISIBLE, overlay.adjustPanel.getVisibility());
    }
}
