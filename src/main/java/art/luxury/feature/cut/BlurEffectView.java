package art.luxury.feature.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a bitmap with one of three blurs: focal (mode 0: a sharp circle around the centre, the rest blurred),
 * motion (1: smeared along an angle) and radial (2: smeared outward from the centre). The blur is worked out
 * at a reduced size and laid over the photo with the fade as its strength. Dragging moves the centre.
 */
public class BlurEffectView extends View {
    private static final int WORK_SIZE = 256;
    private static final int MAX_SAMPLES = 48;

    private final Bitmap source;
    private final int width;
    private final int height;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Matrix matrix = new Matrix();
    private Bitmap result;
    private int mode;
    private float blurFocal = 0.0005f;
    private float fade = 178.5f;
    private float sizeFocal = 75.75f;
    private float hardness = 25f;
    private float motion = 0.25f;
    private float angle;
    private float blurRadius = 0.05f;
    private float centerX;
    private float centerY;

    public BlurEffectView(Context context, Bitmap bitmap, int width, int height) {
        super(context);
        this.source = bitmap;
        this.width = width;
        this.height = height;
        centerX = width / 2f;
        centerY = height / 2f;
    }

    public void setMatrixSetup(Matrix matrix) {
        this.matrix = matrix;
        invalidate();
    }

    public void setModeView(int mode) {
        this.mode = mode;
        changed();
    }

    /** Box blur radius as a share (0..0.002, times 25) of the larger side. */
    public void setBlurFocal(float value) {
        blurFocal = value;
        changed();
    }

    /** Strength of the blur over the photo, 0..255. */
    public void setFadeFocal(float value) {
        fade = value;
        changed();
    }

    /** Radius of the sharp circle, 1..300 standing for up to the larger side. */
    public void setSizeFocal(float value) {
        sizeFocal = value;
        changed();
    }

    /** 0..100: 100 gives a hard edge; lower values feather the circle over up to its radius again. */
    public void setHardness(float value) {
        hardness = value;
        changed();
    }

    /** The smear length as a share (0..1) of a quarter of the larger side. */
    public void setMotionBlur(float value, int progress) {
        motion = value;
        changed();
    }

    /** Direction of the smear in degrees. */
    public void setAngleMotion(float degrees) {
        angle = degrees;
        changed();
    }

    /** The smear length in pixels of the bitmap. */
    public float getDistanceMotion() {
        return motion * Math.max(width, height) / 4f;
    }

    /** How far (0..0.1, times 3) each pixel smears toward the centre. */
    public void setValueBlurRadius(float value) {
        blurRadius = value;
        changed();
    }

    /** The photo with the blur, at the bitmap's size. */
    public Bitmap getBitmap() {
        if (result == null) {
            result = render();
        }
        return result;
    }

    private void changed() {
        result = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(getBitmap(), matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == 1) {
            return false;
        }
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        centerX = Math.max(0, Math.min(width, point[0]));
        centerY = Math.max(0, Math.min(height, point[1]));
        changed();
        return true;
    }

    private Bitmap render() {
        float scale = Math.min(1f, (float) WORK_SIZE / Math.max(width, height));
        int w = Math.max(1, Math.round(width * scale));
        int h = Math.max(1, Math.round(height * scale));
        int[] small = new int[w * h];
        Bitmap.createScaledBitmap(source, w, h, true).getPixels(small, 0, w, 0, 0, w, h);
        int side = Math.max(w, h);
        if (mode == 0) {
            int r = Math.round(blurFocal * 25 * side);
            small = smear(smear(small, w, h, 2 * r, 0, 0, 0, 0), w, h, 0, 2 * r, 0, 0, 0);
        } else if (mode == 1) {
            float d = getDistanceMotion() * scale;
            double a = Math.toRadians(angle);
            small = smear(small, w, h, (float) (d * Math.cos(a)), (float) (d * Math.sin(a)), 0, 0, 0);
        } else {
            small = smear(small, w, h, 0, 0, blurRadius * 3, centerX * scale, centerY * scale);
        }
        int[] blur = new int[width * height];
        Bitmap.createScaledBitmap(Bitmap.createBitmap(small, w, h, Bitmap.Config.ARGB_8888), width, height, true)
                .getPixels(blur, 0, width, 0, 0, width, height);
        int[] out = new int[width * height];
        Bitmap.createScaledBitmap(source, width, height, true).getPixels(out, 0, width, 0, 0, width, height);
        float radius = sizeFocal / 300f * Math.max(width, height);
        float feather = radius * (1 - hardness / 100f) + 1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float cover = fade / 255f;
                if (mode == 0) {
                    float d = (float) Math.hypot(x - centerX, y - centerY);
                    cover *= Math.max(0, Math.min(1, (d - radius) / feather));
                }
                int i = y * width + x;
                out[i] = mix(out[i], blur[i], cover);
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Averages samples along the offset (dx, dy), centred on each pixel, and along the way from the pixel
     * toward (cx, cy) by the share zoom of that way.
     */
    private static int[] smear(int[] p, int w, int h, float dx, float dy, float zoom, float cx, float cy) {
        float reach = Math.max(Math.abs(dx) + Math.abs(dy), zoom * (float) Math.hypot(w, h));
        int n = Math.min(MAX_SAMPLES, (int) Math.ceil(reach) + 1);
        if (n < 2) {
            return p;
        }
        int[] out = new int[p.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int i = 0; i < n; i++) {
                    float t = i / (n - 1f);
                    int sx = Math.max(0, Math.min(w - 1, Math.round(x + (t - 0.5f) * dx + t * zoom * (cx - x))));
                    int sy = Math.max(0, Math.min(h - 1, Math.round(y + (t - 0.5f) * dy + t * zoom * (cy - y))));
                    int c = p[sy * w + sx];
                    a += c >>> 24;
                    r += (c >> 16) & 255;
                    g += (c >> 8) & 255;
                    b += c & 255;
                }
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }

    private static int mix(int c, int d, float t) {
        int out = 0;
        for (int s = 0; s < 32; s += 8) {
            int u = (c >>> s) & 255;
            out |= Math.round(u + (((d >>> s) & 255) - u) * t) << s;
        }
        return out;
    }
}
