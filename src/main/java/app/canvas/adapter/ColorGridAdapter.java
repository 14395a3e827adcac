/*
 * Fills a grid with one plain coloured View per colour, each as wide as its cell and 36 dp tall;
 * getItem boxes the colour into an Integer.
 */
package app.canvas.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/** A grid of colour swatches; its items are the colours as Integers. */
public class ColorGridAdapter extends BaseAdapter {
    /** The text colours that follow the one a grid starts with. */
    private static final int[] COLORS = {0xFF000000, 0xFF9E9E9E, 0xFFF44336, 0xFFE91E63, 0xFFFF9800, 0xFFFFEB3B,
            0xFF4CAF50, 0xFF00BCD4, 0xFF2196F3, 0xFF3F51B5, 0xFF9C27B0, 0xFF795548};

    private final Context context;
    private final int[] colors;

    public ColorGridAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    /** The text colours, led by the given one. */
    public ColorGridAdapter(Context context, int firstColor) {
        // Builds a 13-slot array: slot 0 is firstColor and slots 1 to 12 are COLORS in order.
        // Filling it after this() works because the field holds that same array.
        this(context, new int[COLORS.length + 1]);
        colors[0] = firstColor;
        System.arraycopy(COLORS, 0, colors, 1, COLORS.length);
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : new View(context);
        // Converts dp to pixels, so at density 2.0 the height is 72 px. The params are set again
        // on recycled views too.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (36 * context.getResources().getDisplayMetrics().density)));
        view.setBackgroundColor(colors[position]);
        return view;
    }
}
