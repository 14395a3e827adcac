/*
 * Gives each item of a grid whose items take one span each offsets that make all columns the same
 * width, with every gap, outer edges included, equal to spacing.
 */
package app.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal spacing around the items of a grid of spanCount columns, edges included.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int spanCount;

    public GridSpacingDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // For spacing 12 and spanCount 3, columns 0, 1 and 2 get left/right offsets of 12/4, 8/8
        // and 4/12. Each column gives up 16 in all, and neighbouring offsets meet as 4 + 8 = 12.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        // Only the first row gets a top offset; below it, each row's bottom offset forms the gap.
        if (position < spanCount) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
