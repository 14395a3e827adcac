// Stand-in for the colour-picker library's ColorPickerView (com.flask.colorpicker, not served): a grid of
// swatches, `density` hues across and five shades down; a touch picks the swatch under the finger.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    /** The wheel type; this stand-in draws every type as the same grid. */
    public enum c_2 { FLOWER }

    public interface OnPick {
        void onPick(int color);
    }

    private static final float[][] SHADES = {{0.3f, 1f}, {0.65f, 1f}, {1f, 1f}, {1f, 0.7f}, {1f, 0.4f}};
    private final Bitmap grid;
    private int selectedColor;
    private OnPick onPick;

    /**
     * This stub takes the density and initial colour in its constructor, while the library's view
     * is built from a Context and attributes and is set up through its own setters.
     */
    public ColorPickerView(Context context, int density, int initialColor) {
        super(context);
        grid = Bitmap.createBitmap(density, SHADES.length, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < density; x++) {
            for (int y = 0; y < SHADES.length; y++) {
                grid.setPixel(x, y, Color.HSVToColor(new float[]{360f * x / density, SHADES[y][0], SHADES[y][1]}));
            }
        }
        selectedColor = initialColor;
    }

    public void setOnPick(OnPick onPick) {
        this.onPick = onPick;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthSpec), resolveSize(getSuggestedMinimumHeight(), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(selectedColor);
        canvas.drawBitmap(grid, null, new Rect(0, 0, getWidth(), getHeight() * 4 / 5), null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) (event.getX() * grid.getWidth() / getWidth());
        int y = (int) (event.getY() * SHADES.length * 5 / 4 / getHeight());
        if (x >= 0 && x < grid.getWidth() && y >= 0 && y < SHADES.length) {
            selectedColor = grid.getPixel(x, y);
            invalidate();
            if (onPick != null) {
                onPick.onPick(selectedColor);
            }
        }
        return true;
    }
}
