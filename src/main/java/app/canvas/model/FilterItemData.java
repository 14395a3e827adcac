package app.canvas.model;

import android.graphics.Bitmap;

import f.m.a.e.a_2;

/** A filter of the list with its image (the thumbnail once FilterStore has processed it). */
public class FilterItemData {
    public Bitmap image;
    public a_2 filter;
}
