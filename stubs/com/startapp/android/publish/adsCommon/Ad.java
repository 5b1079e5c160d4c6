// Stand-in for the StartApp SDK (not served): no ad ever loads.
package com.startapp.android.publish.adsCommon;

public class Ad {
    public String getErrorMessage() {
        return "No ad available";
    }
}
