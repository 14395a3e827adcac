package com.photo.frame.collageFunction.textsticker;

import android.graphics.Paint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The text paint a TextData keeps; it serializes its colour, text size, alignment and flags (the typeface is
 * reloaded from the TextData's font path).
 */
public class MyPaint extends Paint implements Serializable {

    /** 0 left, 1 centre, 2 right (the order of Paint.Align). */
    public static int getAlignment(Paint paint) {
        return paint.getTextAlign().ordinal();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getColor());
        out.writeFloat(getTextSize());
        out.writeInt(getTextAlign().ordinal());
        out.writeInt(getFlags());
    }

    private void readObject(ObjectInputStream in) throws IOException {
        setColor(in.readInt());
        setTextSize(in.readFloat());
        setTextAlign(Align.values()[in.readInt()]);
        setFlags(in.readInt());
    }
}
