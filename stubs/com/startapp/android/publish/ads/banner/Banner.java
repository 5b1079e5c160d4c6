// Stand-in for the StartApp SDK (not served): no ad ever loads.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.view.View;

/** An empty banner: it reports at once that no ad is available. */
public class Banner extends View {
    public Banner(Context context, BannerListener listener) {
        super(context);
        setVisibility(GONE); // it never holds an ad, so it takes no room
        listener.onFailedToReceiveAd(this);
    }
}
