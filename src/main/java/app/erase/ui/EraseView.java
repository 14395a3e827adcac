/*
 * Lets the user cut a subject out of a photo by tracing around it, then draws that cut-out with
 * fading copies trailing to its left. Touch events build a Path for drawing and a list of Points;
 * lifting the finger closes the path, and cut() copies the pixels inside it into croppedBitmap and
 * stores its top-left corner. Once a cut-out exists, touches are ignored, and drawContent renders
 * photo, trail and cut-out both on screen and into getResultBitmap. reset clears everything so a
 * new outline can be drawn. View coordinates are used directly as photo pixels, since the photo is
 * drawn unscaled at the origin.
 */
package app.erase.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the photo at its own size; the user draws a closed outline around a subject, the part inside becomes the
 * cut-out, and the cut-out is repeated behind itself (to its left, fading) as a motion trail.
 */
public class EraseView extends View {
    /**
     * Called after each successful cut, so the host can show the controls for the trail.
     */
    public interface EraseListener {
        void showEraseControls();
    }

    private final Bitmap source;
    private final EraseListener listener;
    private final ArrayList<Point> points = new ArrayList<>();
    private final Path path = new Path();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint copyPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap croppedBitmap;
    private int boundLeft;
    private int boundTop;
    /**
     * How many fading copies the trail has; setImageCount changes it and redraws.
     */
    private int imageCount = 1;

    public EraseView(Context context, Bitmap source, EraseListener listener) {
        super(context);
        this.source = source;
        this.listener = listener;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        linePaint.setColor(Color.WHITE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once a cut-out exists, the view takes no touches until reset or setCroppedBitmap(null)
        // clears it.
        if (croppedBitmap != null) {
            return false;
        }
        Point point = new Point((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new press throws away any earlier, unfinished outline.
                points.clear();
                path.reset();
                path.moveTo(point.x, point.y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(point.x, point.y);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(point.x, point.y);
                // Closing joins the last point back to the first, and the final point is added
                // before cut() so its count of at least three includes it.
                path.close();
                points.add(point);
                cut();
                invalidate();
                return true;
            default:
                return true;
        }
        // Down and move points are added here; up has already returned.
        points.add(point);
        invalidate();
        return true;
    }

    /** Closes the outline: the photo inside it, within its bounds, becomes the cut-out. */
    private void cut() {
        RectF outline = new RectF();
        path.computeBounds(outline, true);
        Rect bounds = new Rect();
        outline.roundOut(bounds);
        // Fewer than three points cannot enclose an area. An outline wholly outside the photo, or
        // clipped to zero size, also resets instead of cutting.
        if (points.size() < 3 || !bounds.intersect(0, 0, source.getWidth(), source.getHeight()) || bounds.isEmpty()) {
            reset();
            return;
        }
        boundLeft = bounds.left;
        boundTop = bounds.top;
        croppedBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(croppedBitmap);
        // Shifting by the bounds' corner before clipping puts photo pixel (boundLeft, boundTop) at
        // (0, 0) of the cut-out, while the clip path, drawn through the same shift, still lines up
        // with the photo.
        canvas.translate(-boundLeft, -boundTop);
        canvas.clipPath(path);
        canvas.drawBitmap(source, 0, 0, null);
        listener.showEraseControls();
    }

    /** The photo, then imageCount copies of the cut-out, the farthest and faintest first, then the cut-out. */
    private void drawContent(Canvas canvas) {
        canvas.drawBitmap(source, 0, 0, null);
        if (croppedBitmap == null) {
            return;
        }
        // Copies are a quarter of the cut-out's width apart, at least 1 pixel. For example, width
        // 100 and imageCount 2 give step 25: the copy at boundLeft - 50 gets alpha 85, the one at
        // boundLeft - 25 alpha 170, and then the cut-out itself is drawn opaque on top.
        int step = Math.max(1, croppedBitmap.getWidth() / 4);
        for (int i = imageCount; i >= 1; i--) {
            copyPaint.setAlpha(255 * (imageCount + 1 - i) / (imageCount + 1));
            canvas.drawBitmap(croppedBitmap, boundLeft - i * step, boundTop, copyPaint);
        }
        canvas.drawBitmap(croppedBitmap, boundLeft, boundTop, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
        if (croppedBitmap == null) {
            // The outline shows only while tracing; after a cut the trail takes its place.
            canvas.drawPath(path, linePaint);
        }
    }

    public Bitmap getResultBitmap() {
        // Rendered at the photo's size, so trail copies pushed left of the photo are cut off.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        drawContent(new Canvas(result));
        return result;
    }

    public Bitmap getCroppedBitmap() {
        return croppedBitmap;
    }

    /**
     * Replaces the cut-out without changing the bounds, so a bitmap set here is drawn at the last
     * cut's corner. Null returns the view to tracing.
     */
    public void setCroppedBitmap(Bitmap bitmap) {
        croppedBitmap = bitmap;
        invalidate();
    }

    /** The outline in the photo's pixels. */
    public List<Point> getPointsList() {
        return points;
    }

    /** The outline in the cut-out's pixels. */
    public ArrayList<Point> getListPoint() {
        ArrayList<Point> list = new ArrayList<>();
        for (Point point : points) {
            // For example, bounds corner (40, 60) turns point (50, 70) into (10, 10).
            list.add(new Point(point.x - boundLeft, point.y - boundTop));
        }
        return list;
    }

    public int getBoundLeft() {
        return boundLeft;
    }

    public int getBoundTop() {
        return boundTop;
    }

    public void setImageCount(int count) {
        imageCount = count;
        invalidate();
    }

    public boolean hasChanges() {
        return croppedBitmap != null;
    }

    public void reset() {
        points.clear();
        path.reset();
        croppedBitmap = null;
        invalidate();
    }
}
