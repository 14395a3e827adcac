package app.editor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void scaleBitmapShrinksALargeBitmapToFitAndKeepsASmallOneThenAddsATransparentBorder() {
        Bitmap large = BitmapUtils.scaleBitmap(solid(1024, 600, Color.BLUE), 130, 512, 512);
        assertEquals(512 + 260, large.getWidth());
        assertEquals(300 + 260, large.getHeight());
        assertEquals(Color.TRANSPARENT, large.getPixel(129, 200));
        assertEquals(Color.BLUE, large.getPixel(131, 131));
        assertEquals(Color.BLUE, large.getPixel(640, 428));
        assertEquals(Color.TRANSPARENT, large.getPixel(400, 430));

        Bitmap small = BitmapUtils.scaleBitmap(solid(40, 30, Color.RED), 10, 512, 512);
        assertEquals(60, small.getWidth());
        assertEquals(50, small.getHeight());
        assertEquals(Color.RED, small.getPixel(10, 10));
        assertEquals(Color.TRANSPARENT, small.getPixel(9, 10));
    }

    @Test
    public void processBitmapCropsToTheVisiblePixelsOrKeepsAnEmptyBitmap() {
        Bitmap bitmap = solid(100, 80, Color.TRANSPARENT);
        bitmap.setPixel(20, 30, Color.GREEN);
        bitmap.setPixel(70, 40, Color.argb(1, 0, 0, 0));
        Bitmap cropped = BitmapUtils.processBitmap(bitmap);
        assertEquals(51, cropped.getWidth());
        assertEquals(11, cropped.getHeight());
        assertEquals(Color.GREEN, cropped.getPixel(0, 0));

        Bitmap empty = solid(10, 10, Color.TRANSPARENT);
        assertSame(empty, BitmapUtils.processBitmap(empty));
    }
}
