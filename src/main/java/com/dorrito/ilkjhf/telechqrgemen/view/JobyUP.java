/*
 * Periodic background job that posts a notification which opens SplashActivity.
 * SchedulePeriodicJob registers the job under TAG, and JobySingleton turns that tag back into a
 * JobyUP when the job library runs it. onRunJob starts a thread that calls openNotification and
 * reports success at once, without waiting for that thread.
 */
package com.dorrito.ilkjhf.telechqrgemen.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.allvideosdownloader.playtube.videoder.videotube.R;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

public class JobyUP extends Job implements JobCreator {

    /**
     * Tag shared with JobySingleton's switch; changing it on one side only stops the job from
     * being created.
     */
    public static final String TAG = "JOB";


    @Override
    @NonNull
    protected Job.Result onRunJob(@NonNull final Job.Params params) {

        // Relaxes StrictMode on the job's own thread; the thread policy is per thread, so the
        // worker below sets it again for itself.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("starty connection", "nconnect");
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

                    // Any exception from building or posting the notification is caught and
                    // logged, so the thread ends without rethrowing.
                    openNotification();
                } catch (final Exception e) {
                    try {


                        Log.d("No internet connection", e.toString());
                        e.printStackTrace();

                    } catch (Exception ex) {
                        Log.d("No internet connection", ex.toString());
                        ex.printStackTrace();

                    }

                }
            }
        });
        thread.start();


        // Returned right after start(), so the library counts the run as successful even if the
        // notification later fails.
        return Result.SUCCESS;
    }

    /**
     * Schedules the repeat with an interval of 1000 minutes (60,000,000 ms, 16 h 40 min) and a
     * 5-minute flex window. setUpdateCurrent(true) makes a new call replace an existing request
     * with this tag instead of adding a second one.
     */
    public static void SchedulePeriodicJob() {
        new JobRequest.Builder(JobyUP.TAG)
                .setPeriodic(TimeUnit.MINUTES.toMillis(1000), TimeUnit.MINUTES.toMillis(5))
                .setUpdateCurrent(true)
                .build()
                .schedule();

    }

    public void openNotification(){

        // The builder is bound to channel "notify_001", which is created below on Android O and
        // later.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getContext(),"notify_001");

        Intent ii = new Intent(getContext(), SplashActivity.class);
        // Tapping the notification opens SplashActivity; the request code and flags are both 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, ii, 0);

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText("A New Movie has been added \uD83D\uDD25, Enjoy!");

        bigText.setBigContentTitle("New Movie \uD83D\uDD25!");
        bigText.setSummaryText("A New Movie has been added \uD83D\uDD25, Enjoy!");

        mBuilder.setSmallIcon(R.drawable.ic_notification_small);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setContentTitle("New Movie \uD83D\uDD25!");
        mBuilder.setContentText("A New Movie has been added \uD83D\uDD25, Enjoy!");
        // The notification is dismissed automatically once tapped.
        mBuilder.setAutoCancel(true);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher));
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        mBuilder.setStyle(bigText);

        NotificationManager mNotificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O on, a notification shows only on a registered channel, so the channel
        // with the builder's id is created first; creating it again on later runs does not add a
        // duplicate.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            String channelId = "notify_001";
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "A New Movie has been added \uD83D\uDD25, Enjoy!",
                    NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
        }

        // Fixed id 0, so each run replaces the previous notification instead of adding another.
        mNotificationManager.notify(0, mBuilder.build());
    }


    @Nullable
    @Override
    public Job create(@NonNull String tag) {
        return null;
    }
}
