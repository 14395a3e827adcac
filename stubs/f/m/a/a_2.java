// Stand-in for the photo-filter pack (not served): i(Context) gives its named filters.
package f.m.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import f.m.a.e.c_2;

public class a_2 {
    public static List<f.m.a.e.a_2> i(Context context) {
        List<f.m.a.e.a_2> filters = new ArrayList<>();
        filters.add(filter("Bright", new f.m.a.e.d.a_2(40)));
        filters.add(filter("Mono", new c_2(new float[]{
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0})));
        filters.add(filter("Sepia", new c_2(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0})));
        return filters;
    }

    private static f.m.a.e.a_2 filter(String name, c_2 subFilter) {
        f.m.a.e.a_2 filter = new f.m.a.e.a_2();
        filter.d(name);
        filter.a(subFilter);
        return filter;
    }
}
