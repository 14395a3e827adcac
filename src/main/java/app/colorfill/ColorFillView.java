/*
 * Draws a mutable bitmap scaled to fit the view and centred, using a matrix rebuilt whenever the
 * view size changes. The inverse of that matrix maps touches back to bitmap pixels. Touch down
 * paints a round dot and each move paints a line from the previous point, straight into the
 * bitmap, so getFinalBitmap returns the painted original. The measured size is whatever
 * setWidthScreen and setHeightScreen last set, and it is zero until both are called.
 */
package app.colorfill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the screen area it is given and paints strokes of the fill colour onto it where
 * a finger moves. The stroke width is in screen pixels.
 */
public class ColorFillView extends View {
    private final Bitmap bitmap;
    private final Canvas bitmapCanvas;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    /**
     * Maps view coordinates to bitmap coordinates; it is updated together with matrix in
     * onSizeChanged.
     */
    private final Matrix inverse = new Matrix();
    private int widthScreen;
    private int heightScreen;
    private float strokeWidth;
    /**
     * Holds the previous touch point in bitmap coordinates, where the next line segment starts.
     */
    private final float[] last = new float[2];

    /** Paints on the given bitmap itself, which must be mutable. */
    public ColorFillView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        bitmapCanvas = new Canvas(bitmap);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setColorFill(int color) {
        strokePaint.setColor(color);
    }

    public void setWidthScreen(int widthScreen) {
        this.widthScreen = widthScreen;
        requestLayout();
    }

    public void setHeightScreen(int heightScreen) {
        this.heightScreen = heightScreen;
        requestLayout();
    }

    public Bitmap getFinalBitmap() {
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthScreen, heightScreen);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, w, h),
                Matrix.ScaleToFit.CENTER);
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        // Converts the screen width to bitmap pixels. A 2000-pixel bitmap shown 1000 pixels wide
        // has scale 0.5, so a width of 20 paints 40 bitmap pixels, which look 20 wide on screen.
        strokePaint.setStrokeWidth(inverse.mapRadius(strokeWidth));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            bitmapCanvas.drawPoint(point[0], point[1], strokePaint);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            bitmapCanvas.drawLine(last[0], last[1], point[0], point[1], strokePaint);
        }
        // Stored after every action, including up.
        last[0] = point[0];
        last[1] = point[1];
        invalidate();
        return true;
    }
}
