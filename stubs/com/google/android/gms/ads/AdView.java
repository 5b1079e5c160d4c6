// Stand-in for Google Mobile Ads (not served): no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setVisibility(GONE); // it never holds an ad, so it takes no room
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Answers at once that no ad is available. */
    public void loadAd(AdRequest request) {
        if (listener != null) listener.onAdFailedToLoad(3); // 3: no fill
    }
}
