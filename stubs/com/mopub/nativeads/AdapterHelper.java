// Stand-in for MoPub (not served): renders a native ad into a view of its layout.
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AdapterHelper {
    private final Context context;

    public AdapterHelper(Context context, int start, int interval) {
        this.context = context;
    }

    public View getAdView(View convertView, ViewGroup parent, NativeAd nativeAd, ViewBinder viewBinder) {
        int layoutId = viewBinder.layoutId != 0 ? viewBinder.layoutId : nativeAd.layoutId;
        return convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
    }
}
