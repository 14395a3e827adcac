/*
 * Edits a working copy of a sticker's bitmap with finger strokes: each stroke is a Path plus its
 * brush Paint, appended to two parallel lists, and steps counts how many of them are applied.
 * Touch points are mapped from the view into bitmap pixels through the inverse of the sticker's
 * matrix followed by the zoom, the same two matrices onDraw applies, so strokes land under the
 * finger at any zoom. Undo and redo only move steps, then rebuild the bitmap from the untouched
 * original by replaying the first steps strokes. notifyStage then tells the listener whether undo
 * and redo are each possible.
 */
package app.core.feature.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Erases (mode 2) or redraws (mode 3) a sticker's bitmap with finger strokes, or zooms and pans the view (mode 4),
 * keeping the strokes for undo and redo. The brush is sizeEraser dp wide; its edge softens as the hardness drops.
 */
public class EraserHistory extends View {
    public interface UndoRedoListener {
        void onRedoEnabled();

        void onRedoDisabled();

        void onUndoEnabled();

        void onUndoDisabled();
    }

    private final StickerItem sticker;
    /**
     * Never drawn on: every replay starts from a copy of it, and redraw strokes paint its pixels
     * back.
     */
    private final Bitmap original;
    private Bitmap bitmap;
    /**
     * The bitmap as it was when the current stroke began; each move restores it and then draws the
     * whole path once, so the growing path is not laid over itself again and again.
     */
    private Bitmap beforeStroke;
    private final List<Path> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    /**
     * How many entries of paths and paints are applied; entries from index steps on form the redo
     * stack. It stays between 0 and paths.size(), because undo, redo and ACTION_DOWN all guard or
     * truncate to keep it there.
     */
    private int steps;
    private final Matrix zoom = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint copyPaint = new Paint();
    private UndoRedoListener listener;
    /**
     * 2 erases, 4 zooms and pans, and any other value, such as 3, paints the original back,
     * because the brush is created as an eraser only when the mode is 2.
     */
    private int mode = 2;
    private int sizeEraser = 30;
    private int hardness = 50;
    private Path path;
    private final PinchZoom pinchZoom = new PinchZoom();

    public EraserHistory(Context context, StickerItem sticker) {
        super(context);
        this.sticker = sticker;
        original = sticker.bitmap;
        bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
        copyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSizeEraser(int size) {
        sizeEraser = size;
    }

    public int getSizeEraser() {
        return sizeEraser;
    }

    public void setHardnessEraser(int hardness) {
        this.hardness = hardness;
    }

    public int getHardness() {
        return hardness;
    }

    public void setBitmapAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
    }

    public int getBitmapAlpha() {
        return bitmapPaint.getAlpha();
    }

    public void setUndoRedoStageChangeListener(UndoRedoListener listener) {
        this.listener = listener;
        // Sends the current state at once, so the buttons are right before any stroke.
        notifyStage();
    }

    /** The sticker's bitmap with the strokes done so far. */
    public Bitmap getSourceBitmap() {
        return bitmap;
    }

    /** Ends the erasing: the strokes are no longer undoable. */
    public void finishErasing() {
        // The bitmap keeps the strokes already drawn; only the lists and the count are cleared.
        paths.clear();
        paints.clear();
        steps = 0;
        notifyStage();
    }

    public void undo() {
        if (steps > 0) {
            steps--;
            replay();
        }
    }

    public void redo() {
        if (steps < paths.size()) {
            steps++;
            replay();
        }
    }

    private void replay() {
        // Rebuilding from the original is needed because an erase cannot be subtracted back out of
        // the bitmap. Example: with 5 strokes and steps at 3, undo sets steps to 2 and replays
        // strokes 0 and 1 on a fresh copy.
        bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < steps; i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
        notifyStage();
        invalidate();
    }

    private void notifyStage() {
        if (listener == null) {
            return;
        }
        if (steps > 0) listener.onUndoEnabled(); else listener.onUndoDisabled();
        if (steps < paths.size()) listener.onRedoEnabled(); else listener.onRedoDisabled();
    }

