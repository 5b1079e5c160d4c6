/*
 * Drives the history and bookmark screens end to end. Each test serves pages through the inherited
 * harness and visits them in the main screen. It then checks both the stored lists from
 * HisBookHelper and the rows that the list screens show. open and pickRow stand in for the
 * platform: open builds the screen from the intent that the main screen started for a result and
 * keeps that intent in request, and pickRow hands the screen's result back under it, so open must
 * run before pickRow.
 */
package com.dorrito.ilkjhf.telechqrgemen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.allvideosdownloader.playtube.videoder.videotube.R;
import com.dorrito.ilkjhf.telechqrgemen.contr.database.HisBookHelper;
import com.dorrito.ilkjhf.telechqrgemen.mode.URLItem;
import com.dorrito.ilkjhf.telechqrgemen.view.BookmarksActivity;
import com.dorrito.ilkjhf.telechqrgemen.view.HistoryActivity;
import com.dorrito.ilkjhf.telechqrgemen.view.TopMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HistoryBookmarksTest extends AppHarness {
    private String first;
    private String second;
    private Intent request;

    /**
     * Serves two small HTML pages and keeps their URLs in the fields before launching, so later
     * visits and assertions can name them.
     */
    private TopMainActivity launchWithTwoPages() throws Exception {
        first = serve("/first", 200, "text/html", "<html>1</html>".getBytes());
        second = serve("/second", 200, "text/html", "<html>2</html>".getBytes());
        return launch();
    }

    /**
     * Visits first twice and second once, so the history must hold one entry per page (two in
     * all), with second as the newest.
     */
    private TopMainActivity launchAndVisitTwoPages() throws Exception {
        TopMainActivity main = launchWithTwoPages();
        visit(main, first);
        visit(main, first);
        visit(main, second);
        return main;
    }

    /**
     * Casts each row to URLItem, the item type that both the history and bookmark adapters hold in
     * these tests.
     */
    private static String urlAt(ListAdapter adapter, int position) {
        return ((URLItem) adapter.getItem(position)).getUrl();
    }

    /** Starts the screen that the main screen asked for, as Android would. */
    private <T extends Activity> T open(TopMainActivity main, Class<T> screen) {
        // Reading the next started-for-result intent also consumes it, so each call sees the
        // latest request. The class check fails early if a different screen was asked for.
        request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(screen, request).setup().get();
    }

    /** Taps the row's page, and hands the screen's result back to the main screen as Android would. */
    private void pickRow(TopMainActivity main, Activity screen, ListAdapter rows, int position) {
        // Inflates a fresh row view from the adapter, so the click runs the listener bound to that
        // position.
        rows.getView(position, null, null).findViewById(R.id.ll_finish).performClick();
        // Without this step the main screen never gets its activity result, and the picked page
        // would not load.
        shadowOf(main).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void finishedPagesAreListedNewestFirstAndARowReopensItsPage() throws Exception {
        TopMainActivity main = launchAndVisitTwoPages();
        assertEquals(2, HisBookHelper.getInstance(app).getHistory().size());

        main.findViewById(R.id.llHistory).performClick();
        HistoryActivity history = open(main, HistoryActivity.class);
        ListAdapter rows = ((ListView) history.findViewById(R.id.lv_history)).getAdapter();
        // Newest first: second, visited last, sits at position 0.
        assertEquals(second, urlAt(rows, 0));
        assertEquals(first, urlAt(rows, 1));

        // Position 1 holds first, so the main screen must navigate back to that page.
        pickRow(main, history, rows, 1);
        waitForPage(main, first);
    }

    @Test
    public void rowDeleteAndMenuClearEmptyTheHistory() throws Exception {
        TopMainActivity main = launchAndVisitTwoPages();
        // Bookmarks the current page, second, so the row delete below can be shown to leave
        // bookmarks untouched.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_bookmark));
        main.findViewById(R.id.llHistory).performClick();
        HistoryActivity history = open(main, HistoryActivity.class);
        ListAdapter rows = ((ListView) history.findViewById(R.id.lv_history)).getAdapter();

        // Row 0 is second, the newest entry; deleting it must leave only first, both in the shown
        // adapter and in the store.
        rows.getView(0, null, null).findViewById(R.id.rl_delete).performClick();
        assertEquals(app.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows.getCount());
        assertEquals(second, HisBookHelper.getInstance(app).getBookmarks().get(0).getUrl());
        assertEquals(first, HisBookHelper.getInstance(app).getHistory().get(0).getUrl());

        // The clear action must empty the adapter already on screen as well as the stored history.
        history.onOptionsItemSelected(new RoboMenuItem(R.id.action_clear));
        assertEquals(0, rows.getCount());
        assertEquals(0, HisBookHelper.getInstance(app).getHistory().size());
    }

    @Test
    public void historySwitchedOffStoresNothing() throws Exception {
        // Written with commit before launch, so the value 0 is already stored when the main screen
        // starts and decides whether to record visits.
        app.getSharedPreferences("video_downloader_settings", Context.MODE_PRIVATE).edit()
                .putInt("settings_save_history", 0).commit();

        launchAndVisitTwoPages();

        assertEquals(0, HisBookHelper.getInstance(app).getHistory().size());
    }

    @Test
    public void bookmarkIsRefusedOnTheHomeGridStoredOnceListedAndReopened() throws Exception {
        TopMainActivity main = launchWithTwoPages();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_bookmark));
        // No page is open yet, only the home grid, so bookmarking is refused with the failure
        // message.
        assertEquals(app.getString(R.string.add_bookmark_failure), ShadowToast.getTextOfLatestToast());

        visit(main, first);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_bookmark));
        assertEquals(app.getString(R.string.add_bookmark_success), ShadowToast.getTextOfLatestToast());
        // Bookmarking the same page again adds nothing: the two toasts are the failure and the
        // success, so this call shows none and the store keeps one bookmark.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_bookmark));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(1, HisBookHelper.getInstance(app).getBookmarks().size());

        visit(main, second);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_open_bookmark));
        BookmarksActivity bookmarks = open(main, BookmarksActivity.class);
        ListAdapter rows = ((ListView) bookmarks.findViewById(R.id.lv_history)).getAdapter();
        assertEquals(1, rows.getCount());
        pickRow(main, bookmarks, rows, 0);
        waitForPage(main, first);

        // The row view is inflated again after the screen returned; deleting the bookmark must
        // leave both history entries in place.
        rows.getView(0, null, null).findViewById(R.id.rl_delete).performClick();
        assertEquals(0, HisBookHelper.getInstance(app).getBookmarks().size());
        assertEquals(2, HisBookHelper.getInstance(app).getHistory().size());
    }
}
