// Stand-in for Facebook Audience Network (not served): a loaded native ad, made by a test, with its texts.
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd {
    public String advertiserName;
    public String bodyText;
    public String socialContext;
    public String callToAction;
    public String sponsoredTranslation = "Sponsored";
    private List<View> clickableViews;

    public NativeAd(String advertiserName, String bodyText, String callToAction) {
        this.advertiserName = advertiserName;
        this.bodyText = bodyText;
        this.callToAction = callToAction;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getAdBodyText() {
        return bodyText;
    }

    public String getAdSocialContext() {
        return socialContext;
    }

    public boolean hasCallToAction() {
        return callToAction != null;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public String getSponsoredTranslation() {
        return sponsoredTranslation;
    }

    /**
     * This stub only keeps the list; in Audience Network this call registers the views so that
     * clicks and impressions are tracked.
     */
    public void registerViewForInteraction(View adView, MediaView mediaView, ImageView iconView, List<View> clickableViews) {
        this.clickableViews = clickableViews;
    }
}
