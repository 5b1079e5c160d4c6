/*
 * Covers the main menu's outgoing intents, the scheduled job and the startup prompts. Menu tests
 * read the intents that the main screen started. The job test runs a scheduled request directly
 * through the job library's platform service and inspects the posted notification. The prompt
 * tests set static AppConfig flags before launch, then press the dialogs' controls and check what
 * the screen does.
 */
package com.dorrito.ilkjhf.telechqrgemen;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import com.allvideosdownloader.playtube.videoder.videotube.R;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.dorrito.ilkjhf.telechqrgemen.contr.util.AppConfig;
import com.dorrito.ilkjhf.telechqrgemen.view.JobyUP;
import com.dorrito.ilkjhf.telechqrgemen.view.SplashActivity;
import com.dorrito.ilkjhf.telechqrgemen.view.TopMainActivity;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuJobPromptsTest extends AppHarness {
    /**
     * Expected target both of the invite text and of the rate action when no store app can answer
     * it.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.allvideosdownloader.playtube.videoder.videotube";

    @Test
    public void menuOpensMoreAppsSharesTheInviteAndRatesOnTheWebStoreWithoutAStoreApp() {
        TopMainActivity main = launch();

        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_more));
        assertEquals("https://apps-home.example/view/more", shadowOf(main).getNextStartedActivity().getDataString());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_invite));
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(STORE_PAGE, share.getStringExtra(Intent.EXTRA_TEXT));

        // a browser, but no store app, answers
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate));
        assertEquals(STORE_PAGE, shadowOf(main).getNextStartedActivity().getDataString());
    }

    private static Job.Result runScheduled(JobRequest request) {
        // Wraps the request's job id in the library's common proxy logic, backed by a platform job
        // service that Robolectric builds, so the job runs now and its Result comes back here
        // instead of waiting for the job's window.
        JobProxy.Common common = new JobProxy.Common(Robolectric.setupService(PlatformJobService.class), new JobCat("test"), request.getJobId());
        return common.executeJobRequest(common.getPendingRequest(true, true), null);
    }

    @Test
    public void scheduledJobPostsTheNotificationThatOpensTheApp() {
        launch();
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(JobyUP.TAG).iterator().next();

        assertEquals(Job.Result.SUCCESS, runScheduled(request));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification may be posted after the job returns, so the test waits until
        // notification id 0 appears.
        waitFor(() -> shadowOf(manager).getNotification(0) != null);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New Movie \uD83D\uDD25!", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.ic_notification_small, notification.getSmallIcon().getResId());
        // The content PendingIntent's saved intent is what a tap would send; starting the splash
        // screen with it must lead on to TopMainActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        assertEquals(TopMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // A request under a tag other than JobyUP.TAG, with a window of 60,000 to 120,000 ms (one
        // to two minutes); running it must yield FAILURE, unlike the app's own job.
        int unknown = new JobRequest.Builder("unknown").setExecutionWindow(60000, 120000).build().schedule();
        assertEquals(Job.Result.FAILURE, runScheduled(JobManager.instance().getJobRequest(unknown)));
    }

    @Test
    public void updatePromptOpensTheNewAppAndClosesTheScreen() {
        // AppConfig.UPDATE is a static value read during launch, so it has to be set before
        // launch() for the update dialog to appear.
        AppConfig.UPDATE = "1";
        TopMainActivity main = launch();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets queued main-looper work run, so that the started activity and the finish are
        // visible to the assertions.
        idle();

        assertEquals(AppConfig.NEW_APP, shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void forcedRatingShowsUntilTheUserRates() {
        AppConfig.RATE = "1";
        launch();
        RatingDialog rating = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());

        // Setting five stars on the bar must store "rated" as "1" in the default preferences.
        rating.getRatingBarView().setRating(5);

        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("rated", "0"));
        // Counting the shown dialogs before and after a second launch proves that no further
        // rating dialog appears once the user has rated.
        int shown = ShadowDialog.getShownDialogs().size();
        launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void refusedStoragePermissionClosesTheScreen() {
        // With the permission denied, launching asks for it, and the test reads that request back.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TopMainActivity main = launch();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);

        // Feeding back a denial for the permission that was asked must close the main screen.
        main.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue(main.isFinishing());
    }
}
