// Stand-in for MoPub (not served): a loaded native ad, made by a test with the layout its renderer draws.
package com.mopub.nativeads;

public class NativeAd {
    final int layoutId;

    public NativeAd(int layoutId) {
        this.layoutId = layoutId;
    }
}
