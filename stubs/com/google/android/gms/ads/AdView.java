// Stand-in for Google Mobile Ads (not served): a banner view; b(request) loads, which here loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void b(AdRequest request) {
    }
}
