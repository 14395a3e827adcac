/*
 * Tests CutActivity, the stroke editor started for a result by both the Motion screen's eraser
 * button and the Blur screen's eraser button. open builds the editor and the Motion outline,
 * clicks the eraser, and builds CutActivity on the intent that click started; stroke draws one
 * horizontal line through the layer's middle. After Done, the result intent is handed back to the
 * editor with receiveResult, and the tests read the changed bitmaps on the Motion screen or as the
 * editor's photo. Undo, redo, redraw, the tool toggle and the blur bar are checked on the
 * activity's shown bitmap.
 */
package art.luxury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import app.canvas.text.EffectEditorFragment;
import app.erase.ui.EraseFragment;
import app.erase.ui.EraseFragmentTest;
import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutActivityTest {
    /**
     * editor, motion and started are set by open, or directly by the Blur test, and let a test
     * pass CutActivity's result back to the screen that started it.
     */
    private FrameEditorActivity editor;
    private EraseFragment motion;
    private Intent started;

    /** The motion screen's eraser button, then CutActivity on the intent it started. */
    private CutActivity open() throws Exception {
        editor = Photos.start(200, 150);
        motion = EraseFragmentTest.openAndOutline(editor);
        motion.getView().findViewById(R.id.btnEraser).performClick();
        // The eraser button must start CutActivity for a result; its intent is taken from the
        // editor's shadow and reused to build the activity.
        started = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(CutActivity.class.getName(), started.getComponent().getClassName());
        CutActivity activity = Robolectric.buildActivity(CutActivity.class, started).setup().get();
        Photos.idle();
        return activity;
    }

    /** A horizontal stroke across the middle of the layer, in the view's coordinates. */
    private static void stroke(CutActivity activity) {
        float y = activity.layer.getHeight() / 2f;
        float[] points = {activity.layer.getWidth() * 0.2f, y, activity.layer.getWidth() * 0.8f, y};
        // The points are chosen in layer pixels and mapped through the view's matrix into view
        // coordinates, where touch events arrive.
        activity.cutView.matrix.mapPoints(points);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // The product is a float, so for i = 1 the division by 2 gives the exact midpoint; the
            // three events fall on the start, the middle and the end.
            float x = points[0] + (points[2] - points[0]) * i / 2;
            activity.cutView.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], x, points[1], 0));
        }
    }

    private static int center(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void eraseStrokeIsTransparentAfterDoneWithASoftEdgeAndTheMotionScreenShowsIt() throws Exception {
        CutActivity activity = open();
        stroke(activity);
        activity.findViewById(R.id.cut_done).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());

        // Done writes the cut result to the app file tmp191119, read back here.
        Bitmap saved = BitmapFactory.decodeStream(activity.openFileInput("tmp191119"));
        // The stroke runs through the layer's centre, so the centre pixel is fully transparent.
        assertEquals(0, Color.alpha(center(saved)));
        // the blur bar shows 10 from the start and Done uses it: the edge is softened, not erased
        int edge = Color.alpha(saved.getPixel(saved.getWidth() / 2, 1));
        assertTrue(edge > 0 && edge < 200);
        // Delivering the result to the editor updates the Motion screen's cropped bitmap.
        shadowOf(editor).receiveResult(started, Activity.RESULT_OK, shadow.getResultIntent());
        assertEquals(0, Color.alpha(center(motion.eraseView.getCroppedBitmap())));
    }

    @Test
    public void undoAndRedoFollowTheStrokes() throws Exception {
        CutActivity activity = open();
        android.view.View undo = activity.findViewById(R.id.btn_eraser_undo_cut);
        android.view.View redo = activity.findViewById(R.id.btn_eraser_redo_cut);
        // Undo starts disabled with no strokes, and each button turns off once its history is
        // spent: one stroke gives one undo, then one redo.
        assertFalse(undo.isEnabled());
        stroke(activity);
        assertTrue(undo.isEnabled());
        undo.performClick();
        assertEquals(Color.RED, center(activity.shown));
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        redo.performClick();
        assertEquals(0, Color.alpha(center(activity.shown)));
        assertFalse(redo.isEnabled());
    }

    @Test
    public void redrawRestoresAndTheToggleSwapsTheTools() throws Exception {
        CutActivity activity = open();
        ((SeekBar) activity.findViewById(R.id.seekbar_blur_cut)).setProgress(0);
        stroke(activity);
        activity.findViewById(R.id.btn_redraw_cut).performClick();
        stroke(activity);
        assertEquals(Color.RED, center(activity.shown));

        // The toggle swaps what the two tool buttons do while keeping which one is selected.
        activity.findViewById(R.id.cut_toggle).performClick();
        Photos.idle();
        // still highlighted as redraw, but now it erases
        assertTrue(activity.findViewById(R.id.btn_redraw_cut).isSelected());
        stroke(activity);
        assertEquals(0, Color.alpha(center(activity.shown)));
        activity.findViewById(R.id.btn_eraser_cut).performClick();
        stroke(activity);
        assertEquals(Color.RED, center(activity.shown));
    }

    @Test
    public void blurSoftensOnlyTheEdge() throws Exception {
        CutActivity activity = open();
        ((SeekBar) activity.findViewById(R.id.seekbar_blur_cut)).setProgress(4);
        // At blur 4 the layer's left edge loses opacity while the centre stays solid red.
        assertTrue(Color.alpha(activity.shown.getPixel(0, activity.shown.getHeight() / 2)) < 200);
        assertEquals(Color.RED, center(activity.shown));
    }

    @Test
    public void blurScreenEraserRevealsTheSourceUnderTheStrokeAndKeepsTheEffectElsewhere() throws Exception {
        editor = Photos.start(200, 150);
        Bitmap source = editor.getCurrentPhoto();
        StartTest.clickTool(editor, "Blur");
        EffectEditorFragment blur = (EffectEditorFragment) editor.getSupportFragmentManager().findFragmentByTag("effect");
        // effect is the blurred bitmap before any erasing, kept for comparison off the stroke.
        Bitmap effect = blur.blurView.getBitmap();
        blur.eraserButton.performClick();
        started = shadowOf(editor).getNextStartedActivityForResult().intent;
        CutActivity activity = Robolectric.buildActivity(CutActivity.class, started).setup().get();
        Photos.idle();
        ((SeekBar) activity.findViewById(R.id.seekbar_blur_cut)).setProgress(0);
        stroke(activity);
        activity.findViewById(R.id.cut_done).performClick();
        shadowOf(editor).receiveResult(started, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        Photos.idle();

        Bitmap result = editor.getCurrentPhoto();
        // On row 75, x 50..150 lies within the stroke's span from 20% to 80% of a 200-wide layer,
        // so every sampled pixel must equal the source.
        for (int x = 50; x <= 150; x += 5) {
            assertEquals(source.getPixel(x, 75), result.getPixel(x, 75));
        }
        // off the stroke: the blurred edge between the grey and the green half stays blurred
        assertTrue(effect.getPixel(100, 10) != source.getPixel(100, 10));
        assertEquals(effect.getPixel(100, 10), result.getPixel(100, 10));
        // Finishing the erase also closes the Blur screen.
        assertTrue(editor.getSupportFragmentManager().findFragmentByTag("effect") == null);
    }
}
