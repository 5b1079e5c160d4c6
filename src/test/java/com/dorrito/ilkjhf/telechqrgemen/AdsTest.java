/*
 * Runs with each ad network setting in turn and checks that the home, history and downloads
 * screens each end with a single StartApp Banner in ad_container. It also checks that asking the
 * downloads screen for an interstitial completes without throwing.
 */
package com.dorrito.ilkjhf.telechqrgemen;

import android.app.Activity;
import android.view.ViewGroup;

import com.allvideosdownloader.playtube.videoder.videotube.R;
import com.dorrito.ilkjhf.telechqrgemen.contr.util.AppConfig;
import com.dorrito.ilkjhf.telechqrgemen.view.DownloadActivity;
import com.dorrito.ilkjhf.telechqrgemen.view.HistoryActivity;
import com.dorrito.ilkjhf.telechqrgemen.view.TopMainActivity;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppHarness {
    private static void assertBannerChainEnded(Activity screen) {
        ViewGroup container = screen.findViewById(R.id.ad_container);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof Banner);
    }

    @Test
    public void everyAdNetworkEndsInABannerAndMovingOnAsksForAnInterstitial() {
        // "startapp" falls into the "anything else" case of AD_NETWORK.
        for (String network : new String[]{"facebook", "admob", "startapp"}) {
            AppConfig.AD_NETWORK = network;
            TopMainActivity main = launch();
            assertBannerChainEnded(main);

            main.findViewById(R.id.llHistory).performClick();
            // History is opened for a result and downloads with a plain start, so each intent is
            // taken from its own queue on the main activity's shadow.
            assertBannerChainEnded(Robolectric.buildActivity(HistoryActivity.class,
                    shadowOf(main).getNextStartedActivityForResult().intent).setup().get());
            main.findViewById(R.id.llDownload).performClick();
            DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            assertBannerChainEnded(downloads);
            downloads.showInterstitialAds();
        }
    }
}
