// Stand-in for Facebook Audience Network's banner AdView (ad services are not rebuilt here): no
// ad ever loads, so the view stays hidden and takes no room.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setVisibility(GONE);
    }

    public void loadAd() {
    }
}
