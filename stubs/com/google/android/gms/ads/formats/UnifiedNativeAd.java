// Stand-in for Google Mobile Ads (not served): a loaded native ad, made by a test. a() advertiser, b() body,
// c() call to action, d() headline, e() icon, g() price, h() star rating, i() store, j() video controller.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

public class UnifiedNativeAd {
    public String headline;
    public String body;
    public String callToAction;
    public String advertiser;
    public String price;
    public String store;
    public Double starRating;
    public Image icon;
    private final VideoController videoController = new VideoController();

    public UnifiedNativeAd(String headline, String body, String callToAction) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
    }

    public String a() {
        return advertiser;
    }

    public String b() {
        return body;
    }

    public String c() {
        return callToAction;
    }

    public String d() {
        return headline;
    }

    public Image e() {
        return icon;
    }

    public String g() {
        return price;
    }

    public Double h() {
        return starRating;
    }

    public String i() {
        return store;
    }

    public VideoController j() {
        return videoController;
    }

    /** An image asset; a() gives its drawable. */
    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable a() {
            return drawable;
        }
    }
}
