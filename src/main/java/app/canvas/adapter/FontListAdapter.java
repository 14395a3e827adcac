/*
 * Loads one Typeface per font file from assets/font_text when the adapter is built, keeping
 * typefaces parallel to the fonts array by index. Each row shows the file name without its
 * extension, drawn in its own typeface.
 */
package app.canvas.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import common.ui.text.font.util.FontLoader;

import java.util.ArrayList;
import java.util.List;

/** The font grid: each row shows a font's name (from assets/font_text) in that font. */
public class FontListAdapter extends ArrayAdapter<String> {
    public List<Typeface> typefaces = new ArrayList<>();

    public FontListAdapter(Context context, int layout, String[] fonts) {
        super(context, layout, fonts);
        for (String font : fonts) {
            typefaces.add(FontLoader.load(context, "font_text/" + font));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // Drops only the last extension, so "Roboto.Bold.ttf" becomes "Roboto.Bold".
        view.setText(getItem(position).replaceFirst("\\.[^.]*$", ""));
        view.setTypeface(typefaces.get(position));
        return view;
    }
}
