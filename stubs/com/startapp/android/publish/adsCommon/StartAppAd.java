// Stand-in for the StartApp SDK (not served): no ad ever loads.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {
    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    /** Answers at once that no ad is available. */
    public void loadAd(AdEventListener listener) {
        listener.onFailedToReceiveAd(this);
    }

    public void loadAd() {
    }

    public boolean isReady() {
        return false;
    }

    public boolean showAd() {
        return false;
    }
}
