/*
 * A view for one photo sticker, drawn through matrix, which maps its bitmap into the parent's
 * coordinates. When touchEnabled is set, each down picks a mode from where the finger lands
 * (delete handle, zoom handle, inside the bitmap, or nowhere), and later moves translate or scale
 * the matrix. Selecting one sticker clears the selection on every StickerItem sibling. The image
 * drawn is a cached copy with alpha-faded edges, rebuilt on the next draw after the bitmap or the
 * blur size changes; setup gives the selection border its white 2 dp stroke.
 */
package app.core.feature.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;

/**
 * A photo sticker over the frame. Drawn through its matrix with its alpha, its edges faded over sizeBlur percent
 * of a fifth of its shorter side. A touch on it selects it and drags it, a double tap duplicates it; while selected
 * its delete handle (top left) removes it and its zoom handle (bottom right) scales it about its centre.
 */
public class StickerItem extends View {
    public interface StickerListener {
        void onStickerSelected(StickerItem stickerItem);

        void onStickerDeleted(StickerItem stickerItem);

        void onStickerDuplicated(Bitmap image, Matrix matrix);
    }

    /** Where the sticker is: its matrix maps the saved sticker bitmap onto the sticker's parent. */
    public static class StickerData {
        public Matrix matrix;
    }

    /**
     * NONE is set when a down hits nothing; the view then declines the gesture.
     */
    private static final int NONE = 0, MOVE = 1, ZOOM = 2;

    /**
     * While false, every touch is declined and left for other views.
     */
    public boolean touchEnabled;
    /**
     * Package-visible because EraserHistory reads and edits this bitmap as its source.
     */
    Bitmap bitmap;
    final Matrix matrix = new Matrix();
    /**
     * Cache for getSavedStickerBitmap; it is set back to null wherever the bitmap or the blur size
     * changes.
     */
    private Bitmap savedBitmap;
    private final Bitmap deleteIcon;
    private final Bitmap zoomIcon;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StickerListener listener;
    private boolean selected;
    private int sizeBlur;
    private int mode;
    private float lastX, lastY;
    /**
     * Event time of the last accepted down, used to spot a double tap.
     */
    private long lastTapTime;

    /** The edit icon and the label are not used by this sticker; a non-null matrix is its first position. */
    public StickerItem(Context context, Bitmap bitmap, Bitmap editIcon, Bitmap deleteIcon, Bitmap zoomIcon,
                       String label, Matrix matrix) {
        super(context);
        this.bitmap = bitmap;
        this.deleteIcon = deleteIcon;
        this.zoomIcon = zoomIcon;
        // A null matrix leaves the identity, which places the bitmap unscaled at the parent's top
        // left.
        if (matrix != null) {
            this.matrix.set(matrix);
        }
    }

    public void setStickerViewEditModeListener(StickerListener listener) {
        this.listener = listener;
    }

