/*
 * Robolectric tests for the text tool. Each test opens the "Text" tool on a 200x150 photo and
 * drives the fragment's text field, tab buttons and colour grids. It then presses OK and checks
 * the activity's current photo pixel by pixel. The tests cover a drawn text in the chosen colours,
 * an empty-text refusal, and the alignment cycle with its effect on where multi-line text lands.
 */
package app.canvas.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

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
public class TextStickerFragmentTest {
    /**
     * Both fields are set by open(), which every test calls first.
     */
    private FrameEditorActivity activity;
    private TextStickerFragment screen;

    private void open() throws Exception {
        activity = Photos.start(200, 150);
        StartTest.clickTool(activity, "Text");
        screen = (TextStickerFragment) activity.getSupportFragmentManager().findFragmentByTag("text");
    }

    /**
     * Simulates a tap on a grid cell. It passes no child view and uses the position as the item
     * id.
     */
    private void pick(int grid, int position) {
        GridView view = screen.getView().findViewById(grid);
        view.performItemClick(null, position, position);
    }

    /**
     * Counts pixels whose ARGB value matches the colour exactly, so antialiased edge pixels are
     * left out.
     */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                n += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void typedTextInThePickedColoursIsDrawnOnThePhoto() throws Exception {
        open();
        Bitmap before = activity.getCurrentPhoto();
        screen.editText.setText("HHHH");
        // The colour tab shows the colour container, and switching to the background tab hides it
        // again.
        screen.colorButton.performClick();
        assertEquals(View.VISIBLE, screen.colorContainer.getVisibility());
        // Grid position 9 gives the blue 0xFF2196F3 and background position 4 the yellow
        // 0xFFFFEB3B that the pixel counts below look for.
        pick(R.id.gridViewColor, 9);
        screen.bgColorButton.performClick();
        assertEquals(View.GONE, screen.colorContainer.getVisibility());
        pick(R.id.gridViewBackgroundColor, 4);
        screen.okButton.performClick();
        Photos.idle();

        Bitmap after = activity.getCurrentPhoto();
        assertTrue(count(after, 0xFF2196F3) > 100);
        assertTrue(count(after, 0xFFFFEB3B) > 100);
        // The starting photo has no pixel of the text colour, so every blue pixel counted in the
        // result comes from the text.
        assertEquals(0, count(before, 0xFF2196F3));
        // The pixel near the bottom-right corner must be unchanged, so the text and its background
        // did not cover the whole photo.
        assertEquals(before.getPixel(190, 140), after.getPixel(190, 140));
        // A successful OK also removes the fragment.
        assertFalse(screen.isAdded());
    }

    @Test
    public void okWithAnEmptyFieldToastsAndLeavesThePhoto() throws Exception {
        open();
        Bitmap before = activity.getCurrentPhoto();
        // Typing a character and then clearing it checks the field after an edit that leaves it
        // empty, not just a field never touched.
        screen.editText.setText("x");
        screen.editText.setText("");
        screen.okButton.performClick();
        assertEquals(activity.getString(R.string.canvas_text_enter_text), ShadowToast.getTextOfLatestToast());
        // assertSame requires the very same bitmap object, so an empty OK must not replace the
        // photo at all.
        assertSame(before, activity.getCurrentPhoto());
        assertTrue(screen.isAdded());
    }

    private int iconColor(ImageView view) {
        // Samples the icon's top-left pixel. It assumes the button's drawable is a BitmapDrawable,
        // otherwise the cast throws.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void alignmentCyclesAndRightAlignedLinesEndTogether() throws Exception {
        open();
        // Five clicks go centre, right, left and back to centre, right. The cycle repeats every
        // three clicks, and the edit field's gravity, the paint's alignment and the icon colour
        // change together.
        int[] gravities = {Gravity.CENTER_HORIZONTAL, Gravity.RIGHT, Gravity.LEFT, Gravity.CENTER_HORIZONTAL,
                Gravity.RIGHT};
        Paint.Align[] aligns = {Paint.Align.CENTER, Paint.Align.RIGHT, Paint.Align.LEFT, Paint.Align.CENTER,
                Paint.Align.RIGHT};
        int[] icons = {0xFF40C040, 0xFFFF8040, 0xFF4040FF, 0xFF40C040, 0xFFFF8040};
        for (int i = 0; i < 5; i++) {
            screen.alignButton.performClick();
            // The mask keeps only the horizontal gravity bits, so vertical gravity flags do not
            // affect the comparison.
            assertEquals(gravities[i], screen.editText.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
            assertEquals(aligns[i], screen.textData.paint.getTextAlign());
            assertEquals(icons[i], iconColor(screen.alignButton));
        }
        // another tab shows the alignment's unselected form
        screen.fontButton.performClick();
        assertEquals(0xFFA08080, iconColor(screen.alignButton));

        // After the loop the alignment is right. The text has a four-letter line over a one-letter
        // line.
        screen.editText.setText("HHHH\nH");
        screen.okButton.performClick();
        Bitmap after = activity.getCurrentPhoto();
        // Finds the box around all white text pixels. bottom ends as the last row holding any
        // white.
        int left = after.getWidth(), right = 0, bottom = 0;
        for (int y = 0; y < after.getHeight(); y++) {
            for (int x = 0; x < after.getWidth(); x++) {
                if (after.getPixel(x, y) == Color.WHITE) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    bottom = y;
                }
            }
        }
        // Finds where the short last line starts on that bottom row.
        int lastLeft = after.getWidth();
        for (int x = 0; x < after.getWidth(); x++) {
            if (after.getPixel(x, bottom) == Color.WHITE) {
                lastLeft = Math.min(lastLeft, x);
            }
        }
        assertTrue(right > left);
        // Under right alignment the lone "H" starts past the middle of the text box. For example,
        // if white spans x 40 to 160, its left edge must be beyond 100.
        assertTrue(lastLeft > (left + right) / 2);
    }
}
