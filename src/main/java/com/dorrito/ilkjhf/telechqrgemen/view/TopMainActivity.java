/*
 * Runs a browser screen that finds downloadable videos on visited pages, downloads them, and shows
 * banner and interstitial ads from three networks with fallbacks. Typed text, suggestion taps,
 * bookmarks and history all reach reloadURL, which checks the address in IsOnline and then loads
 * either the address or a search into the WebView. WebView callbacks keep strURL, strTitle and the
 * address bar current and write history. They also fill the shared listVideos from four sources:
 * resource content types, injected page script calling processVideo, an external HTML parser, and
 * the Vimeo extractor. The download button turns listVideos into one of three dialogs, and
 * downloadVideo starts one DownloadAsync task per chosen video.
 */
package com.dorrito.ilkjhf.telechqrgemen.view;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allvideosdownloader.playtube.videoder.videotube.R;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.dorrito.ilkjhf.telechqrgemen.contr.adapter.GridViewAdapterSuggesstion;
import com.dorrito.ilkjhf.telechqrgemen.contr.database.HisBookHelper;
import com.dorrito.ilkjhf.telechqrgemen.contr.service.DownloadAsync;
import com.dorrito.ilkjhf.telechqrgemen.contr.util.AppConfig;
import com.dorrito.ilkjhf.telechqrgemen.contr.util.MyArrayList;
import com.dorrito.ilkjhf.telechqrgemen.contr.util.Suggestions;
import com.dorrito.ilkjhf.telechqrgemen.contr.util.URLUtils;
import com.dorrito.ilkjhf.telechqrgemen.listen.OnParseHTMLResultListener;
import com.dorrito.ilkjhf.telechqrgemen.mode.TaskItem;
import com.dorrito.ilkjhf.telechqrgemen.mode.URLItem;
import com.dorrito.ilkjhf.telechqrgemen.mode.URLVideo;
import com.dorrito.ilkjhf.telechqrgemen.networ.JsoupParseVideo;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import vimeoextractor.OnVimeoExtractionListener;
import vimeoextractor.VimeoExtractor;
import vimeoextractor.VimeoVideo;

public class TopMainActivity extends AppCompatActivity implements OnParseHTMLResultListener {
    /**
     * Request codes for results from the bookmark and history screens, matched in
     * onActivityResult.
     */
    private final int REQUEST_BOOKMARKS = 1;
    private final int REQUEST_HISTORY = 2;
    public WebView wvHome;
    public FrameLayout mFrameLayout;
    public ProgressBar mProgressBar;
    public EditText etInput;
    public GridView gvSuggesstion;
    /**
     * Static, so every instance shares it. showHome and hideHome set it, and onBackPressed reads
     * it to decide whether back leaves the screen or steps back in the WebView.
     */
    public static boolean isHome = true;
    public ArrayList<Suggestions> arrSuggestion = new ArrayList<>();
    private GridViewAdapterSuggesstion adapterSuggesstion;
    private BaseAdapter adapterBookmarks;
    String TAG = "myLog";
    private HisBookHelper dbHelper;
    private RelativeLayout rlHome;
    private GridView gvHome;
    private LinearLayout llHistory, llRate, llSettings;
    private LinearLayout llDownload;
    private ArrayList<URLItem> listBookmarks;
    /**
     * onPause stores the URL here while a YouTube page is showing, and onResume reloads it; empty
     * means there is nothing to restore.
     */
    private String appWebViewTempUrl = "";
    /**
     * The last URL sent to the external parser. doUpdateVisitedHistory skips a URL equal to it, so
     * repeated history events for one page do not re-parse it; startedPage resets it.
     */
    public String dailymotionURLLast = "";
    /**
     * Decides whether finishedPage writes a history row; loadSettings refreshes it after each
     * resume.
     */
    private boolean isHistory = true;
    /**
     * Videos found on the current page. startedPage and checkVimeo clear it, the detectors append
     * to it without duplicates, and the download button reads it.
     */
    public ArrayList<URLVideo> listVideos = new ArrayList<>();
    /**
     * Static counter that downloadVideo increments before each use, so the first download gets 201
     * and each later one gets a new number.
     */
    public static int ID_NOTIFICATION = 200;
    /**
     * Static record of started downloads with their notification numbers, appended by
     * downloadVideo.
     */
    public static ArrayList<TaskItem> listAsync = new ArrayList<>();
    private String strTitle = "";
    /**
     * Address of the current page or of the last submitted input. The page callbacks and input
     * handlers write it, and onLoadResource, onPageFinished, processVideo, addToBookmarks and
     * onPause read it to choose per-site behaviour.
     */
    public String strURL = "";

    /**
     * Starts as an empty task from initView and is replaced by each downloadVideo call, so the
     * download shortcut only checks the latest task.
     */
    public DownloadAsync download;
    private StartAppAd startAppAd;
    public String vimeoURLLast = "";

