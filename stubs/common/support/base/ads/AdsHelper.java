// Stand-in for the maker's ad helper (common.support.base.ads.AdsHelper): there is no ad network here, so a banner
// shows no ad and the show-an-ad-then-continue calls run their continuation.
package common.support.base.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class AdsHelper {
    private AdsHelper() {
    }

    public static void loadBanner(Activity activity, ViewGroup container, int type) {
        container.setVisibility(View.GONE);
    }

    public static void showInterstitial(Activity activity, Runnable next, boolean force) {
        next.run();
    }

    public static void showAd(Activity activity, Runnable next) {
        next.run();
    }
}
