/*
 * Tests SlimBodyActivity end to end: each test starts the editor on the test photo, clicks Body or
 * Hair, and builds the activity from the intent that click started. Tools are chosen by clicking
 * items of toolMenuView, driven with touch events mapped through the image matrix, and confirmed
 * with the apply button; results are read as the count of red pixels on row 75 or as hues. Some
 * work finishes on other threads, so await polls a condition while draining the main looper. The
 * controller field keeps the activity's controller so tests can recreate it and check what is
 * restored.
 */
package art.luxury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;
import photo.editor.tools.body.color.ColorTool;

/** The body editor, opened from the start's Body and Hair buttons on a 200x150 photo with a red square at 75..124. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlimBodyActivityTest {

    @Test
    public void eachToolReshapesThePhotoAsItsNameSays() throws Exception {
        SlimBodyActivity a = open("Body");
        // Six tools, at positions 0 to 5 as the comments below use them: refine, enhance, height,
        // waist, hips and colour.
        assertEquals(6, a.toolAdapter.getItemCount());
        pick(a, 0); // refine: a drag from inside the square's right edge pushes red into the green
        // The square's right edge is at x 124; the drag starts at 120 and pushes to 140, so x 134,
        // green before, turns red.
        drag(a, 120, 75, 130, 75, 140, 75);
        a.findViewById(R.id.mToolApply).performClick();
        assertTrue(isRed(a.workingBitmap.getPixel(134, 75)));
        a.undoButton.performClick();
        assertFalse(isRed(a.workingBitmap.getPixel(134, 75)));
        assertTrue(isRed(appliedAndUndone(a, 1).getPixel(100, 97))); // enhance: the square grows downwards too
        // 150 - 37 + 74 = 187: a band of 37 rows becomes 74 while the rest of the height stays.
        assertEquals(150 - 37 + 74, appliedAndUndone(a, 2).getHeight()); // height: the band doubles
        // The square is 50 red pixels wide on row 75; waist must narrow it below 42 and hips widen
        // it beyond 58.
        assertTrue(redWidth(appliedAndUndone(a, 3)) < 42); // waist
        assertTrue(redWidth(appliedAndUndone(a, 4)) > 58); // hips at the top of its bar
        pick(a, 4); // cancel closes the tool without a step
        ((SeekBar) a.findViewById(R.id.mToolSeekBar)).setProgress(0);
        a.findViewById(R.id.mToolCancel).performClick();
        // Cancel leaves the width at 50 and shows the top bar again; since every earlier step was
        // undone, undo stays off.
        assertEquals(50, redWidth(a.workingBitmap));
        assertEquals(View.VISIBLE, a.topUtilsLayout.getVisibility());
        assertFalse(a.undoButton.isEnabled());
    }

    @Test
    public void colourStrokeKeepsTheRestAndUndoRedoWalkTheSteps() throws Exception {
        SlimBodyActivity a = open("Body");
        pick(a, 5);
        // The fifth swatch in the colour row, checked below by its hue.
        View blue = ((android.view.ViewGroup) a.findViewById(R.id.rlt_slim_hair_color_transparent)).getChildAt(4);
        blue.performClick();
        drag(a, 10, 20, 80, 20);
        a.findViewById(R.id.mToolApply).performClick();
        int painted = a.workingBitmap.getPixel(40, 20);
        // Hue is compared with a tolerance of 2 degrees rather than as the exact colour.
        assertEquals(hue(0xFF1565C0), hue(painted), 2);
        // Row 100 is off the stroke at y 20 and keeps the grey.
        assertEquals(Color.rgb(128, 128, 128), a.workingBitmap.getPixel(40, 100));
        assertTrue(a.undoButton.isEnabled());
        View before = a.findViewById(R.id.mBefore); // holding "before" shows the original
        before.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The before button swaps the displayed bitmap while held: the original on press, the
        // working bitmap on release, each the same instance.
        assertSame(a.originalBitmap, ((BitmapDrawable) a.scaleImage.getDrawable()).getBitmap());
        before.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertSame(a.workingBitmap, ((BitmapDrawable) a.scaleImage.getDrawable()).getBitmap());

        apply(a, 3);
        int slim = redWidth(a.workingBitmap);
        Thread.sleep(500); // the step files are written on their own threads
        a.undoButton.performClick();
        // The colour stroke is step 1 and the waist step 2; undo and redo load them back, so await
        // waits for currentId to change.
        await(() -> a.currentId == 1);
        assertEquals(painted, a.workingBitmap.getPixel(40, 20));
        assertEquals(50, redWidth(a.workingBitmap));
        a.redoButton.performClick();
        await(() -> a.currentId == 2);
        assertEquals(slim, redWidth(a.workingBitmap));
        assertFalse(a.redoButton.isEnabled());
        controller.recreate(); // a restart after recreation restores the step
        SlimBodyActivity b = controller.get();
        // b is the new instance; its tools are awaited as in open before its bitmap is read.
        await(() -> b.toolAdapter != null);
        assertEquals(slim, redWidth(b.workingBitmap));
        apply(b, 3); // and a tool applies on the restored step
        assertTrue(redWidth(b.workingBitmap) < slim);
    }

    @Test
    public void recreatedWithoutItsOriginalTheEditorCloses() throws Exception {
        SlimBodyActivity a = open("Body");
        // The file is awaited because it may appear only after setup returns.
        await(() -> new java.io.File(a.getFilesDir(), "original.png").exists());
        a.deleteFile("original.png");
        controller.recreate();
        await(controller.get()::isFinishing);
    }

    @Test
    public void saveWritesThePhotoAndOpensSaveAndShare() throws Exception {
        SlimBodyActivity a = open("Body");
        a.shareButton.performClick();
        String path = saved(a);
        // The saved path lies under external storage, in the folder named by the app's directory
        // string.
        assertTrue(path.startsWith(Environment.getExternalStorageDirectory() + a.getString(R.string.directory) + "/"));
        assertEquals(200, BitmapFactory.decodeFile(path).getWidth());
        // The save raises numberOfSavedPhoto in the preferences named after the package, to 1
        // after this one save.
        assertEquals(1, a.getSharedPreferences(a.getPackageName(), 0).getInt("numberOfSavedPhoto", 0));
        Intent intent = new Intent(a, SaveAndShareActivity.class).putExtra("KEY_CHOOSE", path);
        SaveAndShareActivity share = Robolectric.buildActivity(SaveAndShareActivity.class, intent).setup().get();
        share.findViewById(R.id.btnShareSaved).performClick();
        // The share button starts an intent that wraps, in EXTRA_INTENT, an ACTION_SEND carrying
        // the saved file as its stream.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        a.backButton.performClick(); // asks to discard; yes closes
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Photos.idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void hairColourModeSavesWhatTheScreenShowsAfterUndoAndBefore() throws Exception {
        SlimBodyActivity a = open("Hair");
        // Hair mode starts in the colour tool with the home menu hidden, so a drag alone makes a
        // step, with no apply click.
        assertTrue(a.currentTool instanceof ColorTool);
        assertEquals(View.GONE, a.findViewById(R.id.containerMenuHome).getVisibility());
        drag(a, 10, 20, 80, 20); // the first hair colour, #6A0DAD
        a.shareButton.performClick();
        Bitmap photo = BitmapFactory.decodeFile(saved(a));
        assertEquals(hue(0xFF6A0DAD), hue(photo.getPixel(40, 20)), 8);
        // Off the stroke the pixel stays grey: its red and blue are within 4 of each other.
        assertEquals(0, Color.red(photo.getPixel(40, 100)) - Color.blue(photo.getPixel(40, 100)), 4);
        a.undoButton.performClick();
        ((android.view.ViewGroup) a.findViewById(R.id.rlt_slim_hair_color_transparent)).getChildAt(4).performClick();
        drag(a, 10, 130, 80, 130); // blue, #1565C0
        View before = a.findViewById(R.id.mBefore);
        before.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        before.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Bitmap shown = ((BitmapDrawable) a.scaleImage.getDrawable()).getBitmap();
        assertEquals(hue(0xFF1565C0), hue(shown.getPixel(40, 130)), 8);
        a.shareButton.performClick(); // a new step after the undo: redo is off
        assertFalse(a.redoButton.isEnabled());
        photo = BitmapFactory.decodeFile(saved(a));
        assertEquals(hue(0xFF1565C0), hue(photo.getPixel(40, 130)), 8);
        // The undone purple stroke is gone from the second save: only the blue stroke at y 130
        // remains, and row 20 is grey again.
        assertEquals(Color.rgb(128, 128, 128), photo.getPixel(40, 20));
    }

    @Test
    public void systemBackClosesTheOpenToolAndKeepsThePhoto() throws Exception {
        SlimBodyActivity a = open("Body");
        pick(a, 4); // hips widen the square on the screen
        a.onBackPressed();
        // Back closes the hips tool: no current tool, the top bar is back, the activity stays open
        // and the widened preview is dropped.
        assertEquals(null, a.currentTool);
        assertEquals(View.VISIBLE, a.topUtilsLayout.getVisibility());
        assertFalse(a.isFinishing());
        assertEquals(50, redWidth(((BitmapDrawable) a.scaleImage.getDrawable()).getBitmap()));
    }

    private ActivityController<SlimBodyActivity> controller;

    /**
     * The editor's click starts a plain activity, not one for a result; open waits for toolAdapter
     * because the tests use the tools right away.
     */
    private SlimBodyActivity open(String tool) throws Exception {
        FrameEditorActivity start = Photos.start(200, 150);
        StartTest.clickTool(start, tool);
        Intent intent = shadowOf(start).getNextStartedActivity();
        controller = Robolectric.buildActivity(SlimBodyActivity.class, intent).setup();
        SlimBodyActivity a = controller.get();
        await(() -> a.toolAdapter != null);
        return a;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of draining the main looper and sleeping 10 ms, about five seconds,
        // before the final check fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Photos.idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for SaveAndShareActivity and gives the path it was started with. */
    private static String saved(SlimBodyActivity a) throws InterruptedException {
        // The start is awaited, since the save may finish after the click returns.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("KEY_CHOOSE");
    }

    private static void pick(SlimBodyActivity a, int tool) {
        View root = a.getWindow().getDecorView();
        // The decor view gets a 480x800 measure and layout so the tool menu binds the holder for
        // the clicked position.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        a.toolMenuView.findViewHolderForAdapterPosition(tool).itemView.performClick();
    }

    /** Places the tool at the square's centre with the bar at the top, and applies. */
    private static void apply(SlimBodyActivity a, int tool) {
        pick(a, tool);
        // Two values make a tap: DOWN and UP both at (100, 75), the square's centre.
        drag(a, 100, 75);
        ((SeekBar) a.findViewById(R.id.mToolSeekBar)).setProgress(100);
        a.findViewById(R.id.mToolApply).performClick();
    }

    /** Applies the tool as apply does, gives the result, and undoes it. */
    private static Bitmap appliedAndUndone(SlimBodyActivity a, int tool) {
        apply(a, tool);
        // copy keeps the result whatever undo then does to workingBitmap.
        Bitmap result = a.workingBitmap.copy(Bitmap.Config.ARGB_8888, false);
        a.undoButton.performClick();
        assertEquals(50, redWidth(a.workingBitmap));
        return result;
    }

    private static void drag(SlimBodyActivity a, float... xy) {
        // i runs over each x index and one step past the end: n points give n + 1 events, the last
        // repeating the final point as ACTION_UP. For (120,75, 130,75, 140,75) that is DOWN 120,
        // MOVE 130, MOVE 140, UP 140.
        for (int i = 0; i <= xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Math.min clamps the index to the last pair for the closing UP; the points are in
            // bitmap pixels and the image matrix maps them to view coordinates.
            float[] p = {xy[Math.min(i, xy.length - 2)], xy[Math.min(i, xy.length - 2) + 1]};
            a.scaleImage.getImageMatrix().mapPoints(p);
            a.scaleImage.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p[0], p[1], 0));
        }
    }

    private static boolean isRed(int color) {
        // The thresholds reject the grey (128,128,128) and the green (40,160,60) of the test
        // photo.
        return Color.red(color) > 200 && Color.green(color) < 60;
    }

    /** Red pixels in the square's middle row. */
    private static int redWidth(Bitmap bitmap) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            // Only row 75, through the square's middle; an unedited photo gives 50, for x 75 to
            // 124.
            count += isRed(bitmap.getPixel(x, 75)) ? 1 : 0;
        }
        return count;
    }

    private static float hue(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // hsv[0] is the hue in degrees, from 0 up to 360.
        return hsv[0];
    }
}