    public void setup() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
    }

    public void setMatix(Matrix matrix) {
        this.matrix.set(matrix);
        invalidate();
    }

    public void setSizeBlur(int sizeBlur) {
        this.sizeBlur = sizeBlur;
        // Drops the cached faded image so the next draw rebuilds it with the new fade width.
        savedBitmap = null;
        invalidate();
    }

    public void setViewSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    public void setBitmapAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
        invalidate();
    }

    public int getBitmapAlpha() {
        return bitmapPaint.getAlpha();
    }

    public void setBitmapSticker(Bitmap bitmap) {
        this.bitmap = bitmap;
        savedBitmap = null;
        invalidate();
    }

    public StickerData getStickerData() {
        StickerData data = new StickerData();
        // A copy, so later moves of this sticker do not change the data already handed out.
        data.matrix = new Matrix(matrix);
        return data;
    }

    /** The sticker as it is drawn: its bitmap with the edges faded by the blur size. */
    public Bitmap getSavedStickerBitmap() {
        if (savedBitmap == null) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            // The fade width in pixels is sizeBlur percent of a fifth of the shorter side.
            // Example: a 400 x 300 bitmap with sizeBlur 50 gives 300 * 50 / 500 = 30 pixels;
            // sizeBlur 0 gives 0, and no pixel changes.
            float fade = Math.min(w, h) * sizeBlur / 500f;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Distance in pixels to the nearest edge; the border pixels have 0.
                    int d = Math.min(Math.min(x, w - 1 - x), Math.min(y, h - 1 - y));
                    if (d < fade) {
                        int i = y * w + x;
                        // Alpha rises linearly from 0 at the edge to its full value fade pixels
                        // in, and the colour channels are kept. Example with a fade of 30: an
                        // opaque pixel 15 in gets alpha 255 * 15 / 30 = 127.
                        pixels[i] = (int) ((pixels[i] >>> 24) * d / fade) << 24 | (pixels[i] & 0xFFFFFF);
                    }
                }
            }
            savedBitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        }
        return savedBitmap;
    }

    /** The corners of the bitmap on screen: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    private boolean onHandle(Bitmap icon, float[] corners, int corner, float x, float y) {
        float radius = Math.max(icon.getWidth(), icon.getHeight()) / 2f;
        // A hit is within half of the icon's larger side from the corner, where the icon is drawn
        // centred.
        return Math.hypot(x - corners[2 * corner], y - corners[2 * corner + 1]) <= radius;
    }

    private boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // The test is done in bitmap coordinates, so the hit area follows any scale or rotation of
        // the sticker.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        float[] corners = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles respond only on a selected sticker; delete is checked first and ends the
                // gesture at once.
                if (selected && onHandle(deleteIcon, corners, 0, x, y)) {
                    ((ViewGroup) getParent()).removeView(this);
                    listener.onStickerDeleted(this);
                    return true;
                }
                // Zoom handle, then body, then nothing; the zoom handle counts even outside the
                // bitmap, since it is centred on the corner.
                mode = selected && onHandle(zoomIcon, corners, 2, x, y) ? ZOOM : contains(x, y) ? MOVE : NONE;
                if (mode == NONE) {
                    return false;
                }
                ViewGroup parent = (ViewGroup) getParent();
                // Clearing every sibling sticker before selecting this one keeps at most one
                // sticker selected.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    if (parent.getChildAt(i) instanceof StickerItem) {
                        ((StickerItem) parent.getChildAt(i)).setViewSelected(false);
                    }
                }
                setViewSelected(true);
                listener.onStickerSelected(this);
                // Two downs within the double-tap timeout, the second on the body, report a
                // duplicate with the current bitmap and a copy of the matrix.
                if (mode == MOVE && event.getEventTime() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                    listener.onStickerDuplicated(bitmap, new Matrix(matrix));
                }
                lastTapTime = event.getEventTime();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == ZOOM) {
                    // Scaling is about the centre, the midpoint of the top-left and bottom-right
                    // corners, by the ratio of the finger's distance from it now to its distance
                    // at the previous event. Example: a distance going from 100 to 120 pixels
                    // scales by 1.2.
                    float cx = (corners[0] + corners[4]) / 2, cy = (corners[1] + corners[5]) / 2;
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    matrix.postScale(scale, scale, cx, cy);
                }
                invalidate();
                break;
        }
        // Stored after every event, so the first move after a down measures from the down point.
        lastX = x;
        lastY = y;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(getSavedStickerBitmap(), matrix, bitmapPaint);
        if (selected) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // (i + 2) % 8 wraps the last edge from the bottom left back to the top left.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
            canvas.drawBitmap(deleteIcon, c[0] - deleteIcon.getWidth() / 2f, c[1] - deleteIcon.getHeight() / 2f, null);
            canvas.drawBitmap(zoomIcon, c[4] - zoomIcon.getWidth() / 2f, c[5] - zoomIcon.getHeight() / 2f, null);
        }
    }
}
