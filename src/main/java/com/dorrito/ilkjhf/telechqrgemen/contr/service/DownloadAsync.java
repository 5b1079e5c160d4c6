/*
 * Downloads one file from a URL into a newly created .mp4 file while showing a progress
 * notification with a Cancel action. onPreExecute runs first on the main thread; it creates the
 * target file and the progress builder that doInBackground then updates as it copies the stream in
 * 8 KB chunks. The Cancel action broadcasts the task's id and file path to NotificationReceiver. A
 * cancelled task ends in onCancelled, which removes the notice. A finished or failed task ends in
 * onPostExecute, which replaces the notice under the same id with a success or failure notice, and
 * checkDownload tells other code whether the task is still running.
 */
package com.dorrito.ilkjhf.telechqrgemen.contr.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.allvideosdownloader.playtube.videoder.videotube.R;
import com.dorrito.ilkjhf.telechqrgemen.contr.util.FileUtils;
import com.dorrito.ilkjhf.telechqrgemen.view.DownloadActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadAsync extends AsyncTask<Void, Void, String> {


    private Context mContext;
    /**
     * Serves both as the notification id and as the Cancel PendingIntent's request code, so each
     * download's notice and Cancel action are kept apart from those of other downloads.
     */
    private int id;
    private String title;
    private String strUrl;
    /**
     * Stays empty until onPreExecute sets it, and remains empty if creating the file throws.
     */
    private String pathVideo;
    private NotificationCompat.Builder builder;
    NotificationChannel mChannel ;
    private NotificationManager manager;
    /**
     * CHANNEL_ID carries the silent, high-importance progress notice; CHANNEL_ID2 carries the
     * low-importance result notice.
     */
    String CHANNEL_ID = "my_channel_01";
    String CHANNEL_ID2 = "my_channel_02";

    public boolean checkDownload=false;
    public DownloadAsync(Context mContext, int id, String title, String strUrl) {
        this.mContext = mContext;
        this.id = id;
        this.title = title;
        this.strUrl = strUrl;
        this.pathVideo = "";

    }

    public DownloadAsync() {

    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // The flag stays true from here until onPostExecute or onCancelled runs.
        checkDownload=true;
        //Path file downloading

        try {
            File file = FileUtils.getInstance(mContext).createVideoFileWithName(title, ".mp4");
            pathVideo = file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //Notification in action bar.
        manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Kept in a field because doInBackground reuses this builder for every progress update.
        builder = new NotificationCompat.Builder(mContext,CHANNEL_ID);
        //Intent when Cancel button is clicked
        Intent intentAction = new Intent(mContext, NotificationReceiver.class);
        intentAction.putExtra("id", id);
        intentAction.putExtra("pathVideo", pathVideo);
        intentAction.setAction("CANCEL_ACTION");

        // With the id as request code and FLAG_UPDATE_CURRENT, a later task that reuses an id
        // replaces the extras of the earlier Cancel intent instead of keeping the old path.
        builder
                .setSmallIcon(R.drawable.ic_notification_small)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_notification_large))
                .setContentTitle(title)
                .setContentText(mContext.getString(R.string.download))
                .setChannelId(CHANNEL_ID)
                .setPriority(Notification.PRIORITY_MAX)
                .addAction(R.drawable.ic_notification_cancel, "Cancel",
                        PendingIntent.getBroadcast(mContext, id, intentAction,
                                PendingIntent.FLAG_UPDATE_CURRENT)).setAutoCancel(true);
        // Channels exist only from Android O onward; below that, the channel id on the builder has
        // no effect. The channel's sound is cleared so that repeated progress updates play
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
             mChannel = new NotificationChannel(CHANNEL_ID,"channel-name", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setSound(null, null);
            manager.createNotificationChannel(mChannel);
        }
    }

    @Override
    public String doInBackground(Void... params) {

        try {
            // Download the file
            URL url = new URL(strUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            int lengthOfFile = conn.getContentLength();

            BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
            FileOutputStream fo = new FileOutputStream(pathVideo);
            byte[] buffer = new byte[8192];
            int read;
            long total = 0;
            int count = 0;
            while ((read = in.read(buffer)) != -1) {
                total += read;
                count++;
                // The notification is updated only every sixth buffer read, at most about every 48
                // KB with 8 KB reads, to limit how often it is posted. A cancelled task posts none.
                if (count > 5 && !isCancelled()) {
                    // Example: 4,000,000 of 10,000,000 bytes gives 40. The content length is -1
                    // when the server does not send one; then the progress has no percentage.
                    boolean noLength = lengthOfFile < 0;
                    int percent = noLength ? 0 : (int) (total * 100 / lengthOfFile);
                    builder.setProgress(100, percent, noLength);
                    builder.setContentText(mContext.getString(R.string.download) + (noLength ? "" : " " + percent + "%"));
                    Notification notification = builder.build();
                    notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                    manager.notify(id, notification);
                    count = 0;
                }
                fo.write(buffer, 0, read);
                // The chunk just read is written before this check, so a cancelled download leaves
                // a partial file behind; NotificationReceiver deletes it.
                if (isCancelled()) break;
            }
            fo.flush();
            fo.close();
            in.close();
            // Also reached after a cancel break. AsyncTask then calls onCancelled instead of
            // onPostExecute, so this value is not used for a cancelled task.
            return "OK";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception ends here and yields null, whether from a bad URL, a failed connection or
        // a write error; onPostExecute reports null as a failure.
        return null;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        // A progress notice posted while the receiver cancelled the task is removed too.
        manager.cancel(id);
        checkDownload=false;
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);
        NotificationManager nManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // A new builder on the second channel. Posting it under the same id replaces the progress
        // notice, and tapping it opens DownloadActivity.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext,CHANNEL_ID2);
        builder
                .setSmallIcon(R.drawable.ic_notification_small)
          .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_notification_large))
                .setChannelId(CHANNEL_ID2)
                .setContentIntent(PendingIntent.getActivity(mContext, 0, new Intent(mContext, DownloadActivity.class),PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID2,"channel-name2", NotificationManager.IMPORTANCE_LOW);
            nManager.createNotificationChannel(mChannel);
        }
        if (s != null) {
            builder.setContentTitle(mContext.getString(R.string.download_success));
            builder.setProgress(100, 100, false);
            final Notification notification = builder.build();
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            nManager.notify( id, notification);
            Toast.makeText(mContext, pathVideo, Toast.LENGTH_SHORT).show();
            // Asks the media scanner to index the new file so that media apps can find it.
            MediaScannerConnection.scanFile(mContext, new String[]{pathVideo}, null, null);
        } else {
            builder.setContentTitle(mContext.getString(R.string.download_failure));
            builder.setProgress(0, 0, false);
            final Notification notification = builder.build();
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            nManager.notify(id, notification);
            Toast.makeText(mContext, mContext.getString(R.string.download_failure), Toast.LENGTH_SHORT).show();
            // Removes the partial or empty file left by the failed download.
            FileUtils.deleteFile(pathVideo);
        }

        checkDownload=false;
    }
}