    /** From the view to the bitmap: the sticker's matrix, then the zoom. */
    private Matrix toBitmap() {
        // The sticker's matrix maps the bitmap to parent coordinates and the zoom is applied after
        // it, as in onDraw; the inverse of that product maps a touch back to bitmap pixels.
        Matrix matrix = new Matrix(sticker.matrix);
        matrix.postConcat(zoom);
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        return inverse;
    }

    /**
     * The brush, width wide in the bitmap's pixels, its edge softer as the hardness (0..100) drops: it erases, or with
     * a source, paints the source's pixels back.
     */
    public static Paint brushPaint(float width, int hardness, Bitmap source) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(width);
        // The blur radius grows as hardness drops. Example: width 60 and hardness 50 give 60 / 2 *
        // 50 / 100 = 15; hardness 100 gives 0, so no mask filter is set and the edge is hard.
        float soft = width / 2 * (100 - hardness) / 100f;
        if (soft > 0) {
            paint.setMaskFilter(new BlurMaskFilter(soft, BlurMaskFilter.Blur.NORMAL));
        }
        if (source == null) {
            // DST_OUT clears the destination's alpha under the stroke.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            // With SRC and a shader over the source bitmap, the stroke copies the source pixel at
            // the same bitmap coordinates, restoring what was erased there; CLAMP repeats the edge
            // pixels beyond its bounds.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        return paint;
    }

    /** Pans a matrix with one finger and zooms it about the middle of two. */
    public static class PinchZoom {
        private float lastX;
        private float lastY;
        private float lastDistance;

        public void onTouchEvent(MotionEvent event, Matrix matrix) {
            // after a finger lifts, follow the one that stays
            int keep = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
            float x = event.getX(keep);
            float y = event.getY(keep);
            if (event.getPointerCount() > 1) {
                float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // The scale factor is the ratio of the current finger spread to the spread at
                    // the previous event, taken about the fingers' midpoint. Example: a spread
                    // growing from 200 to 250 scales by 1.25. lastDistance is first set by the
                    // event that adds the second finger, before any move uses it.
                    matrix.postScale(distance / lastDistance, distance / lastDistance,
                            (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                }
                lastDistance = distance;
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                matrix.postTranslate(x - lastX, y - lastY);
            }
            // Updated on every event, including downs and finger lifts, so the next pan starts
            // from where the remaining finger actually is and does not jump.
            lastX = x;
            lastY = y;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == 4) {
            pinchZoom.onTouchEvent(event, zoom);
            invalidate();
            return true;
        }
        Matrix toBitmap = toBitmap();
        float[] point = {event.getX(), event.getY()};
        toBitmap.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Starting a new stroke drops the undone strokes beyond steps, so they can no
                // longer be redone.
                while (paths.size() > steps) {
                    paths.remove(steps);
                    paints.remove(steps);
                }
                path = new Path();
                path.moveTo(point[0], point[1]);
                // The zero-length segment makes a single tap leave a round dot.
                path.lineTo(point[0], point[1]);
                paths.add(path);
                // The dp size is converted to screen pixels and then mapped into bitmap space, so
                // the brush looks the same size on screen at any sticker scale or zoom.
                paints.add(brushPaint(toBitmap.mapRadius(sizeEraser * getResources().getDisplayMetrics().density),
                        hardness, mode == 2 ? null : original));
                steps++;
                // Taken after the stroke is recorded but before it is drawn, so it holds the
                // bitmap without this stroke.
                beforeStroke = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_UP:
                // The listener hears of the new undo state only when the finger lifts.
                notifyStage();
                return true;
            default:
                return true;
        }
        Canvas canvas = new Canvas(bitmap);
        // copyPaint uses SRC, so the snapshot replaces every pixel, transparent ones included,
        // instead of blending over the partly drawn stroke.
        canvas.drawBitmap(beforeStroke, 0, 0, copyPaint);
        // steps - 1 indexes the stroke added at ACTION_DOWN.
        canvas.drawPath(path, paints.get(steps - 1));
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The zoom is applied outside the sticker's matrix, the same order that toBitmap inverts.
        canvas.concat(zoom);
        canvas.drawBitmap(bitmap, sticker.matrix, bitmapPaint);
    }
}
