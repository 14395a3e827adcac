package app.canvas.model;

import java.util.ArrayList;

/**
 * The ad server's answer: {"ads": [...]}.
 */
public class NativeAdResponse {
    private ArrayList<NativeAdData> ads;

    public ArrayList<NativeAdData> getAds() {
        return ads;
    }
}
