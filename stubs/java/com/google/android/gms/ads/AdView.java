// Stand-in for Google Mobile Ads' banner AdView, inflated from a layout (ad services are not
// rebuilt here): no ad ever loads, so its listener never hears of one and it stays hidden.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }
}
