package art.luxury.widgets.textsticker;

import android.content.Context;
import android.graphics.Color;

import com.photo.frame.collageFunction.textsticker.MyPaint;

import common.ui.text.font.util.FontLoader;

import java.io.Serializable;

/** A text sticker: its text, paint (colour, size, alignment, font), position and background. */
public class TextData implements Serializable {
    /** The background choices; the first is none. */
    public static final int[] backgroundColors = {Color.TRANSPARENT, Color.WHITE, Color.BLACK, 0xFFF44336,
            0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0};

    public String text = "Preview Text";
    public MyPaint paint = new MyPaint();
    public float x;
    public float y;
    private int backgroundColor = Color.TRANSPARENT;
    private int backgroundAlpha = 255;
    private String fontPath;

    public TextData() {
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    public TextData(float textSize) {
        this();
        paint.setTextSize(textSize);
    }

    public void copyFrom(TextData other) {
        text = other.text;
        paint.set(other.paint);
        x = other.x;
        y = other.y;
        backgroundColor = other.backgroundColor;
        backgroundAlpha = other.backgroundAlpha;
        fontPath = other.fontPath;
    }

    /** Sets the text colour and keeps the text's opacity; gives the colour the text now shows. */
    public int setTextColor(int color) {
        int alpha = paint.getAlpha();
        paint.setColor(color);
        paint.setAlpha(alpha);
        return paint.getColor();
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /** The background colour with the background opacity applied. */
    public int getBackgroundColor() {
        return (backgroundColor & 0xFFFFFF) | (Color.alpha(backgroundColor) * backgroundAlpha / 255) << 24;
    }

    public void setBackgroundAlpha(int alpha) {
        backgroundAlpha = alpha;
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    /** Sets the font from its asset path (the default font when it can't be read). */
    public void setFont(String path, Context context) {
        fontPath = path;
        paint.setTypeface(FontLoader.load(context, path));
    }

    public String getFontPath() {
        return fontPath;
    }
}
