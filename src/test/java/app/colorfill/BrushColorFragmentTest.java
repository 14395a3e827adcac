/*
 * Robolectric tests for the brush colour tool on a 400x300 photo. Each test opens the "Color"
 * tool, sometimes changes the colour or brush width, and draws one horizontal stroke by sending
 * touch events to the brush view. It then presses Next or Cancel. assertStroke compares the result
 * with the photo saved before opening: every pixel outside the stroke must match it, and sample
 * points on the stroke must hold the colour.
 */
package app.colorfill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import art.luxury.activity.FrameEditorActivity;
import art.luxury.activity.Photos;
import art.luxury.activity.StartTest;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushColorFragmentTest {
    private FrameEditorActivity activity;
    private BrushColorFragment screen;
    /**
     * Taken before the tool opens, so later comparisons are against the untouched photo.
     */
    private Bitmap before;

    private void open() throws Exception {
        activity = Photos.start(400, 300);
        before = activity.getCurrentPhoto();
        StartTest.clickTool(activity, "Color");
        screen = (BrushColorFragment) activity.getSupportFragmentManager().findFragmentByTag("brush_color");
        // Checks that the brush view sits directly inside the fragment's root layout.
        assertSame(screen.rootLayout, screen.brushView.getParent());
    }

    /** A horizontal stroke of 60 view pixels through the middle of the brush view. */
    private void paintStroke() {
        View view = screen.brushView;
        // The stroke runs from 30 view pixels left of centre to 30 right, on the centre row.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, x - 30, y);
        touch(view, MotionEvent.ACTION_MOVE, x + 30, y);
        touch(view, MotionEvent.ACTION_UP, x + 30, y);
    }

    private static void touch(View view, int action, float x, float y) {
        // Every event uses the same time as its down time. MotionEvent.obtain takes down time,
        // event time, action, x, y and meta state.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void clickNext() {
        screen.getView().findViewById(R.id.btnNext).performClick();
        Photos.idle();
        // Next must close the fragment, and the painted result is read only after that.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("brush_color"));
    }

    /** The photo holds the colour along the stroke (row 150, x 138 to 262) and is unchanged away from it. */
    private void assertStroke(int color, int halfWidth) {
        Bitmap after = activity.getCurrentPhoto();
        assertEquals(400, after.getWidth());
        assertEquals(300, after.getHeight());
        // Samples row 150 every 10 pixels from 150 to 250, well inside the stroke's ends.
        for (int x = 150; x <= 250; x += 10) {
            assertEquals(color, after.getPixel(x, 150));
        }
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                // dx is how far x lies outside the stroke's span 138 to 262. Combined with the row
                // offset, it gives the distance to the stroke, which has round ends. Only pixels
                // more than halfWidth + 2 away must match the old photo. For example, with
                // halfWidth 15 the pixel (300, 150) has dx 38, which is more than 17, so it must
                // be unchanged.
                int dx = Math.max(0, Math.max(138 - x, x - 262));
                if (dx * dx + (y - 150) * (y - 150) > (halfWidth + 2) * (halfWidth + 2)) {
                    assertEquals(before.getPixel(x, y), after.getPixel(x, y));
                }
            }
        }
    }

    private RecyclerView.ViewHolder colorItem(int position) {
        RecyclerView list = screen.colorRecycler;
        // Scrolls first so the holder is laid out; findViewHolderForAdapterPosition returns null
        // for positions that are not bound.
        list.scrollToPosition(position);
        Photos.idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void paintsTheListedColourAlongTheStrokeOnNext() throws Exception {
        open();
        // The list's item 3 is colour entry 2. Item 0 opens a dialog instead (see the picker
        // test), so list positions run one ahead of the array.
        int red = Color.parseColor(activity.getResources().getStringArray(R.array.list_colors)[2]);
        colorItem(3).itemView.performClick();
        paintStroke();
        clickNext();
        // 14 screen pixels at the view's scale of 320 / 660 is about 29 photo pixels
        assertStroke(red, 15);
        // At the default width, a point 25 rows below the line stays untouched; compare the
        // wide-brush test.
        assertEquals(before.getPixel(200, 150 + 25), activity.getCurrentPhoto().getPixel(200, 150 + 25));
    }

    @Test
    public void thePickersOkColourIsPaintedNext() throws Exception {
        open();
        // The first list entry also opens a colour dialog. It is closed here so that the picker
        // button's dialog can be told apart from it.
        colorItem(0).itemView.performClick();
        Dialog fromEntry = ShadowDialog.getLatestDialog();
        assertTrue(fromEntry.isShowing());
        fromEntry.dismiss();

        screen.pickerButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(fromEntry, dialog);
        ColorPickerView picker = findPicker((ViewGroup) dialog.getWindow().getDecorView());
        // The dialog is never laid out by the test run, so the picker is given a 240x200 size by
        // hand before it is touched.
        picker.layout(0, 0, 240, 200);
        touch(picker, MotionEvent.ACTION_DOWN, 70, 60);
        int picked = picker.getSelectedColor();
        // The picked colour must differ from white, the brush default, so the stroke shows that
        // the dialog's choice was used.
        assertNotEquals(Color.WHITE, picked);
        // Only the positive button applies the colour. The test idles afterwards so the change
        // reaches the brush before painting.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Photos.idle();
        paintStroke();
        clickNext();
        assertStroke(picked, 15);
    }

    @Test
    public void theStrokeSeekBarWidensTheBrush() throws Exception {
        open();
        View bar = screen.strokeSeekBar;
        // Pressing near the bar's right end moves it to its top value, which the label shows as
        // "100".
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() - 1, bar.getHeight() / 2f);
        assertEquals("100", screen.strokeValueText.getText().toString());
        paintStroke();
        clickNext();
        // 100 / 2.5 = 40 screen pixels, about 82 photo pixels: the default (white) reaches 25 rows off the line
        assertStroke(Color.WHITE, 41);
        // The wider white brush now reaches the point 25 rows off the line that stayed unchanged
        // in the first test.
        assertEquals(Color.WHITE, activity.getCurrentPhoto().getPixel(200, 150 + 25));
    }

    @Test
    public void cancelLeavesThePhotoAsItWas() throws Exception {
        open();
        paintStroke();
        screen.getView().findViewById(R.id.btnCancel).performClick();
        Photos.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("brush_color"));
        // The photo must be the same object and still equal to a freshly made 400x300 photo, so
        // Cancel drew nothing into it.
        assertSame(before, activity.getCurrentPhoto());
        assertTrue(before.sameAs(Photos.make(400, 300)));
    }

    /**
     * Searches the dialog's views depth-first and returns the first ColorPickerView, or null if
     * there is none. When a subtree holds the picker, that subtree is searched twice: once for the
     * check and once for the return.
     */
    private static ColorPickerView findPicker(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ColorPickerView) {
                return (ColorPickerView) child;
            }
            if (child instanceof ViewGroup && findPicker((ViewGroup) child) != null) {
                return findPicker((ViewGroup) child);
            }
        }
        return null;
    }
}
