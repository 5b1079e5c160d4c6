/*
 * Shows the mp4 videos found by FileUtils in a list, newest first, with ads loaded around it. On
 * create it picks a starting banner network from AppConfig.AD_NETWORK, and each failure falls
 * through from Facebook to AdMob to StartApp. It also preloads Facebook, AdMob and StartApp
 * interstitials so that showFBInter can fall back among them. Each time the screen resumes, a
 * LoadAsync task shows a progress dialog, then scans and sorts files off the main thread and fills
 * listItems. Back on the main thread it either toasts that there are no videos or binds a new
 * ListViewDownloadAdapter to lvDownloaded, and onDestroy dismisses the latest task's dialog if it
 * is still showing.
 */
package com.dorrito.ilkjhf.telechqrgemen.view;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.allvideosdownloader.playtube.videoder.videotube.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.dorrito.ilkjhf.telechqrgemen.contr.adapter.ListViewDownloadAdapter;
import com.dorrito.ilkjhf.telechqrgemen.contr.util.AppConfig;
import com.dorrito.ilkjhf.telechqrgemen.contr.util.FileUtils;
import com.dorrito.ilkjhf.telechqrgemen.contr.util.VideoControl;
import com.dorrito.ilkjhf.telechqrgemen.mode.VideoFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class DownloadActivity extends AppCompatActivity {

    private final String TAG = DownloadActivity.class.getSimpleName();
    /**
     * AdMob interstitial, written fully qualified because the imported InterstitialAd type is the
     * Facebook one held in interstitialAd.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    public ListView lvDownloaded;
    /**
     * Facebook interstitial; showFBInter reads its isAdLoaded state, so loadInter in onCreate must
     * have created it before any show call.
     */
    public InterstitialAd interstitialAd;

    /**
     * Written by LoadAsync on its background thread and read by onPostExecute on the main thread
     * after the scan finishes.
     */
    public ArrayList<VideoFile> listItems;

    public ListViewDownloadAdapter adapter;
    /**
     * StartApp interstitial, the last fallback in showFBInter; it is created in onCreate after
     * StartAppSDK.init.
     */
    private StartAppAd startAppAd;
    /**
     * Only the most recently started scan; onDestroy uses it to close that scan's progress dialog.
     */
    private LoadAsync loadAsync;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        //Start app
        StartAppSDK.init(this, AppConfig.SA_ID, true);
        // Turns off StartApp's splash ad before the interstitial object is created.
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(this);
        initBannerAds();
        initActionBar();

        lvDownloaded = findViewById(R.id.lv_downloaded);

        // All three interstitials are requested up front, whatever AD_NETWORK is, so showFBInter
        // can fall back to any of them.
        loadInter();
        loadSAInter();
        loadAdmobInter();
    }

    private void initActionBar() {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Picks the first banner network from AD_NETWORK: "facebook" or "admob" start at that network,
     * and any other value goes straight to StartApp. The same ad_container is passed down the
     * fallback chain.
     */
    private void initBannerAds() {
        if("facebook".equals(AppConfig.AD_NETWORK)){
            loadBannerAdFacebook(findViewById(R.id.ad_container));
        }else if("admob".equals(AppConfig.AD_NETWORK)){
            loadAdmobBanner(findViewById(R.id.ad_container));
        }else{
            setupSABanner(findViewById(R.id.ad_container));
        }
    }

    /**
     * End of the banner chain: StartApp failures are only logged, so a failed StartApp banner
     * leaves the container without an ad.
     */
    private void setupSABanner(RelativeLayout ad_container) {
        Banner banner = new Banner(DownloadActivity.this, new com.startapp.android.publish.ads.banner.BannerListener() {
            @Override public void onReceiveAd(View view) {
                Log.d("sa_banner loaded", "loaded");
            }
            @Override public void onFailedToReceiveAd(View view) {
                Log.d("sa_banner failed", "failed");
            }
            @Override public void onClick(View view) {}
        });
        // Clears any AdMob view left by a failed attempt, so the StartApp banner replaces it
        // instead of stacking beside it.
        ad_container.removeAllViews();
        ad_container.addView(banner);
    }

    /**
     * Middle of the banner chain: a SMART_BANNER for the downloads unit, and a load failure hands
     * the same container on to setupSABanner.
     */
    public void loadAdmobBanner(RelativeLayout ad_container){
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(AppConfig.ADMOB_BANNER_DOWNLOADS);
        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("admob_banner failed", "failed");
                setupSABanner(ad_container);
            }
        });
        // The view is placed before the request so it can show as soon as the ad arrives; a later
        // StartApp fallback removes it again.
        ad_container.removeAllViews();
        ad_container.addView(mAdView);
        AdRequest request = new AdRequest.Builder()
                .build();
        mAdView.loadAd(request);
    }

    private void loadBannerAdFacebook(RelativeLayout ad_container){
        NativeBannerAd nativeBannerAd = new NativeBannerAd(this, AppConfig.FB_ADS_NATIVE_BANNER_DOWNLOADS);
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets.
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                //If network failed, load from Admob
                loadAdmobBanner(ad_container);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than the one this method created.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Add the Ad view into the ad container.
                NativeAdViewAttributes nativeAdViewAttributes = new NativeAdViewAttributes();
                nativeAdViewAttributes
                        .setBackgroundColor(getResources().getColor(R.color.ads_bg))
                        .setTitleTextColor(Color.WHITE)
                        .setDescriptionTextColor(Color.LTGRAY)
                        .setButtonColor(getResources().getColor(R.color.ads_button_bg))
                        .setButtonTextColor(Color.WHITE);

                View adView = NativeBannerAdView.render(DownloadActivity.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_50, nativeAdViewAttributes);
                // Added on top of whatever the container holds; unlike the AdMob and StartApp
                // steps, this one does not call removeAllViews.
                ad_container.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });
        nativeBannerAd.loadAd();
    }

    /**
     * Requests a StartApp interstitial; the outcome is only logged, and showFBInter checks
     * startAppAd.isReady() instead of tracking it here.
     */
    private void loadSAInter() {
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.d("onReceiveAdstartapp", "loaded");
            }
            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.d("adFailedstartrapp", ad.getErrorMessage());
            }
        });
    }

    void loadInter(){
        interstitialAd = new InterstitialAd(this, AppConfig.FB_ADS_INTERSTITIAL_DOWNLOADS);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Requests the next ad as soon as one is closed, so a later showFBInter call finds
                // a loaded one again.
                interstitialAd.loadAd();
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });
        interstitialAd.loadAd();
    }

    void loadAdmobInter(){
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(AppConfig.ADMOB_INTERSTITIAL_DOWNLOADS);
        mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.d("onAdLoaded", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.d("onAdFailedToLoad", "onAdLoaded");
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                AdRequest adRequest = new AdRequest.Builder().build();
                // Same reload-on-close as the Facebook interstitial, which keeps an AdMob ad ready
                // for the next show.
                mInterstitialAd.loadAd(adRequest);
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Shows one interstitial, trying networks in an order set by AD_NETWORK: Facebook, AdMob,
     * StartApp for "facebook"; AdMob, Facebook, StartApp for "admob"; StartApp alone for any other
     * value. If none is ready, a StartApp load is started so a later call may succeed, and nothing
     * is shown this time. For example, with "admob", no AdMob ad and a loaded Facebook ad, the
     * Facebook ad is shown.
     */
    public void showFBInter(){
        Log.d("showinter", "--"+interstitialAd.isAdLoaded());
        try {
            if("facebook".equals(AppConfig.AD_NETWORK)){

                if(interstitialAd.isAdLoaded()){
                    interstitialAd.show();
                }else if(mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }else if(startAppAd.isReady()){
                    startAppAd.showAd();
                }else{
                    // No ad is ready anywhere, so request one for next time and show nothing now.
                    startAppAd.loadAd();
                }

            }else if("admob".equals(AppConfig.AD_NETWORK)){

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else if(interstitialAd.isAdLoaded()){
                    interstitialAd.show();
                } else if(startAppAd.isReady()){
                    startAppAd.showAd();
                }else{
                    startAppAd.loadAd();
                }

            }else{
                // Networks other than facebook and admob use StartApp alone.
                if(startAppAd.isReady()){
                    startAppAd.showAd();
                }else{
                    startAppAd.loadAd();
                }
            }
        } catch (Exception e) {
            // Any exception thrown while checking or showing ads is logged and dropped, so a
            // failed show never reaches the caller.
            Log.d("showintererr","showintererr");
            e.printStackTrace();
        }
    }

    /**
     * Public name for showing an interstitial; all of the logic lives in showFBInter.
     */
    public void showInterstitialAds() {
        showFBInter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen; the item is still passed to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            DownloadActivity.this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on every resume, not only the first, so returning to the screen rescans the files and
     * rebuilds the list.
     */
    @Override
    public void onPostResume() {
        super.onPostResume();
        initView();
    }

    /**
     * A scan still running when the screen closes takes its progress dialog along.
     */
    @Override
    protected void onDestroy() {
        if (loadAsync != null && loadAsync.dialog.isShowing()) {
            loadAsync.dialog.dismiss();
        }
        super.onDestroy();
    }

    private void initView() {
        // A new task replaces the field each time, so onDestroy sees only the latest one.
        loadAsync = new LoadAsync();
        loadAsync.execute();
    }

    /**
     * Scans for videos in the background. Its result string is null when listItems holds at least
     * one mp4 to show, and "OK" when there is nothing to show.
     */
    private class LoadAsync extends AsyncTask<Void, Void, String> {

        private ProgressDialog dialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread before the scan starts; onPostExecute and onDestroy both
            // dismiss it if it is still showing.
            dialog = new ProgressDialog(DownloadActivity.this);
            dialog.setMessage(getString(R.string.loading));
            dialog.show();
        }

        @Override
        public String doInBackground(Void... voids) {
            // The file listing comes from FileUtils; the sorting and per-file duration reads below
            // run off the main thread.
            File[] files = FileUtils.getInstance(DownloadActivity.this).getListVideo();
            // Newest files first
            Arrays.sort(files, new Comparator<File>() {
                // Sorts by lastModified, newest first: if f1 was modified at 2000 ms and f2 at
                // 1000 ms, this returns -1 and f1 comes first. Equal times return 0.
                public int compare(File f1, File f2) {
                    if ( f1.lastModified() > f2.lastModified() ) {
                        return -1;
                    }
                    else if ( f1.lastModified() < f2.lastModified() ) {
                        return 1;
                    }
                    return 0;

                }});

            // An empty listing ends the scan early with the "no video" result.
            if (files.length <= 0) {
                return "OK";
            }

            // A fresh list for each scan, so entries from an earlier resume are not kept.
            listItems = new ArrayList<>();
            for (File file : files) {
                // Directories, and files whose type is not mp4, are skipped with only a log line.
                if (!file.isDirectory()) {
                    String filename = file.getName();
                    String fileType = FileUtils.getFileType(filename);
                    // The type is lower-cased before comparing, so "MP4" and "mp4" both pass.
                    if (fileType.toLowerCase().equals("mp4")) {
                        String name = FileUtils.getFileName(filename);
                        String path = file.getPath();
                        // The duration is read from each video file itself, one reason this loop
                        // runs in the background.
                        long duration = VideoControl.getDuration(DownloadActivity.this, Uri.fromFile(file));
                        Date date = FileUtils.getFileLastModified(path);
                        listItems.add(new VideoFile(name, fileType, path, duration, date));
                    } else {
                        Log.d("myLog", "Do not add");
                    }
                } else {
                    Log.d("myLog", "Is directory");
                }
            }

            // With no mp4 among the files, "OK" gives the same "no video" toast.
            return listItems.isEmpty() ? "OK" : null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Closes the dialog before showing either the toast or the list.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Any non-null result means there is nothing to show, so only a toast appears and the
            // list keeps its previous adapter.
            if (result != null) {
                Toast.makeText(DownloadActivity.this, "You do not have any video!", Toast.LENGTH_SHORT).show();
            } else {
                // A new adapter for each scan, built from the freshly filled listItems.
                adapter = new ListViewDownloadAdapter(DownloadActivity.this, listItems);
                lvDownloaded.setAdapter(adapter);
            }
        }
    }
}
