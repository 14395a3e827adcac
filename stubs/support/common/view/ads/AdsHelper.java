// Stand-in for the maker's ad helper library (support.common.view.ads): no ad network here, so no ad is shown.
package support.common.view.ads;

import android.app.Activity;
import android.view.ViewGroup;

public final class AdsHelper {
    private AdsHelper() {
    }

    /** Would show an ad of the given kind in container; there is no ad, so the container stays empty. */
    public static void show(Activity activity, ViewGroup container, int type) {
    }
}
