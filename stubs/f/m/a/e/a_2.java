// Stand-in for a filter of the photo-filter pack: a name and sub-filters that c(Bitmap) applies in place.
package f.m.a.e;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    public String name;
    private final List<c_2> subFilters = new ArrayList<>();

    public void d(String name) {
        this.name = name;
    }

    public void a(c_2 subFilter) {
        subFilters.add(subFilter);
    }

    /** Applies the sub-filters to the mutable bitmap and returns it. */
    public Bitmap c(Bitmap bitmap) {
        for (c_2 subFilter : subFilters) {
            subFilter.apply(bitmap);
        }
        return bitmap;
    }
}
