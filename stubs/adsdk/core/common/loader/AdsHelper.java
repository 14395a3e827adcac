// Stand-in for the maker's ad loader library (not served). No ad network is reached: a load answers "no ad"
// (onFailed) unless a test has handed it an ad object with handAd.
package adsdk.core.common.loader;

import android.app.Activity;

public final class AdsHelper {
    private static Object handedAd;

    private AdsHelper() {
    }

    /** For tests: the ad object the next loads answer with (null: no ad). */
    public static void handAd(Object ad) {
        handedAd = ad;
    }

    public static void loadNativeAd(Activity activity, ResultCallback callback) {
        if (handedAd != null) {
            callback.onLoaded(handedAd);
        } else {
            callback.onFailed();
        }
    }
}
