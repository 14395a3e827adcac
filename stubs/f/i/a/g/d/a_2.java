// Stand-in for the crop view of a library that is not served (f.i.a.g.d.a_2), written from CropFragment's calls.
package f.i.a.g.d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the bitmap fitted in width x height, or in the smaller size its parent gives, with a crop rectangle (kept
 * in the bitmap's pixels) that a drag inside moves and a drag at a corner resizes. Mode 0 is free, 1..10 fix the
 * aspect ratio. The aspect ratio string and the last argument are not read.
 */
public class a_2 extends View {
    private static final float[] RATIOS = {0, 1, 4 / 3f, 3 / 4f, 16 / 9f, 9 / 16f, 3 / 2f, 2 / 3f, 5 / 4f, 4 / 5f, 2};
    private final Bitmap bitmap;
    private final float largestScale;
    private float scale;
    private final RectF crop;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private float ratio;
    private int handle = -1;
    private float lastX;
    private float lastY;

    public a_2(Context context, String aspectRatio, int width, int height, Bitmap bitmap, int unused) {
        super(context);
        this.bitmap = bitmap;
        largestScale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        crop = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        scale = Math.min(
                resolveSize(Math.round(bitmap.getWidth() * largestScale), widthSpec) / (float) bitmap.getWidth(),
                resolveSize(Math.round(bitmap.getHeight() * largestScale), heightSpec) / (float) bitmap.getHeight());
        setMeasuredDimension(Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
    }

    /** Fixed ratios re-fit the rectangle: the largest of that ratio, centred in the bitmap. */
    public void setMode(int mode) {
        ratio = RATIOS[mode];
        if (ratio > 0) {
            float bitmapWidth = bitmap.getWidth();
            float bitmapHeight = bitmap.getHeight();
            float width = Math.min(bitmapWidth, bitmapHeight * ratio);
            float height = width / ratio;
            crop.set((bitmapWidth - width) / 2, (bitmapHeight - height) / 2, (bitmapWidth + width) / 2,
                    (bitmapHeight + height) / 2);
        }
        invalidate();
    }

    public int getLeftPos() {
        return Math.round(crop.left);
    }

    public int getTopPos() {
        return Math.round(crop.top);
    }

    public int getRightPos() {
        return Math.round(crop.right);
    }

    public int getBottomPos() {
        return Math.round(crop.bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() / scale;
        float y = event.getY() / scale;
        float slop = 24 / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // corners 1..4 clockwise from the top left, 0 inside, -1 outside
                boolean left = Math.abs(x - crop.left) < slop;
                boolean right = Math.abs(x - crop.right) < slop;
                boolean top = Math.abs(y - crop.top) < slop;
                boolean bottom = Math.abs(y - crop.bottom) < slop;
                handle = top && left ? 1 : top && right ? 2 : bottom && right ? 3 : bottom && left ? 4
                        : crop.contains(x, y) ? 0 : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (handle == 0) {
                    crop.offset(Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, x - lastX)),
                            Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, y - lastY)));
                } else if (handle > 0) {
                    resize(x, y);
                }
                invalidate();
                break;
            default:
                handle = -1;
        }
        lastX = x;
        lastY = y;
        return handle >= 0;
    }

    /** Moves the dragged corner, the opposite one stays; inside the bitmap, at least a tenth of it, in ratio. */
    private void resize(float x, float y) {
        int directionX = handle == 2 || handle == 3 ? 1 : -1;
        int directionY = handle >= 3 ? 1 : -1;
        float anchorX = directionX > 0 ? crop.left : crop.right;
        float anchorY = directionY > 0 ? crop.top : crop.bottom;
        float minimum = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
        float width = Math.min(Math.max(minimum, directionX * (x - anchorX)),
                directionX > 0 ? bitmap.getWidth() - anchorX : anchorX);
        float height = Math.min(Math.max(minimum, directionY * (y - anchorY)),
                directionY > 0 ? bitmap.getHeight() - anchorY : anchorY);
        if (ratio > 0) {
            if (width / height > ratio) width = height * ratio;
            else height = width / ratio;
        }
        crop.set(Math.min(anchorX, anchorX + directionX * width), Math.min(anchorY, anchorY + directionY * height),
                Math.max(anchorX, anchorX + directionX * width), Math.max(anchorY, anchorY + directionY * height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), Path.Direction.CW);
        shade.addRect(crop, Path.Direction.CW);
        Paint cropPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cropPaint.setColor(0x99000000);
        canvas.drawPath(shade, cropPaint);
        cropPaint.setColor(0xFFFFFFFF);
        cropPaint.setStyle(Paint.Style.STROKE);
        cropPaint.setStrokeWidth(2 / scale);
        canvas.drawRect(crop, cropPaint);
    }
}
