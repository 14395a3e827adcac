package app.glitch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws its bitmap through one pixel effect. setMode picks the effect by the numbers GlitchFragment maps
 * the names to (-1 none), setTranslateValues its strength.
 */
public class GlitchView extends View {
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Matrix setUpMatrix = new Matrix();
    private Bitmap rendered;
    private int mode = -1;
    private int t;
    private int[] px;
    private int w, h;

    public GlitchView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    public void setSetUpMatrix(Matrix matrix) {
        setUpMatrix = matrix;
        invalidate();
    }

    public void setTranslateValues(int strength) {
        t = strength;
        release();
    }

    public void setMode(int mode) {
        this.mode = mode;
        release();
    }

    public Bitmap getPreview() {
        return render();
    }

    public Bitmap getResultBitmap() {
        return render();
    }

    /** Drops the drawn copy; the next draw renders it again. */
    public void release() {
        if (rendered != null) rendered.recycle();
        rendered = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rendered == null) rendered = render();
        canvas.drawBitmap(rendered, setUpMatrix, paint);
    }

    private Bitmap render() {
        w = bitmap.getWidth();
        h = bitmap.getHeight();
        px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) out[y * w + x] = effect(x, y, px[y * w + x]);
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    private int effect(int x, int y, int c) {
        int a = c & 0xff000000, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
        float dx = x - w / 2f, dy = y - h / 2f, d = (float) Math.hypot(dx, dy), rad = Math.min(w, h) / 2f;
        int l = (r * 30 + g * 59 + b * 11) / 100, f = Math.min(t, 100);
        switch (mode) {
            case 0: return shift(x, y, -t, 0, 0, -t, t, 0);   // RGB: red left, green up, blue right
            case 1: return shift(x, y, -t, 0, 0, 0, t, 0);    // RB
            case 2: return shift(x, y, 0, 0, -t, 0, t, 0);    // GB
            case 3: return shift(x, y, -t, 0, t, 0, 0, 0);    // RG
            case 4: return a | (~c & 0xffffff);                // Negative
            case 5: {                                          // Swirl: turns more towards the centre
                if (d >= rad) return c;
                double turn = t * 0.06 * (1 - d / rad), cos = Math.cos(turn), sin = Math.sin(turn);
                return at(w / 2f + dx * cos - dy * sin, h / 2f + dx * sin + dy * cos);
            }
            case 6: {                                          // Pixel: blocks of 1 + t/3
                int s = 1 + t / 3;
                return at(x / s * s, y / s * s);
            }
            case 9: {                                          // Emboss: grey relief, t/10 deep
                int e = 128 + (l - lum(at(x - 1, y - 1))) * t / 10;
                return rgb(a, e, e, e);
            }
            case 10: {                                         // Sepia, full at 50
                int k = Math.min(t, 50);
                return rgb(a, r + ((r * 393 + g * 769 + b * 189) / 1000 - r) * k / 50,
                        g + ((r * 349 + g * 686 + b * 168) / 1000 - g) * k / 50,
                        b + ((r * 272 + g * 534 + b * 131) / 1000 - b) * k / 50);
            }
            case 11: {                                         // Bulge: swells the centre
                if (d >= rad || d == 0) return c;
                float s = (float) Math.pow(d / rad, t / 100f);
                return at(w / 2f + dx * s, h / 2f + dy * s);
            }
            case 13: {                                         // Glitch: bands of 6 rows torn sideways
                int n = (y / 6 + 1) * 0x9E3779B1;
                int o = t == 0 ? 0 : Math.floorMod(n ^ (n >>> 15), 2 * t + 1) - t;
                return shift(x, y, o + t / 3, 0, o, 0, o, 0);
            }
            case 14: {                                         // Neon: edges glow in their colour on black
                int e = (Math.abs(lum(at(x + 1, y)) - lum(at(x - 1, y))) + Math.abs(lum(at(x, y + 1)) - lum(at(x, y - 1)))) * t / 10;
                return rgb(a, r * e / 64, g * e / 64, b * e / 64);
            }
            case 16:                                           // Scanline: odd rows t% darker
                return (y & 1) == 0 ? c : rgb(a, r * (100 - f) / 100, g * (100 - f) / 100, b * (100 - f) / 100);
            case 17:                                           // RedPaper: grey on red paper
                return rgb(a, l + t, l * (100 - f) / 100, l * (100 - f) / 100);
            case 18:                                           // Colortint: t% towards azure
                return rgb(a, r - r * f / 100, g + (153 - g) * f / 100, b + (255 - b) * f / 100);
            case 19: {                                         // TV VHS: colour bleed, dark lines, noise
                int v = shift(x, y, t / 2, 0, 0, 0, -t / 2, 0), n = (x * 73856093) ^ (y * 19349663);
                int z = Math.floorMod(n ^ (n >>> 13), t + 1) - t / 2 - ((y & 1) == 0 ? 0 : 20);
                return rgb(a, ((v >> 16) & 0xff) + z, ((v >> 8) & 0xff) + z, (v & 0xff) + z);
            }
            default:
                return c;
        }
    }

    /** Takes red, green and blue from the pixels at the given offsets. */
    private int shift(int x, int y, int rx, int ry, int gx, int gy, int bx, int by) {
        return (px[y * w + x] & 0xff000000) | (at(x + rx, y + ry) & 0xff0000) | (at(x + gx, y + gy) & 0xff00)
                | (at(x + bx, y + by) & 0xff);
    }

    private int at(double x, double y) {
        int cx = Math.max(0, Math.min(w - 1, (int) x)), cy = Math.max(0, Math.min(h - 1, (int) y));
        return px[cy * w + cx];
    }

    private static int lum(int c) {
        return (((c >> 16) & 0xff) * 30 + ((c >> 8) & 0xff) * 59 + (c & 0xff) * 11) / 100;
    }

    private static int rgb(int a, int r, int g, int b) {
        return a | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
