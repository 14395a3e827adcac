// Stand-in for a sub-filter of the photo-filter pack: a colour matrix (3 rows of 5, as ColorMatrix) on each pixel.
package f.m.a.e;

import android.graphics.Bitmap;
import android.graphics.Color;

public class c_2 {
    private final float[] m;

    public c_2(float[] m) {
        this.m = m;
    }

    public void apply(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int k = 0; k < pixels.length; k++) {
            int p = pixels[k];
            int[] rgb = new int[3];
            for (int row = 0; row < 3; row++) {
                float v = m[row * 5] * Color.red(p) + m[row * 5 + 1] * Color.green(p)
                        + m[row * 5 + 2] * Color.blue(p) + m[row * 5 + 4];
                rgb[row] = Math.max(0, Math.min(255, Math.round(v)));
            }
            pixels[k] = Color.argb(Color.alpha(p), rgb[0], rgb[1], rgb[2]);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
