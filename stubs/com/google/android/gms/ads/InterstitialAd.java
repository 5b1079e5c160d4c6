// Stand-in for Google Mobile Ads (not served): no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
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

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
