/*
 * Shows the saved URL history from HisBookHelper in a list, and the toolbar menu can clear it.
 * onCreate sets up the up arrow and initialises StartApp. initView then loads the history,
 * reverses its order, binds it to a ListViewHisBookAdapter and starts the banner. The banner
 * follows a fallback chain: Facebook falls back to AdMob and AdMob falls back to StartApp, while
 * any AD_NETWORK value other than facebook or admob goes straight to StartApp.
 */
package com.dorrito.ilkjhf.telechqrgemen.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.allvideosdownloader.playtube.videoder.videotube.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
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
import com.dorrito.ilkjhf.telechqrgemen.contr.adapter.ListViewHisBookAdapter;
import com.dorrito.ilkjhf.telechqrgemen.contr.database.HisBookHelper;
import com.dorrito.ilkjhf.telechqrgemen.contr.util.AppConfig;
import com.dorrito.ilkjhf.telechqrgemen.mode.URLItem;

import java.util.ArrayList;
import java.util.Collections;

public class HistoryActivity extends AppCompatActivity {

    private ListViewHisBookAdapter adapter;
    private HisBookHelper dbHelper;
    /**
     * The list handed to the adapter; clearHistory empties this same object and then tells the
     * adapter to redraw.
     */
    private ArrayList<URLItem> lists;
    private ListView lvHistory;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        initActionBar();

        //Start app
        StartAppSDK.init(this, AppConfig.SA_ID, true);
        // Initialised before initView, so any StartApp banner created there has the SDK set up.
        StartAppAd.disableSplash();

        initView();
    }

    private void initActionBar() {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the menu that holds the clear action handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen and the clear action wipes the history; either way the
        // item is then passed to super.
        if (item.getItemId() == android.R.id.home) {
            HistoryActivity.this.finish();
        } else if (item.getItemId() == R.id.action_clear) {
            clearHistory();
        }
        return super.onOptionsItemSelected(item);
    }

    private void clearHistory() {
        // Deletes from the database first, then empties the in-memory list and refreshes the
        // adapter so the screen matches the now-empty store.
        dbHelper.deleteAllHistory();
        lists.clear();
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        lvHistory = findViewById(R.id.lv_history);
        dbHelper = HisBookHelper.getInstance(this);
        // Loaded only once, from onCreate; history added while this screen is open does not appear
        // until the screen is created again.
        lists = dbHelper.getHistory();
        // Reversed from the order getHistory returns, before display.
        Collections.reverse(lists);
        adapter = new ListViewHisBookAdapter(this, lists);
        lvHistory.setAdapter(adapter);

        // Banner setup runs after the list is bound.
        initBannerAds();
    }

    /**
     * AdMob banner for the history unit; a load failure hands the same container on to StartApp.
     */
    public void loadAdmobBanner(RelativeLayout ad_container){
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(AppConfig.ADMOB_BANNER_HISTORY);
        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("admob_banner failed", "failed");
                setupSABanner(ad_container);
            }
        });
        // Clears the container so this view replaces whatever an earlier attempt left.
        ad_container.removeAllViews();
        ad_container.addView(mAdView);
        AdRequest request = new AdRequest.Builder()
                .build();
        mAdView.loadAd(request);
    }

    /**
     * Picks the starting network from AD_NETWORK; values other than facebook and admob use
     * StartApp.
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
     * Last step of the chain: StartApp outcomes are only logged, with no further fallback.
     */
    private void setupSABanner(RelativeLayout ad_container) {
        Banner banner = new Banner(HistoryActivity.this, new com.startapp.android.publish.ads.banner.BannerListener() {
            @Override public void onReceiveAd(View view) {
                Log.d("sa_banner loaded", "loaded");
            }
            @Override public void onFailedToReceiveAd(View view) {
                Log.d("sa_banner failed", "failed");
            }
            @Override public void onClick(View view) {}
        });
        ad_container.removeAllViews();
        ad_container.addView(banner);
    }

    private void loadBannerAdFacebook(RelativeLayout ad_container){
        NativeBannerAd nativeBannerAd = new NativeBannerAd(this, AppConfig.FB_ADS_NATIVE_BANNER_HISTORY);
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
                // Callbacks for any ad other than this one are ignored.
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

                View adView = NativeBannerAdView.render(HistoryActivity.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_50, nativeAdViewAttributes);
                // Added without clearing the container, unlike the AdMob and StartApp steps.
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
}
