// Stand-in for the photo-filter pack's brightness sub-filter: adds the value to red, green and blue.
package f.m.a.e.d;

import f.m.a.e.c_2;

public class a_2 extends c_2 {
    public a_2(int brightness) {
        super(new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness});
    }
}
