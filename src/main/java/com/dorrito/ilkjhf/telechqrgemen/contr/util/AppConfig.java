package com.dorrito.ilkjhf.telechqrgemen.contr.util;

/**
 * The app's settings: ad network and ad ids, the rating and update prompts.
 */
public class AppConfig {
    // "facebook", "admob", or anything else for StartApp
    public static String AD_NETWORK = "facebook";

    public static String SA_ID = "000000000";
    public static String FB_ADS_NATIVE_BANNER_HOME = "FB_NATIVE_BANNER_HOME";
    public static String FB_ADS_INTERSTITIAL_HOME = "FB_INTERSTITIAL_HOME";
    public static String FB_ADS_NATIVE_BANNER_HISTORY = "FB_NATIVE_BANNER_HISTORY";
    public static String FB_ADS_NATIVE_BANNER_DOWNLOADS = "FB_NATIVE_BANNER_DOWNLOADS";
    public static String FB_ADS_INTERSTITIAL_DOWNLOADS = "FB_INTERSTITIAL_DOWNLOADS";
    public static String ADMOB_BANNER_HOME = "ca-app-pub-0000000000000000/0000000001";
    public static String ADMOB_INTERSTITIAL_HOME = "ca-app-pub-0000000000000000/0000000002";
    public static String ADMOB_BANNER_HISTORY = "ca-app-pub-0000000000000000/0000000003";
    public static String ADMOB_BANNER_DOWNLOADS = "ca-app-pub-0000000000000000/0000000004";
    public static String ADMOB_INTERSTITIAL_DOWNLOADS = "ca-app-pub-0000000000000000/0000000005";

    // "1" asks for a rating on the first start, until the user rates
    public static String RATE = "0";
    public static String RATE_CONTENT = "Do you like this app? Please rate us.";

    // "1" asks the user to move to NEW_APP
    public static String UPDATE = "0";
    public static String UPDATE_CONTENT = "A new version of this app is available. Please update.";
    public static String NEW_APP = "https://play.google.com/store/apps/details?id=com.allvideosdownloader.playtube.videoder.videotube";
}