    /**
     * Setup runs in a fixed order: StartAppSDK.init comes before the StartAppAd object that
     * loadSAInter and showFBInter use. initView comes before showHome because showHome touches
     * rlHome, wvHome and etInput, and the ads load once the views exist. After that it opens the
     * start page if a network is present, asks for storage permission and picks a rating prompt.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        JobyUP.SchedulePeriodicJob();

        MobileAds.initialize(this);
        initActionBar();
        // Single database helper shared by initHome, finishedPage and addToBookmarks.
        dbHelper = HisBookHelper.getInstance(this);

        StartAppSDK.init(this, AppConfig.SA_ID, true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(this);
        loadSAInter();
        loadAdmobInter();
        initView();
        showHome();

        initBannerAds();
        loadInter();
        checkUpdate();
        // Without an active network the start page is not opened and the home grid stays, with
        // only a toast shown.
        if (isInternetConnection()) {
            firstOpen();
        } else {
            Toast.makeText(this, getResources().getString(R.string.error_internet), Toast.LENGTH_SHORT).show();
        }

        // A refusal arrives in onRequestPermissionsResult, which closes the screen.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        }

        // The rating prompt is chosen as follows. If RATE is "1" and the user has not rated, a
        // dialog titled with RATE_CONTENT appears and a touch outside cannot dismiss it. If RATE
        // is not "1" and the user has not rated, the generic session-based dialog appears. Once
        // rated, the outer test passes and the inner test fails, so nothing shows.
        if ("1".equals(AppConfig.RATE) || "1".equals(hasRated())) {
            if (!"1".equals(hasRated())) {
                RatingDialog ratingDialog1 = new RatingDialog.Builder(this)
                        .title(AppConfig.RATE_CONTENT)
                        .titleTextColor(R.color.black)
                        .positiveButtonText(" ")
                        .negativeButtonText("Never")
                        .positiveButtonTextColor(R.color.black)
                        .negativeButtonTextColor(R.color.grey_500)
                        .ratingBarColor(R.color.yellow)
                        .playstoreUrl("https://play.google.com/store/apps/details?id=" + getPackageName())
                        .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                            @Override
                            public void onFormSubmitted(String feedback) {
                            }
                        }).onRatingChanged(new RatingDialog.Builder.RatingDialogListener() {
                            @Override
                            public void onRatingSelected(float rating, boolean thankYouDialogShown) {
                                // Any rating choice stores the rated flag, so neither dialog
                                // appears on later launches.
                                heRated();
                            }
                        }).build();
                ratingDialog1.setCanceledOnTouchOutside(false);
                ratingDialog1.show();
            }
        } else {
            final RatingDialog ratingDialog = new RatingDialog.Builder(this)
                    .session(2)
                    .title("Please Rate us, Thanks.")
                    .titleTextColor(R.color.black)
                    .positiveButtonText("Not Now")
                    .negativeButtonTextColor(R.color.grey_500)
                    .ratingBarColor(R.color.yellow)
                    .playstoreUrl("https://play.google.com/store/apps/details?id=" + getPackageName())
                    .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                        @Override
                        public void onFormSubmitted(String feedback) {
                        }
                    }).onRatingChanged(new RatingDialog.Builder.RatingDialogListener() {
                        @Override
                        public void onRatingSelected(float rating, boolean thankYouDialogShown) {
                            heRated();
                        }
                    }).build();
            ratingDialog.show();
        }

    }

    /**
     * Has the same value, 1, as REQUEST_BOOKMARKS, but the two arrive through different callbacks,
     * so they do not clash.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    /**
     * Closes the activity when storage permission is refused. This also covers an empty result
     * array from an interrupted request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                finish();
            }
        }
    }

    /**
     * Only checks that some active network is reported, not that it reaches the internet; IsOnline
     * does the reachability test.
     */
    private boolean isInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) TopMainActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Sets the toolbar as the action bar with an up arrow and no title, then wires the address
     * field.
     */
    private void initActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        etInput = findViewById(R.id.et_input);
        // The field starts unfocusable so the keyboard does not open on launch. The touch listener
        // turns focus on, and returns false so normal touch handling still places the cursor.
        etInput.setFocusableInTouchMode(false);
        etInput.setFocusable(false);
        etInput.setImeActionLabel("Go", KeyEvent.KEYCODE_ENTER);
        etInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etInput.setFocusableInTouchMode(true);
                etInput.setFocusable(true);
                return false;
            }
        });
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits on a hardware Enter key event or on the keyboard's done action.
                // Returning false lets the editor run its default handling as well.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    hideSoftKeyboard(TopMainActivity.this, etInput);
                    strURL = etInput.getText().toString();
                    reloadURL(strURL);
                }
                return false;
            }
        });
    }


    /**
     * Fills the container with an AdMob smart banner. If loading fails it swaps in a StartApp
     * banner, the last step of the banner fallback chain.
     */
    public void loadAdmobBanner(final RelativeLayout containerView) {

        final AdView admobView = new AdView(this);
        admobView.setAdSize(AdSize.SMART_BANNER);
        admobView.setAdUnitId(AppConfig.ADMOB_BANNER_HOME);
        admobView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                Log.d("admob_banner failed", "failed");
                setupSABanner(containerView);
            }
        });
        // Clears any earlier banner so the container holds only one ad view.
        containerView.removeAllViews();
        containerView.addView(admobView);
        AdRequest adRequest = new AdRequest.Builder().build();
        admobView.loadAd(adRequest);
    }

    /**
     * Picks the first banner network from AppConfig.AD_NETWORK. "facebook" falls back to AdMob and
     * then StartApp, "admob" falls back to StartApp, and any other value goes straight to
     * StartApp.
     */
    private void initBannerAds() {
        if ("facebook".equals(AppConfig.AD_NETWORK)) {
            RelativeLayout adContainer = findViewById(R.id.ad_container);
            loadBannerAdFacebook(adContainer);
        } else if ("admob".equals(AppConfig.AD_NETWORK)) {
            RelativeLayout adContainer = findViewById(R.id.ad_container);
            loadAdmobBanner(adContainer);
        } else {
            RelativeLayout adContainer = findViewById(R.id.ad_container);
            setupSABanner(adContainer);
        }
    }

    /**
     * Replaces the container contents with a StartApp banner. Failures are only logged, so no
     * further fallback follows.
     */
    private void setupSABanner(RelativeLayout containerView) {
        Banner banner = new Banner(this, new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                Log.d("sa_banner loaded", "loaded");
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                Log.d("sa_banner failed", "failed");

            }

            @Override
            public void onClick(View view) {

            }
        });
        containerView.removeAllViews();
        // Add banner to the content view
        containerView.addView(banner);
    }

    /**
     * Preloads the StartApp interstitial, so showFBInter has it ready when the other networks have
     * nothing.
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

    /**
     * Loads an Audience Network native banner. On error the container is handed to
     * loadAdmobBanner; on success the ad is rendered with the HEIGHT_50 type in the app's colors.
     */
    private void loadBannerAdFacebook(final RelativeLayout containerView) {
        final NativeBannerAd nativeBannerAd;
        nativeBannerAd = new NativeBannerAd(this, AppConfig.FB_ADS_NATIVE_BANNER_HOME);
        containerView.removeAllViews();
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                loadAdmobBanner(containerView);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores load callbacks for any ad other than this one.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }

                // Create native UI using the ad metadata.
                NativeAdViewAttributes attributes = new NativeAdViewAttributes()
                        .setBackgroundColor(getResources().getColor(R.color.ads_bg))
                        .setTitleTextColor(Color.WHITE)
                        .setDescriptionTextColor(0xFFcccccc)
                        .setButtonColor(getResources().getColor(R.color.ads_button_bg))
                        .setButtonTextColor(Color.WHITE);
                View adView = NativeBannerAdView.render(TopMainActivity.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_50, attributes);
                containerView.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });

        nativeBannerAd.loadAd();
    }

    public InterstitialAd interstitialAd;

    /**
     * Creates and loads the Audience Network interstitial. After each dismissal the same object
     * loads again, so an ad is ready for the next showFBInter call.
     */
    void loadInter() {
        interstitialAd = new InterstitialAd(this, AppConfig.FB_ADS_INTERSTITIAL_HOME);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Load the next interstitial.
                interstitialAd.loadAd();

                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });

        interstitialAd.loadAd();

    }


    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    /**
     * The same cycle for the AdMob interstitial: reloading on close keeps an ad ready. Load
     * failures are only logged and not retried here.
     */
    void loadAdmobInter() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(AppConfig.ADMOB_INTERSTITIAL_HOME);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.d("onAdFailedToLoad", "onAdLoaded");
            }

            @Override
            public void onAdLoaded() {
                Log.d("onAdLoaded", "onAdLoaded");
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

    }


    /**
     * Shows the first ready interstitial in an order set by AD_NETWORK. "facebook" tries Audience
     * Network, then AdMob, then StartApp; "admob" tries AdMob, then Audience Network, then
     * StartApp; any other value uses StartApp alone. When none is ready it asks StartApp to load,
     * so a later call may find one. Exceptions from the show calls are logged and swallowed.
     */
    public void showFBInter() {
        Log.d("showinter", "--" + interstitialAd.isAdLoaded());


        try {
            if ("facebook".equals(AppConfig.AD_NETWORK)) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else if (startAppAd.isReady()) {
                    startAppAd.showAd();
                } else {
                    startAppAd.loadAd();
                }
            } else if ("admob".equals(AppConfig.AD_NETWORK)) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else if (startAppAd.isReady()) {
                    startAppAd.showAd();
                } else {
                    startAppAd.loadAd();
                }
            } else {
                if (startAppAd.isReady()) {
                    startAppAd.showAd();
                } else {
                    startAppAd.loadAd();
                }
            }
        } catch (Exception e) {
            Log.d("showintererr", "showintererr");
            e.printStackTrace();
        }
    }

    /**
     * The one entry point that navigation taps and downloads use to show an interstitial.
     */
    public void showInterstitialAds() {
        showFBInter();
    }

    /**
     * Applies the start-up setting. 0, the default, stays on the home screen; 1 loads the saved
     * home page URL, which defaults to about:blank; 2 reloads the last page that saveLastPage
     * stored in onPause.
     */
    private void firstOpen() {
        SharedPreferences pref = getSharedPreferences("video_downloader_settings", Context.MODE_PRIVATE);
        String homepage = pref.getString("settings_home_page_url", "about:blank");
        int opentab = pref.getInt("settings_start_up_page", 0);
        if (opentab == 1) {
            reloadURL(homepage);
        }
        if (opentab == 2) {
            SharedPreferences pref2 = getSharedPreferences("video_downloader_main", Context.MODE_PRIVATE);
            String lastpage = pref2.getString("settings_last_page_url", "");
            reloadURL(lastpage);
        }
    }

    /**
     * Returns to the home layout: it marks isHome, shows the layout, stops any page load, clears
     * the address field and reloads bookmarks from the database.
     */
    private void showHome() {
        isHome = true;
        // layout main
        rlHome.setVisibility(View.VISIBLE);
        wvHome.stopLoading();
        etInput.setText("");
        initHome();
    }

    /**
     * Only hides rlHome. reloadURL and the progress callback handle the WebView and suggestion
     * grid.
     */
    private void hideHome() {
        isHome = false;
        rlHome.setVisibility(View.GONE);
    }

    /**
     * Clearing first keeps the list from growing on repeat calls. The add order fixes grid
     * positions, which the click handler uses as indexes into arrSuggestion.
     */
    private void initData() {

        arrSuggestion.clear();
        arrSuggestion.add(new Suggestions("Facebook", "facebook.com"));
        arrSuggestion.add(new Suggestions("Instagram", "instagram.com"));
        arrSuggestion.add(new Suggestions("Vimeo", "vimeo.com"));
        arrSuggestion.add(new Suggestions("Dailymotion", "dailymotion.com"));
        arrSuggestion.add(new Suggestions("Twitter", "twitter.com"));
        arrSuggestion.add(new Suggestions("9gag", "9gag.com"));
        arrSuggestion.add(new Suggestions(" Liveleak", "liveleak.com"));


    }

    /**
     * Binds the suggestion grid. A tap sends the site's domain through reloadURL, so it passes the
     * same reachability check as typed text.
     */
    private void initSuggestion() {
        initData();
        adapterSuggesstion = new GridViewAdapterSuggesstion(arrSuggestion, this);
        gvSuggesstion.setAdapter(adapterSuggesstion);

        gvSuggesstion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                strURL = arrSuggestion.get(position).getUrl();
                reloadURL(strURL);
            }
        });
    }

    /**
     * Binds every view and click handler and configures the WebView. It must run before showHome
     * and before any page load, since both use the fields it sets.
     */
    private void initView() {
        // Placeholder task, so the download shortcut can read checkDownload before any download
        // has started.
        download = new DownloadAsync();
        gvSuggesstion = findViewById(R.id.gv_suggestion);
        initSuggestion();
        rlHome = findViewById(R.id.rlHome);
        gvHome = findViewById(R.id.gvHome);
        FloatingActionButton fabDownload = findViewById(R.id.fabDownload);
        fabDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDownloadView(listVideos);
            }
        });

        llDownload = findViewById(R.id.llDownload);
        llDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the downloads screen while the latest download task reports that it is
                // busy.
                if (download.checkDownload) Toast.makeText(TopMainActivity.this, "downloading please wait", Toast.LENGTH_SHORT).show();
                else {
                    startActivity(new Intent(TopMainActivity.this, DownloadActivity.class));

                    showInterstitialAds();
                }
            }
        });

        llHistory = findViewById(R.id.llHistory);
        llHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened for a result, so a chosen history entry comes back through
                // onActivityResult and is loaded.
                startActivityForResult(new Intent(TopMainActivity.this, HistoryActivity.class), REQUEST_HISTORY);
                showInterstitialAds();
            }
        });

        llSettings = findViewById(R.id.llSettings);
        llSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TopMainActivity.this, SettingsActivity.class));
                showInterstitialAds();
            }
        });

        llRate = findViewById(R.id.llRate);
        llRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the suggestion grid without leaving the browser. It clears the
                // address, hides the page and shows the grid; isHome and the WebView history stay
                // unchanged.
                etInput.setText("");
                if (wvHome.getVisibility() == View.VISIBLE) wvHome.setVisibility(View.GONE);
                if (gvSuggesstion.getVisibility() == View.GONE)gvSuggesstion.setVisibility(View.VISIBLE);
            }
        });

        wvHome = findViewById(R.id.wv_home);
        wvHome.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity to page scripts as FBDownloader. The scripts injected on Facebook
        // pages call processVideo through it.
        wvHome.addJavascriptInterface(this, "FBDownloader");
        mFrameLayout = findViewById(R.id.frameLayout);
        mProgressBar = findViewById(R.id.progressBar);
        WebSettings mWebSettingsMain = wvHome.getSettings();
        mWebSettingsMain.setJavaScriptEnabled(true);
        mWebSettingsMain.setAllowFileAccess(true);
        // Turns on DOM storage, the web database and an 8 MiB (8388608-byte) app cache, with paths
        // under the app's data directory, finding each setter by reflection. All six calls share
        // one try block, so one missing setter skips the rest and the failure is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            try {
                Log.d(TAG, "Enabling HTML5-Features");
                Method m1 = WebSettings.class.getMethod("setDomStorageEnabled", Boolean.TYPE);
                m1.invoke(mWebSettingsMain, true);
                Method m2 = WebSettings.class.getMethod("setDatabaseEnabled", Boolean.TYPE);
                m2.invoke(mWebSettingsMain, true);
                Method m3 = WebSettings.class.getMethod("setDatabasePath", String.class);
                m3.invoke(mWebSettingsMain, "/data/data/" + getPackageName() + "/databases/");
                Method m4 = WebSettings.class.getMethod("setAppCacheMaxSize", Long.TYPE);
                m4.invoke(mWebSettingsMain, 8388608L);
                Method m5 = WebSettings.class.getMethod("setAppCachePath", String.class);
                m5.invoke(mWebSettingsMain, "/data/data/" + getPackageName() + "/cache/");
                Method m6 = WebSettings.class.getMethod("setAppCacheEnabled", Boolean.TYPE);
                m6.invoke(mWebSettingsMain, true);
                Log.d(TAG, "Enabled HTML5-Features");
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "Reflection fail", e);
            } catch (InvocationTargetException e2) {
                Log.e(TAG, "Reflection fail", e2);
            } catch (IllegalAccessException e3) {
                Log.e(TAG, "Reflection fail", e3);
            }
        }
        // Drives the progress bar. At 100 percent it reveals the WebView and hides the loading
        // overlay and the suggestion grid, so the page appears only once fully loaded.
        wvHome.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
                if (newProgress == 100) {

                    if (wvHome.getVisibility() == View.GONE) wvHome.setVisibility(View.VISIBLE);
                    if (mFrameLayout.getVisibility() == View.VISIBLE)
                        mFrameLayout.setVisibility(View.GONE);
                    if (gvSuggesstion.getVisibility() == View.VISIBLE)
                        gvSuggesstion.setVisibility(View.GONE);
                }

            }
        });
        // Feeds page events back to the activity. Start, visible-commit and history events refresh
        // the address and title, the finish event records history, and the site checks fill
        // listVideos.
        wvHome.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Shows the overlay while the link loads. Returning the default lets the WebView
                // load the URL itself.
                mFrameLayout.setVisibility(View.VISIBLE);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A title containing "status" is cut after that word plus two more characters. For
                // "ab status: hi", index 3 plus 6 plus 2 gives 11, leaving "hi". Math.min caps the
                // start at the title length, so "a status" yields an empty title instead of an
                // exception.
                if (view.getTitle().contains("status")) {
                    int status = view.getTitle().indexOf("status");
                    if (status != -1) {
                        startedPage(url, view.getTitle().substring(Math.min(status + "status".length() + 2, view.getTitle().length()), view.getTitle().length()));
                    }
                } else startedPage(url, view.getTitle());

            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                if (view.getTitle().contains("status")) {
                    int status = view.getTitle().indexOf("status");
                    if (status != -1) {
                        loadingPage(url, view.getTitle().substring(Math.min(status + "status".length() + 2, view.getTitle().length()), view.getTitle().length()));
                    }
                } else loadingPage(url, view.getTitle());
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Records the new address first; on Twitter pages the branch below overwrites the
                // title with the trimmed form.
                loadingPage(url, view.getTitle());


                if (url.contains("twitter.com")) {
                    if (view.getTitle().contains("status")) {
                        int status = view.getTitle().indexOf("status");
                        if (status != -1) {
                            loadingPage(url, view.getTitle().substring(Math.min(status + "status".length() + 2, view.getTitle().length()), view.getTitle().length()));
                        }
                    }
                }

                // These sites go to the external parser once per URL. The URL guard stops repeated
                // history events for one page from starting extra parses.
                if (url.contains("dailymotion.com") || url.contains("soundcloud.com") || url.contains("imgur.com") || url.contains("9gag.com")) {
                    if (!dailymotionURLLast.equals(url)) {
                        dailymotionURLLast = url;
                        loadVideoDailymotionOfWeb(url);
                    }
                }

                // Vimeo pages go to the extractor once per URL, guarded the same way.
                if (url.contains("vimeo.com")) {
                    if (!vimeoURLLast.equals(url)) {
                        vimeoURLLast = url;
                        checkVimeo(url);
                    }
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Stores a history row with the full title. For titles containing "status" a
                // second call stores the trimmed title too.
                finishedPage(url, view.getTitle());
                if (view.getTitle().contains("status")) {
                    int status = view.getTitle().indexOf("status");
                    if (status != -1) {
                        finishedPage(url, view.getTitle().substring(Math.min(status + "status".length() + 2, view.getTitle().length()), view.getTitle().length()));
                    }
                }
                // On Facebook pages, marks each inline video element once and gives it a click
                // handler that passes the video source to processVideo. Deleting its data-sigil
                // stops the element from matching again.
                if (strURL.contains("facebook.com")) {
                    String js = "javascript:(function() { var el = document.querySelectorAll('div[data-sigil]');" +
                            "for(var i=0;i<el.length; i++)" +
                            "{var sigil = el[i].dataset.sigil;" +
                            "if(sigil.indexOf('inlineVideo') > -1)" +
                            "{delete el[i].dataset.sigil;" +
                            "var jsonData = JSON.parse(el[i].dataset.store);" +
                            "el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\");');" +
                            "}   }})()";
                    wvHome.loadUrl(js);
                    Log.e("WEBVIEWFIN", url);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                Log.d("myLog", url);
                // YouTube, SoundCloud, Dailymotion and Vimeo pages are skipped here. Facebook
                // pages get the script injected on every resource load, so inline videos are
                // marked as they appear. On every other page each loaded resource goes to
                // checkVideo.
                if (strURL.contains("youtube.com") || strURL.equals("soundcloud.com") || strURL.contains("dailymotion.com") || strURL.contains("vimeo.com") || strURL.contains("soundcloud.com"))
                    ;
                else if (strURL.contains("facebook.com")) {
                    // This script passes both the src and the videoID fields from the element's
                    // stored JSON.
                    String js = "javascript:(function prepareVideo() { var el = document.querySelectorAll('div[data-sigil]'); " +
                            "for(var i=0;i<el.length; i++)" +
                            "{var sigil = el[i].dataset.sigil;" +
                            "if(sigil.indexOf('inlineVideo') > -1)" +
                            "{delete el[i].dataset.sigil;" +
                            "console.log(i);" + "var jsonData = JSON.parse(el[i].dataset.store);" +
                            "el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');}}" +
                            "})()";

                    wvHome.loadUrl(js);

                    wvHome.loadUrl("javascript:( window.onload=prepareVideo;)()");


                } else checkVideo(url);
            }
        });
    }

    /**
     * Sends the URL-encoded page address to the external parser through JsoupParseVideo. Results
     * come back to this activity through onParseSuccess or onParseFail.
     */
    public void loadVideoDailymotionOfWeb(String strURL) {
        Log.d("link", "http://parser.example/?url=" + strURL);
        JsoupParseVideo jsoup = new JsoupParseVideo();
        jsoup.setOnParseHTMLResultListener(this);
        jsoup.execute("http://parser.example/?url=" + Uri.encode(strURL));
    }

    /**
     * Reloads the bookmark list from the database; addToBookmarks appends to this list.
     */
    private void initHome() {
        listBookmarks = dbHelper.getBookmarks();
    }

    /**
     * Refuses YouTube pages: it shows a warning and loads google.com instead. Any other page
     * starts a fresh video list, then updates the title, the address and the field.
     */
    public void startedPage(String url, String title) {
        if (url.toLowerCase().contains("youtube.com")) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.warning))
                    .setMessage(getString(R.string.war_youtube))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
            reloadURL("https://google.com");
        } else {
            listVideos.clear();
            // The new page is looked up again, even if it was the last one looked up.
            dailymotionURLLast = vimeoURLLast = "";

            strTitle = title;
            strURL = url;
            etInput.setText(strURL);
        }
    }

    /**
     * Keeps the address bar and the fields used for titles and bookmarks in step with the page,
     * without writing history.
     */
    public void loadingPage(String url, String title) {
        strTitle = title;
        strURL = url;
        etInput.setText(strURL);
    }

    /**
     * Does the same as loadingPage, plus a history row with flag 0 when history saving is on.
     */
    public void finishedPage(String url, String title) {
        strTitle = title;
        strURL = url;
        etInput.setText(strURL);
        if (isHistory) {
            dbHelper.insert(new URLItem(strTitle, strURL, 0));
        }
    }

    /**
     * Entry point for every navigation the user starts; the parameter hides the field of the same
     * name. With no network only a toast appears. A YouTube address shows the warning and calls
     * itself once with google.com, which does not match again. Any other text hides the home
     * layout and goes to IsOnline.
     */
    public void reloadURL(String strURL) {
        if (isInternetConnection()) {

            if (gvSuggesstion.getVisibility() == View.VISIBLE)
                gvSuggesstion.setVisibility(View.GONE);
            if (strURL.toLowerCase().contains("youtube.com")) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.warning))
                        .setMessage(getString(R.string.war_youtube))
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                reloadURL("https://google.com");
            } else {
                hideHome();
                new IsOnline().execute(strURL);
            }
        } else Toast.makeText(this, getResources().getString(R.string.error_internet), Toast.LENGTH_SHORT).show();

    }

    /**
     * Merges parser results into listVideos, skipping any entry that MyArrayList.CheckExist
     * already finds there.
     */
    @Override
    public void onParseSuccess(ArrayList<URLVideo> listValue) {
        for (int i = 0; i < listValue.size(); i++) {
            if (!MyArrayList.CheckExist(listVideos, listValue.get(i)))
                listVideos.add(listValue.get(i));
        }
    }

    @Override
    public void onParseFail(String strErr) {
    }

    /**
     * Starts a new thread per resource because opening the connection blocks. Only responses whose
     * Content-Type contains "video" are measured and added.
     */
    public void checkVideo(final String strURL) {

        new Thread() {
            public void run() {
                URLConnection con = null;
                try {
                    con = new URL(strURL).openConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (con != null) {
                    String contentType = con.getHeaderField("Content-Type");
                    if (contentType != null && contentType.contains("video")) {
                        try {
                            // Removes the byte-range suffix first, so the link is measured and
                            // stored without it.
                            String srcVideo = convertLinkVideoFace(strURL);
                            URL url = new URL(srcVideo);
                            URLConnection ucon = url.openConnection();
                            int size = ucon.getContentLength();
                            // Truncates to one decimal of a MiB. For example, 5,500,000 bytes is
                            // 5.245, times 10 gives 52.45, the cast gives 52, and the result is
                            // 5.2 MB. An unknown length of -1 gives 0.0, and anything below 0.2 MB
                            // fails the 0.1 test and is skipped.
                            double sizeOfFile = (int) (size / 1048576.0 * 10);
                            sizeOfFile = sizeOfFile / 10;
                            if (sizeOfFile > 0.1) {
                                final URLVideo videoItem = new URLVideo(srcVideo, sizeOfFile + " MB");
                                // listVideos is only read and changed on the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!MyArrayList.CheckExist(listVideos, videoItem))
                                            listVideos.add(videoItem);
                                    }
                                });
                            }
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Replaces the video list with Vimeo streams. When the extractor reports back, each of 1080p,
     * 720p, 540p and 360p that exists is added in that order on the UI thread, with its quality as
     * the size label. A failure leaves the list empty.
     */
    public void checkVimeo(final String strURL) {
        listVideos.clear();
        VimeoExtractor.getInstance().fetchVideoWithURL(strURL, null, new OnVimeoExtractionListener() {
            @Override
            public void onSuccess(VimeoVideo video) {
                String url1080 = video.getStreams().get("1080p");
                String url720 = video.getStreams().get("720p");
                String url540 = video.getStreams().get("540p");
                String url360 = video.getStreams().get("360p");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (url1080 != null) {
                            URLVideo item = new URLVideo(url1080, "1080p");
                            if (!MyArrayList.CheckExist(listVideos, item))
                                listVideos.add(item);
                        }
                        if (url720 != null) {
                            URLVideo item = new URLVideo(url720, "720p");
                            if (!MyArrayList.CheckExist(listVideos, item))
                                listVideos.add(item);
                        }
                        if (url540 != null) {
                            URLVideo item = new URLVideo(url540, "540p");
                            if (!MyArrayList.CheckExist(listVideos, item))
                                listVideos.add(item);
                        }
                        if (url360 != null) {
                            URLVideo item = new URLVideo(url360, "360p");
                            if (!MyArrayList.CheckExist(listVideos, item))
                                listVideos.add(item);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    /**
     * Chooses a dialog by count. No videos shows a notice, one asks whether to download or open
     * it, and several show a picker that leads to the single-video dialog.
     */
    public void onClickDownloadView(ArrayList<URLVideo> listVideos) {
        if (listVideos.size() <= 0) {
            dialogNotDetectVideo();
        } else if (listVideos.size() == 1) {
            dialogDetectOneVideo(listVideos.get(0));
        } else {
            dialogDetectManyVideo(listVideos);
        }
    }

    /**
     * The message is the current page title plus the video's size label. Download starts
     * downloadVideo; Open hands the link to a video player.
     */
    public void dialogDetectOneVideo(URLVideo u) {
        final String url = u.getUrl();
        String msg = strTitle + " - " + u.getSize();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.ask_download));
        builder.setMessage(msg);
        builder.setPositiveButton(getResources().getString(R.string.download), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadVideo(url);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.open), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openVideo(url);
                dialog.dismiss();
            }
        });
        AlertDialog dialogConfirm = builder.create();
        dialogConfirm.show();
    }

    /**
     * Lets another app play the link through a view intent typed as video.
     */
    public void openVideo(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        startActivity(intent);
    }

    /**
     * Gives each download the next notification number and runs it on the shared thread pool, so
     * several can run at once. Each one is recorded in listAsync with its number.
     */
    public void downloadVideo(String url) {
        ID_NOTIFICATION++;
        download = new DownloadAsync(this, ID_NOTIFICATION, strTitle, url);
        download.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        listAsync.add(new TaskItem(download, ID_NOTIFICATION));
        showInterstitialAds();
    }

    /**
     * Labels each entry with the page title and size label in list order, so the tapped position
     * indexes the same list. Picking an entry closes the picker and opens the single-video dialog.
     */
    private void dialogDetectManyVideo(final ArrayList<URLVideo> listVideos) {
        ArrayList<String> arrayTitle = new ArrayList<String>();
        for (int i = 0; i < listVideos.size(); i++) {
            arrayTitle.add(strTitle + " - " + listVideos.get(i).getSize());
        }
        ListView lv = new ListView(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arrayTitle);
        lv.setAdapter(adapter);
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(getResources().getString(R.string.pick_video));
        b.setView(lv);
        b.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog d = b.create();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {
                dialogDetectOneVideo(listVideos.get(position));
                if (d.isShowing()) {
                    d.dismiss();
                }
            }
        });
        d.show();
    }

    private void dialogNotDetectVideo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.notice));
        builder.setMessage(getResources().getString(R.string.tv_notice));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialogConfirm = builder.create();
        dialogConfirm.show();
    }

    /**
     * On the home layout, back leaves as usual. On a page it first walks back through the WebView
     * history and leaves only when there is none.
     */
    @Override
    public void onBackPressed() {
        if (isHome) {
            super.onBackPressed();

        } else {
            if (wvHome.canGoBack()) wvHome.goBack();
            else super.onBackPressed();
        }

    }

    /**
     * Hides the rate entry when AppConfig.RATE is "1", the case where onCreate shows the
     * configured rating prompt instead.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        if ("1".equals(AppConfig.RATE)) {
            menu.findItem(R.id.action_rate).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow only walks back in the WebView and never leaves the screen. action_load
        // submits the address field the same way the Enter key does.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (wvHome.canGoBack()) wvHome.goBack();
                break;

            case R.id.action_rate:
                rateApp();
                break;
            case R.id.action_invite:
                shareApp();
                break;
            case R.id.action_bookmark:
                addToBookmarks();
                break;
            case R.id.action_open_bookmark:
                startActivityForResult(new Intent(TopMainActivity.this, BookmarksActivity.class), REQUEST_BOOKMARKS);
                break;
            case R.id.action_load:
                hideSoftKeyboard(this, etInput);
                strURL = etInput.getText().toString();
                reloadURL(strURL);
                break;
            case R.id.action_more:
                String url = "https://apps-home.example/view/more";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Refuses while the suggestion grid is showing, since no page is in view then. Otherwise it
     * saves the current page with flag 1 and, on a result above -1, confirms and adds the page to
     * the in-memory list.
     */
    private void addToBookmarks() {
        if (gvSuggesstion.getVisibility() != View.GONE)
            Toast.makeText(this, getString(R.string.add_bookmark_failure), Toast.LENGTH_SHORT).show();
        else {
            // A blank address is never saved.
            if (!strURL.trim().equals("")) {
                long next = dbHelper.insert(new URLItem(strTitle, strURL, 1));
                if (next > -1) {
                    Toast.makeText(this, getString(R.string.add_bookmark_success), Toast.LENGTH_SHORT).show();
                    updateHomeAfterAddBookmarks(new URLItem(strTitle, strURL, 1));
                }

            }
        }
    }

    private void updateHomeAfterAddBookmarks(URLItem item) {
        listBookmarks.add(item);
    }

    /**
     * Besides closing the keyboard, it makes the view unfocusable again, so the next touch on the
     * address field goes through its touch listener.
     */
    public void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        view.setFocusableInTouchMode(false);
        view.setFocusable(false);
    }

    /**
     * Runs on each return to the screen, so a changed history setting applies to the next finished
     * page.
     */
    @Override
    public void onPostResume() {
        super.onPostResume();
        loadSettings();
    }

    /**
     * The default of 1 keeps history on when the setting was never saved.
     */
    private void loadSettings() {
        SharedPreferences pref = getSharedPreferences("video_downloader_settings", Context.MODE_PRIVATE);
        int history = pref.getInt("settings_save_history", 1);
        if (history == 1) {
            isHistory = true;
        } else isHistory = false;
    }

    /**
     * Restores a page that onPause swapped out. appWebViewTempUrl is empty otherwise, including on
     * first start, so nothing loads.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (appWebViewTempUrl != null && !appWebViewTempUrl.equals("")) {

            wvHome.loadUrl(appWebViewTempUrl);
        }
    }

    /**
     * Saves the current address for the "last page" start-up option. While a YouTube page shows,
     * its URL is kept and the mobile YouTube home loads in its place until onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveLastPage();
        if (strURL.contains("youtube.com")) {
            appWebViewTempUrl = wvHome.getUrl();
            wvHome.loadUrl("https://m.youtube.com");
        } else appWebViewTempUrl = "";
    }

    /**
     * Cuts the link at "&bytestart": "v.mp4?a=1&bytestart=0&byteend=9" becomes "v.mp4?a=1". A link
     * without it comes back unchanged.
     */
    public String convertLinkVideoFace(String strURL) {
        int index = strURL.indexOf("&bytestart");
        if (index != -1) {
            return strURL.substring(0, index);
        } else return strURL;
    }

    /**
     * Clears the whole preference file before writing, so it keeps only the last page URL; commit
     * writes synchronously.
     */
    private void saveLastPage() {
        SharedPreferences pref = getSharedPreferences("video_downloader_main", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorMain = pref.edit();
        editorMain.clear();
        editorMain.putString("settings_last_page_url", strURL);
        editorMain.commit();

    }

    /**
     * Shares the app's store page link as plain text through the system chooser.
     */
    private void shareApp() {
        String strPackageName = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, strPackageName);
        share.setType("text/plain");
        startActivity(Intent.createChooser(share, "Share using..."));
    }

    /**
     * Tries the store app's market scheme first and falls back to the web page when no app handles
     * it.
     */
    private void rateApp() {
        String packageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Uses the same two-step fallback for the developer page.
     */
    private void moreApp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=ExampleDeveloper")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
        }
    }

    // Checks whether the typed text opens as a URL; otherwise it is used as a search query
    private class IsOnline extends AsyncTask<String, Void, Boolean> {
        private String strURL = "";
        private String query = "";

        /**
         * Runs off the UI thread and keeps the raw text as query for the search fallback. It
         * normalizes the text with URLUtils.stdUrl and requests it with a one-second connect
         * timeout. A 200 answer means load it; otherwise the address is tried once more with https
         * in place of a leading http. Any other code or an IOException means search.
         */
        @Override
        public Boolean doInBackground(String... url) {
            strURL = url[0];
            query = url[0];
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo.isConnectedOrConnecting()) {
                    strURL = URLUtils.stdUrl(strURL);
                    URL checkURL = new URL(strURL);
                    HttpURLConnection conn = (HttpURLConnection) checkURL.openConnection();
                    conn.setConnectTimeout(1000);
                    conn.connect();

                    if (conn.getResponseCode() == 200) {
                        return true;
                    } else {
                        strURL = strURL.replaceFirst("^http://", "https://");
                        URL checkURL2 = new URL(strURL);
                        HttpURLConnection conn2 = (HttpURLConnection) checkURL2.openConnection();
                        conn2.setConnectTimeout(1000);
                        conn2.connect();
                        if (conn2.getResponseCode() == 200) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Runs on the UI thread, so it may touch wvHome. It loads either the checked address or a
         * search URL built from the original text.
         */
        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result)
                wvHome.loadUrl(strURL);
            else {
                wvHome.loadUrl(URLUtils.getGoogleSearchUrl(query));
            }
        }
    }

    /**
     * Each screen returns the chosen address under its own extra key; a missing key leaves the
     * current page alone.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BOOKMARKS && resultCode == Activity.RESULT_OK) {
            String newURL = data.getStringExtra("resultUrlBookmarks");
            if (newURL != null) {
                strURL = newURL;
                reloadURL(strURL);
            }
        }
        if (requestCode == REQUEST_HISTORY && resultCode == Activity.RESULT_OK) {
            String newURL = data.getStringExtra("resultUrlHistory");
            if (newURL != null) {
                strURL = newURL;
                reloadURL(strURL);
            }
        }
    }

    /**
     * Called from page script, so it hands the blocking work to a new thread. It acts only when
     * the current page's host is facebook.com or a subdomain and the source is an http or https
     * link; any other call returns at once.
     */
    @JavascriptInterface
    public void processVideo(final String str, String videosUrl) {
        if (!isFacebookPage(strURL) || !isHttpUrl(str)) {
            return;
        }

        Log.d("video_source ==>", str);
        new Thread(new Runnable() {
            @Override
            public void run() {
                addListVideo(str);
            }
        }).start();
    }

    /**
     * Compares the parsed host in lower case. "m.facebook.com" passes; "notfacebook.com" fails,
     * since it neither equals the domain nor ends with a dot before it.
     */
    private boolean isFacebookPage(String pageUrl) {
        if (pageUrl == null) return false;
        String host = Uri.parse(pageUrl).getHost();
        if (host == null) return false;
        host = host.toLowerCase();
        return host.equals("facebook.com") || host.endsWith(".facebook.com");
    }

    /**
     * Accepts only the http and https schemes, in any letter case; null or scheme-less text fails.
     */
    private boolean isHttpUrl(String url) {
        if (url == null) return false;
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Blocks while it opens a connection to read the content length, so it runs on a worker
     * thread. The size is rounded the same way as in checkVideo, and a new item is added on the UI
     * thread.
     */
    public void addListVideo(String str) {
        try {
            URL url = new URL(str);
            URLConnection ucon = url.openConnection();
            int size = ucon.getContentLength();
            double sizeOfFile = (int) (size / 1048576.0 * 10);
            sizeOfFile = sizeOfFile / 10;
            if (sizeOfFile > 0.1) {
                final URLVideo videoItem = new URLVideo(str, sizeOfFile + " MB");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!MyArrayList.CheckExist(listVideos, videoItem)) {
                            listVideos.add(videoItem);
                            Log.d("listViseo Size ", "" + listVideos.size());
                        }
                    }
                });
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * When AppConfig.UPDATE is "1", shows a dialog that cannot be dismissed. Its only button opens
     * AppConfig.NEW_APP and closes this screen.
     */
    void checkUpdate() {
        if ("1".equals(AppConfig.UPDATE)) {
            final AlertDialog.Builder dlgAlertUpdate = new AlertDialog.Builder(this);
            dlgAlertUpdate.setTitle("Our App got Update");
            dlgAlertUpdate.setIcon(R.mipmap.ic_launcher);
            dlgAlertUpdate.setCancelable(false);
            dlgAlertUpdate.setMessage(AppConfig.UPDATE_CONTENT)
                    .setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.NEW_APP)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.NEW_APP)));
                            }
                            finish();
                        }
                    });
            dlgAlertUpdate.create().show();

        }
    }

    /**
     * Stores the rated flag in the default preferences; hasRated reads it with "0" as the default.
     */
    public void heRated() {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        ed.putString("rated", "1");
        ed.commit();
    }

    public String hasRated() {
        return PreferenceManager.getDefaultSharedPreferences(this).getString("rated", "0");
    }
}
