// Stand-in for StartApp (not served): a loaded native ad, made by a test, with its texts and image URLs.
package com.startapp.sdk.ads.nativead;

import android.view.View;

public class NativeAdDetails {
    public String title;
    public String description;
    public String imageUrl;
    public String secondaryImageUrl;
    public boolean app;

    public NativeAdDetails(String title, String description, boolean app) {
        this.title = title;
        this.description = description;
        this.app = app;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSecondaryImageUrl() {
        return secondaryImageUrl;
    }

    public boolean isApp() {
        return app;
    }

    public void registerViewForInteraction(View view) {
    }
}
