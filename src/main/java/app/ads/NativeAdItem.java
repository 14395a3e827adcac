package app.ads;

import app.core.feature.sticker.FrameItem;

/**
 * A shop list entry that holds a loaded native ad instead of a material.
 */
public class NativeAdItem extends FrameItem {
    private final Object ad;

    public NativeAdItem(Object ad) {
        super(0);
        this.ad = ad;
    }
}
