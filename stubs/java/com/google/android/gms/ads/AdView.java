// Stand-in for the ads SDK's AdView (not rebuilt): an empty grey banner box that records the
// request it was asked to load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE0E0E0);
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }
}
