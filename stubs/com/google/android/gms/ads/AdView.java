// Stand-in for Google Mobile Ads' banner AdView: the ads SDK is not served here. An empty view
// that the layout holds; with no ad server, loading shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
