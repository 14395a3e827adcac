/*
 * Renders a bitmap through one of several per-pixel effects and draws the result through a matrix
 * the caller supplies. render reads every source pixel into the shared pixels array and sets width
 * and height, then calls effect for each pixel. effect's helpers, shift and pixelAt, read
 * neighbours from that same array, so they only work during a render. The rendered copy is cached
 * for onDraw. Changing mode or strength releases it so the next draw rebuilds it, while a new
 * matrix only redraws. getPreview and getResultBitmap render a fresh, uncached copy on each call.
 */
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
    /**
     * Applied only at draw time, so changing it needs no re-render.
     */
    private Matrix setUpMatrix = new Matrix();
    private Bitmap rendered;
    /**
     * -1, and any number without a case in effect, leaves pixels unchanged.
     */
    private int mode = -1;
    private int strength;
    private int[] pixels;
    private int width;
    private int height;

    public GlitchView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    public void setSetUpMatrix(Matrix matrix) {
        setUpMatrix = matrix;
        invalidate();
    }

    public void setTranslateValues(int strength) {
        this.strength = strength;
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
        // Recycling frees the old copy's pixels at once instead of waiting for collection.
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
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        // Refilled on every render so effects read the current source. Output goes to a separate
        // array, so effects that read neighbours see original pixels, not ones already changed.
        pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] output = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) output[y * width + x] = effect(x, y, pixels[y * width + x]);
        }
        return Bitmap.createBitmap(output, width, height, Bitmap.Config.ARGB_8888);
    }

    private int effect(int x, int y, int color) {
        // Alpha stays in place as the top byte and is kept by every effect; the channels are
        // unpacked to 0..255.
        int alpha = color & 0xff000000;
        int red = (color >> 16) & 0xff;
        int green = (color >> 8) & 0xff;
        int blue = color & 0xff;
        float offsetX = x - width / 2f;
        float offsetY = y - height / 2f;
        float distance = (float) Math.hypot(offsetX, offsetY);
        float radius = Math.min(width, height) / 2f;
        // The weights sum to 100, so luminance stays within 0..255.
        int luminance = (red * 30 + green * 59 + blue * 11) / 100;
        // Capped at 100 so percentage effects never turn a factor negative.
        int percent = Math.min(strength, 100);
        switch (mode) {
            case 0: return shift(x, y, -strength, 0, 0, -strength, strength, 0);   // RGB: red left, green up, blue right
            case 1: return shift(x, y, -strength, 0, 0, 0, strength, 0);           // RB
            case 2: return shift(x, y, 0, 0, -strength, 0, strength, 0);           // GB
            case 3: return shift(x, y, -strength, 0, strength, 0, 0, 0);           // RG
            case 4: return alpha | (~color & 0xffffff);                            // Negative
            case 5: {                                          // Swirl: turns more towards the centre
                if (distance >= radius) return color;
                // The angle falls off linearly to 0 at the radius. For example, strength 50 turns
                // the centre by 3 radians and a pixel at half the radius by 1.5.
                double turn = strength * 0.06 * (1 - distance / radius);
                double cosine = Math.cos(turn);
                double sine = Math.sin(turn);
                return pixelAt(width / 2f + offsetX * cosine - offsetY * sine,
                        height / 2f + offsetX * sine + offsetY * cosine);
            }
            case 6: {                                          // Pixel: blocks of 1 + strength/3
                // Integer division snaps each pixel to its block's top-left pixel. Strength 9
                // gives block size 4, so x = 7 samples x = 4.
                int blockSize = 1 + strength / 3;
                return pixelAt(x / blockSize * blockSize, y / blockSize * blockSize);
            }
            case 9: {                                          // Emboss: grey relief, strength/10 deep
                // Compares each pixel with its upper-left neighbour, so flat areas stay mid grey
                // at 128.
                int relief = 128 + (luminance - luminance(pixelAt(x - 1, y - 1))) * strength / 10;
                return rgb(alpha, relief, relief, relief);
            }
            case 10: {                                         // Sepia, full at 50
                // Each channel moves towards its sepia mix by amount/50, so strength 25 goes
                // halfway.
                int amount = Math.min(strength, 50);
                return rgb(alpha, red + ((red * 393 + green * 769 + blue * 189) / 1000 - red) * amount / 50,
                        green + ((red * 349 + green * 686 + blue * 168) / 1000 - green) * amount / 50,
                        blue + ((red * 272 + green * 534 + blue * 131) / 1000 - blue) * amount / 50);
            }
            case 11: {                                         // Bulge: swells the centre
                if (distance >= radius || distance == 0) return color;
                // The exponent is strength/100. At 100, a pixel at half the radius samples from a
                // quarter of the radius, which enlarges the centre. At 0 the stretch is 1 and
                // nothing moves.
                float stretch = (float) Math.pow(distance / radius, strength / 100f);
                return pixelAt(width / 2f + offsetX * stretch, height / 2f + offsetY * stretch);
            }
            case 13: {                                         // Glitch: bands of 6 rows torn sideways
                int hash = (y / 6 + 1) * 0x9E3779B1;
                // All six rows of a band get the same tear, within -strength..strength, because
                // floorMod never returns a negative. Red is torn strength/3 further than green and
                // blue.
                int tear = strength == 0 ? 0 : Math.floorMod(hash ^ (hash >>> 15), 2 * strength + 1) - strength;
                return shift(x, y, tear + strength / 3, 0, tear, 0, tear, 0);
            }
            case 14: {                                         // Neon: edges glow in their colour on black
                // Sums the horizontal and vertical luminance differences, so flat areas go black.
                // Each channel is then scaled by edge/64.
                int edge = (Math.abs(luminance(pixelAt(x + 1, y)) - luminance(pixelAt(x - 1, y)))
                        + Math.abs(luminance(pixelAt(x, y + 1)) - luminance(pixelAt(x, y - 1)))) * strength / 10;
                return rgb(alpha, red * edge / 64, green * edge / 64, blue * edge / 64);
            }
            case 16:                                           // Scanline: odd rows strength% darker
                return (y & 1) == 0 ? color : rgb(alpha, red * (100 - percent) / 100, green * (100 - percent) / 100,
                        blue * (100 - percent) / 100);
            case 17:                                           // RedPaper: grey on red paper
                // Red rises by strength while green and blue fall towards 0, which gives a
                // red-tinted grey.
                return rgb(alpha, luminance + strength, luminance * (100 - percent) / 100,
                        luminance * (100 - percent) / 100);
            case 18:                                           // Colortint: strength% towards azure
                // At strength 100 or more, every pixel becomes (0, 153, 255).
                return rgb(alpha, red - red * percent / 100, green + (153 - green) * percent / 100,
                        blue + (255 - blue) * percent / 100);
            case 19: {                                         // TV VHS: colour bleed, dark lines, noise
                // Red comes from strength/2 to the right and blue from strength/2 to the left. The
                // hash gives noise of about plus or minus strength/2, the same for a given pixel
                // on every render, and odd rows are a further 20 darker.
                int bled = shift(x, y, strength / 2, 0, 0, 0, -strength / 2, 0);
                int hash = (x * 73856093) ^ (y * 19349663);
                int noise = Math.floorMod(hash ^ (hash >>> 13), strength + 1) - strength / 2
                        - ((y & 1) == 0 ? 0 : 20);
                return rgb(alpha, ((bled >> 16) & 0xff) + noise, ((bled >> 8) & 0xff) + noise, (bled & 0xff) + noise);
            }
            default:
                return color;
        }
    }

    /** Takes red, green and blue from the pixels at the given offsets. */
    private int shift(int x, int y, int redX, int redY, int greenX, int greenY, int blueX, int blueY) {
        // Alpha comes from the pixel itself. Offsets past the edge repeat the edge pixel through
        // pixelAt.
        return (pixels[y * width + x] & 0xff000000) | (pixelAt(x + redX, y + redY) & 0xff0000)
                | (pixelAt(x + greenX, y + greenY) & 0xff00) | (pixelAt(x + blueX, y + blueY) & 0xff);
    }

    private int pixelAt(double x, double y) {
        // The cast truncates towards zero before clamping, so coordinates outside the bitmap read
        // the nearest edge pixel.
        int clampedX = Math.max(0, Math.min(width - 1, (int) x));
        int clampedY = Math.max(0, Math.min(height - 1, (int) y));
        return pixels[clampedY * width + clampedX];
    }

    private static int luminance(int color) {
        return (((color >> 16) & 0xff) * 30 + ((color >> 8) & 0xff) * 59 + (color & 0xff) * 11) / 100;
    }

    private static int rgb(int alpha, int red, int green, int blue) {
        // Shifts bind tighter than the bitwise or, so each clamped channel is moved into place
        // before the bytes are combined. Alpha must already sit in the top byte.
        return alpha | clamp(red) << 16 | clamp(green) << 8 | clamp(blue);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
