/*
 * Exercises the download flow from start to finish. It covers the download button's dialogs,
 * saving served bytes into the FileUtils video folder with progress and result notifications, the
 * failure and cancel paths, and the downloads screen's listing and playback. Content comes from an
 * HTTP server on this machine. One slow route holds its connection open on a latch, so a cancel
 * can land while the transfer is still running. Notifications are read by id from the shadow
 * NotificationManager, where TopMainActivity.ID_NOTIFICATION is the id the checks use for the
 * latest download.
 */
package com.dorrito.ilkjhf.telechqrgemen;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.allvideosdownloader.playtube.videoder.videotube.R;
import com.dorrito.ilkjhf.telechqrgemen.contr.service.NotificationReceiver;
import com.dorrito.ilkjhf.telechqrgemen.contr.util.FileUtils;
import com.dorrito.ilkjhf.telechqrgemen.view.DownloadActivity;
import com.dorrito.ilkjhf.telechqrgemen.view.TopMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadTest extends AppHarness {
    /**
     * 300 * 1024 = 307200 bytes, all 7, so a saved file can be compared byte for byte with what
     * was served.
     */
    private static final byte[] VIDEO = new byte[300 * 1024];

    static {
        Arrays.fill(VIDEO, (byte) 7);
    }

    /**
     * Returns null once the notification is cancelled, and the cancel tests rely on that.
     */
    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * AlertDialog shows the text set by setMessage in the standard android.R.id.message view.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Lists the same folder the app writes to, so its length tells how many downloaded files
     * remain.
     */
    private File[] videoFolder() {
        return FileUtils.getInstance(app).getListVideo();
    }

    @Test
    public void downloadButtonGivesTheNoticeThePickListAndDownloadOrOpen() throws Exception {
        String clip = serve("/clip", 200, "video/mp4", VIDEO);
        String other = serve("/other", 200, "video/mp4", new byte[600 * 1024]);
        TopMainActivity main = launch();
        // With no video found yet, the button only shows the tv_notice message.
        main.findViewById(R.id.fabDownload).performClick();
        assertEquals(app.getString(R.string.tv_notice), message(latestDialog()));

        // Adds addresses directly, skipping the page parse.
        main.addListVideo(clip);
        main.addListVideo(other);
        main.findViewById(R.id.fabDownload).performClick();
        // The pick list is the first child of the dialog's custom frame; a count of 2 shows both
        // addresses are offered.
        ListView pickList = (ListView) ((ViewGroup) latestDialog().findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        assertEquals(2, pickList.getCount());
        // Position 1 is "other", the 600 * 1024 = 614400 byte response.
        pickList.performItemClick(null, 1, 1);

        // The chosen entry must be described exactly as " - 0.5 MB".
        assertEquals(" - 0.5 MB", message(latestDialog()));
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse(other), player.getData());
        assertEquals("video/*", player.getType());
    }

    @Test
    public void downloadSavesTheServedBytesWithNotificationsAndAScan() throws Exception {
        String clip = serve("/clip", 200, "video/mp4", VIDEO);
        TopMainActivity main = launch();
        main.addListVideo(clip);

        main.findViewById(R.id.fabDownload).performClick();
        // The positive button starts the download of the single entry.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        int id = TopMainActivity.ID_NOTIFICATION;
        // Waits until the same notification id shows the download_success title; it must also be
        // auto-cancel, so tapping it dismisses it.
        waitFor(() -> notification(id) != null && notification(id).extras.getString(Notification.EXTRA_TITLE).equals(app.getString(R.string.download_success)));
        assertTrue((notification(id).flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The download must be the only file in the folder, with an .mp4 name and exactly the
        // served bytes.
        File saved = videoFolder()[0];
        assertTrue(saved.getName().endsWith(".mp4"));
        assertArrayEquals(VIDEO, Files.readAllBytes(saved.toPath()));
        // The toast shows the saved path, and the media scanner must receive the same path.
        assertEquals(saved.getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
    }

    @Test
    public void failedDownloadPostsTheFailureAndLeavesNoFile() throws Exception {
        String broken = serve("/broken", 500, "text/plain", "error".getBytes());
        TopMainActivity main = launch();

        // Downloads straight from an address that answers 500.
        main.downloadVideo(broken);

        int id = TopMainActivity.ID_NOTIFICATION;
        waitFor(() -> notification(id) != null);
        assertEquals(app.getString(R.string.download_failure), notification(id).extras.getString(Notification.EXTRA_TITLE));
        // A failed download must leave no file, empty or partial, in the folder.
        assertEquals(0, videoFolder().length);
    }

    /** Sends no length and 11 KB, a kilobyte a read, then the rest once let go. */
    private String slow(CountDownLatch rest) throws Exception {
        return serve("/slow", exchange -> {
            // A length of 0 makes HttpServer use chunked encoding, so the client receives no
            // Content-Length.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int kb = 0; kb < 11; kb++) {
                    out.write(VIDEO, 0, 1024);
                    out.flush();
                    // The flush and pause push out each kilobyte separately, so the 11 KB point
                    // can be observed in the file.
                    Thread.sleep(50);
                }
                // Holds the connection open until the test counts the latch down, keeping the
                // download alive while it is cancelled.
                rest.await();
                out.write(VIDEO);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void cancelStopsTheDownloadAndRemovesItsFileAndNotification() throws Exception {
        CountDownLatch rest = new CountDownLatch(1);
        String slow = slow(rest);
        TopMainActivity main = launch();
        main.downloadVideo(slow);
        int id = TopMainActivity.ID_NOTIFICATION;
        // 11 * 1024 = 11264 bytes is everything the server sends before the latch, so the download
        // is now parked mid-transfer.
        waitFor(() -> videoFolder()[0].length() == 11 * 1024);
        // Without a known length, the progress must be indeterminate and the text must be the
        // download string.
        assertTrue(notification(id).extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));
        assertEquals(app.getString(R.string.download), notification(id).extras.getString(Notification.EXTRA_TEXT));
        // While a download runs, the downloads button only shows a toast and opens nothing.
        main.findViewById(R.id.llDownload).performClick();
        assertEquals("downloading please wait", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // for targets 26+ only an Intent that names the receiver reaches it
        PendingIntent cancel = notification(id).actions[0].actionIntent;
        // The cancel action's intent must name NotificationReceiver explicitly.
        assertEquals(NotificationReceiver.class.getName(), shadowOf(cancel).getSavedIntent().getComponent().getClassName());
        cancel.send();
        // Cancelling must empty listAsync, remove the notification and delete the partial file.
        waitFor(() -> TopMainActivity.listAsync.isEmpty());
        assertNull(notification(id));
        assertEquals(0, videoFolder().length);

        // Releasing the server after the cancel must not bring back the notification; once
        // checkDownload is false, the downloads button opens DownloadActivity again.
        rest.countDown();
        waitFor(() -> !main.download.checkDownload);
        assertNull(notification(id));
        main.findViewById(R.id.llDownload).performClick();
        assertEquals(DownloadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachDownloadsCancelStopsThatDownload() throws Exception {
        CountDownLatch rest = new CountDownLatch(1);
        String slow = slow(rest);
        TopMainActivity main = launch();
        main.downloadVideo(slow);
        main.downloadVideo(slow);
        // Two downloads take ids ID_NOTIFICATION - 1 and ID_NOTIFICATION, with the first one
        // started on the lower id.
        int first = TopMainActivity.ID_NOTIFICATION - 1;
        waitFor(() -> notification(first) != null && notification(first + 1) != null);

        // Cancelling the first download must leave only the second in listAsync, found by its id;
        // after release, only its file remains.
        notification(first).actions[0].actionIntent.send();
        waitFor(() -> TopMainActivity.listAsync.size() == 1);
        assertEquals(first + 1, TopMainActivity.listAsync.get(0).getId());
        rest.countDown();
        waitFor(() -> !main.download.checkDownload);
        assertEquals(1, videoFolder().length);
    }

    @Test
    public void downloadsScreenListsTheMp4FilesNewestFirstAndPlaysARow() throws Exception {
        File older = FileUtils.getInstance(app).createVideoFileWithName("older", ".mp4");
        // Moved back a minute so the newest-first order doesn't depend on timestamp resolution.
        older.setLastModified(older.lastModified() - 60000);
        File newer = FileUtils.getInstance(app).createVideoFileWithName("newer", ".mp4");
        // The .txt file must be left out of the list, which is why only 2 rows are expected.
        FileUtils.getInstance(app).createVideoFileWithName("notes", ".txt");
        // Registers a 65000 ms duration for "newer", so the first row must read "01:05".
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(newer)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        TopMainActivity main = launch();
        main.findViewById(R.id.llDownload).performClick();
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // The screen fills its adapter after a background scan, so the test waits until the
        // adapter is set.
        waitFor(() -> screen.adapter != null);
        assertEquals(2, screen.adapter.getCount());
        ViewGroup row = (ViewGroup) screen.adapter.getView(0, null, screen.lvDownloaded);
        assertEquals("newer", ((TextView) row.findViewById(R.id.tv_name)).getText());
        assertEquals("01:05", ((TextView) row.findViewById(R.id.tv_duration)).getText());
        assertEquals("older", ((TextView) ((ViewGroup) screen.adapter.getView(1, null, screen.lvDownloaded)).findViewById(R.id.tv_name)).getText());

        row.performClick();
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals("content", player.getData().getScheme());
        assertEquals("video/*", player.getType());
    }

    @Test
    public void emptyVideoFolderOrOneWithoutMp4GivesTheNoVideoToast() throws Exception {
        // An empty folder must give exactly one toast and leave the adapter null.
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("You do not have any video!", ShadowToast.getTextOfLatestToast());
        assertNull(screen.adapter);

        FileUtils.getInstance(app).createVideoFileWithName("notes", ".txt");
        screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // The second toast shows that a folder holding only a .txt file counts as having no video.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("You do not have any video!", ShadowToast.getTextOfLatestToast());
        assertNull(screen.adapter);

        // closed while the scan still waits: its progress dialog goes with the screen
        CountDownLatch scanWaits = new CountDownLatch(1);
        // Occupies AsyncTask's serial executor, so any task the screen starts with execute() stays
        // queued behind it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                scanWaits.await();
            } catch (InterruptedException ignored) {
            }
        });
        // The screen is destroyed before the latch is released.
        Robolectric.buildActivity(DownloadActivity.class).setup().pause().stop().destroy();
        scanWaits.countDown();
        // The latest dialog, the scan's progress dialog, must no longer show once the screen is
        // gone.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
