// Stand-in for Google Mobile Ads (not served): an ad request and its builder (d() builds).
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest d() {
            return new AdRequest();
        }
    }
}
