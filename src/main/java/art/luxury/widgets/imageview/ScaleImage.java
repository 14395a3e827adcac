/*
 * Keeps one Matrix that maps the photo's pixels to view pixels; pinch scaling, panning and reset
 * all change it and push it with setImageMatrix, and onDraw maps the marker through it.
 * onTouchEvent first feeds every event to the scale detector. It then either hands the point,
 * mapped back through the inverse matrix, to the listener, or pans by the move of the pointers'
 * centroid. Once a second finger lands, touches stop reaching the listener until the next first
 * finger goes down.
 */
package art.luxury.widgets.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView the user zooms with two fingers and pans. A tool can take the one-finger touches, in the photo's
 * pixels, and mark an area of the photo.
 */
public class ScaleImage extends AppCompatImageView {
    /**
     * Receives the masked MotionEvent action and the touch point in the photo's pixel coordinates.
     */
    public interface OnImageTouchListener {
        void onImageTouch(int action, float x, float y);
    }

    private final Matrix matrix = new Matrix();
    /**
     * Scratch space for the inverse of matrix, refilled on each touch the listener gets.
     */
    private final Matrix inverse = new Matrix();
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private OnImageTouchListener listener;
    private RectF marker;
    private boolean markerOval;
    /**
     * Set when a second finger goes down and cleared only at the next first-finger down, so a
     * gesture that ever had two fingers sends nothing more to the listener.
     */
    private boolean zooming;
    /**
     * The previous centroid, stored after every event, so a pan moves by the change between two
     * events.
     */
    private float lastX;
    private float lastY;

    public ScaleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view draw with the matrix passed to setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setColor(Color.WHITE);
        markerPaint.setStrokeWidth(3);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the pinch focus on top of the current zoom and pan: factor 1.1 at
                // focus (100, 100) leaves that view point fixed.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setOnImageTouchListener(OnImageTouchListener listener) {
        this.listener = listener;
    }

    /** Outlines rect (in the photo's pixels) as an oval or a rectangle; null removes the outline. */
    public void setMarker(RectF rect, boolean oval) {
        marker = rect;
        markerOval = oval;
        invalidate();
    }

    /** Keeps zoom and pan while the photo keeps its size. */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        Drawable old = getDrawable();
        // Compares with the drawable shown before the swap, so an edited copy of the same size
        // keeps the user's zoom and pan.
        boolean sameSize = old != null && bitmap != null && old.getIntrinsicWidth() == bitmap.getWidth()
                && old.getIntrinsicHeight() == bitmap.getHeight();
        super.setImageBitmap(bitmap);
        if (!sameSize) {
            reset();
        }
    }

    /** Fits the photo into the view, centred, dropping zoom and pan. */
    public void reset() {
        Drawable drawable = getDrawable();
        // Before the first layout the width is 0; onSizeChanged calls this again once the view is
        // sized.
        if (drawable == null || getWidth() == 0) {
            return;
        }
        // CENTER scales uniformly to fit: a 2000x1000 photo in a 1000x1000 view scales by 0.5 and
        // sits 250 px down.
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // On a pointer-up the lifting pointer is still in the event, so it is left out of the
        // centroid to keep the pan from jumping.
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0;
        float y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != lifted) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        x /= count;
        y /= count;
        if (action == MotionEvent.ACTION_DOWN) {
            zooming = false;
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            zooming = true;
        }
        // Panning happens only when no listener is set or while zooming; with a listener and one
        // finger, moves go to the listener instead.
        if (listener != null && !zooming) {
            float[] point = {x, y};
            matrix.invert(inverse);
            // Maps the view point back to photo pixels: at scale 2 with no pan, view (200, 100)
            // becomes photo (100, 50).
            inverse.mapPoints(point);
            listener.onImageTouch(action, point[0], point[1]);
        } else if (action == MotionEvent.ACTION_MOVE) {
            // lastX and lastY are refreshed on every event, downs included, so the first move and
            // a move after a new finger start from the current centroid.
            matrix.postTranslate(x - lastX, y - lastY);
            setImageMatrix(matrix);
        }
        lastX = x;
        lastY = y;
        // Claims every touch so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (marker != null) {
            RectF rect = new RectF();
            // marker is in photo pixels; mapping it through matrix places it on screen after zoom
            // and pan.
            matrix.mapRect(rect, marker);
            if (markerOval) {
                canvas.drawOval(rect, markerPaint);
            } else {
                canvas.drawRect(rect, markerPaint);
            }
        }
    }
}
