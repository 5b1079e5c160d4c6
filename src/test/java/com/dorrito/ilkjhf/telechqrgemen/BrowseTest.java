package com.dorrito.ilkjhf.telechqrgemen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.allvideosdownloader.playtube.videoder.videotube.R;
import com.dorrito.ilkjhf.telechqrgemen.view.TopMainActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseTest extends AppHarness {
    @Test
    public void reachableAddressOpensAndOtherTextIsSearched() throws Exception {
        String page = serve("/page", 200, "text/html", "<html>page</html>".getBytes());
        TopMainActivity main = launch();

        go(main, page.substring("http://".length()));
        waitForPage(main, page);
        assertEquals(View.GONE, main.gvSuggesstion.getVisibility());

        // a title ending in "status" (the shadow WebView's title is the address)
        String status = serve("/status", 200, "text/html", "<html>page</html>".getBytes());
        visit(main, status);

        main.etInput.setText("funny cats");
        // Text with a space, sent through the load menu item, is searched rather than opened, and
        // the space is encoded as "+".
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_load));
        waitForPage(main, "https://www.google.com/search?q=funny+cats");
    }

    @Test
    public void enterKeyOpensTheTypedAddress() throws Exception {
        String page = serve("/page", 200, "text/html", "<html>page</html>".getBytes());
        TopMainActivity main = launch();

        main.etInput.setText(page);
        main.etInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitForPage(main, page);
    }

    @Test
    public void youtubeIsRefusedWithTheWarning() {
        TopMainActivity main = launch();

        // Only the warning dialog shows at once; the search address loads later, so the test waits
        // for it and checks that it is Google's and contains nothing of youtube.
        go(main, "https://m.youtube.com/watch?v=1");

        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        waitFor(() -> shadowOf(main.wvHome).getLastLoadedUrl() != null);
        String loaded = shadowOf(main.wvHome).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains("google.com") && !loaded.contains("youtube"));
    }

    @Test
    public void withoutNetworkTheErrorToastShowsAndNothingLoads() {
        TopMainActivity main = launch();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the offline case: the toast must carry error_internet and the
        // WebView must never have loaded an address.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        go(main, "example.org");

        assertEquals(app.getString(R.string.error_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main.wvHome).getLastLoadedUrl());
    }

    @Test
    public void homeButtonBringsTheGridBackAndBackGoesBackInThePage() throws Exception {
        String page = serve("/page", 200, "text/html", "<html>page</html>".getBytes());
        TopMainActivity main = launch();
        visit(main, page);
        assertEquals(View.VISIBLE, main.wvHome.getVisibility());

        // Once the WebView reports history, back must step within the page once and must not
        // finish the activity.
        shadowOf(main.wvHome).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(main.wvHome).getGoBackInvocations());
        assertFalse(main.isFinishing());

        // llRate is the view pressed as home: it must show the grid again and hide the WebView.
        main.findViewById(R.id.llRate).performClick();
        assertEquals(View.VISIBLE, main.gvSuggesstion.getVisibility());
        assertEquals(View.GONE, main.wvHome.getVisibility());
    }

    @Test
    public void tappingASuggestedSiteOpensIt() {
        TopMainActivity main = launch();

        // Clicks the third cell; its address must contain vimeo.com.
        main.gvSuggesstion.performItemClick(null, 2, 2);

        // this machine has no way out: the site is searched for, as an unreachable address is
        waitFor(() -> shadowOf(main.wvHome).getLastLoadedUrl() != null);
        assertTrue(shadowOf(main.wvHome).getLastLoadedUrl().contains("vimeo.com"));
    }
}
