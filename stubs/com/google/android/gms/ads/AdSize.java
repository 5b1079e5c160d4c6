// Stand-in for Google Mobile Ads (not served): no ad ever loads.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
