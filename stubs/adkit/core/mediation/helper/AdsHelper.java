// Stand-in for the maker's ad mediation library (not served). No ad network is reached: a load answers
// "no ad" (onFailed) unless a test has handed it an ad object with handAd.
package adkit.core.mediation.helper;

import android.app.Activity;

public final class AdsHelper {
    private static Object handedAd;

    private AdsHelper() {
    }

    /** For tests: the ad object the next loads answer with (null: no ad). */
    public static void handAd(Object ad) {
        handedAd = ad;
    }

    public static void loadNativeAd(Activity activity, int layoutId, boolean large, ResultCallback callback) {
        if (handedAd != null) {
            callback.onResult(handedAd);
        } else {
            callback.onFailed();
        }
    }
}
