/*
 * Handles the Cancel action from a download's progress notification. It finds the task with the
 * matching id in TopMainActivity.listAsync, cancels it with interruption and drops it from that
 * shared list. It then deletes the task's partial file and clears the notification.
 */
package com.dorrito.ilkjhf.telechqrgemen.contr.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrito.ilkjhf.telechqrgemen.contr.util.FileUtils;
import com.dorrito.ilkjhf.telechqrgemen.view.TopMainActivity;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = intent.getExtras().getInt("id");
        String pathVideo = intent.getExtras().getString("pathVideo");
        for (int i = 0; i < TopMainActivity.listAsync.size(); i++) {
            if (TopMainActivity.listAsync.get(i).getId() == id) {
                TopMainActivity.listAsync.get(i).getAsync().cancel(true);
                TopMainActivity.listAsync.remove(i);
                FileUtils.deleteFile(pathVideo);
                manager.cancel(id);
                // Stops after the first match. When no entry has the id, nothing is cancelled and
                // the notification stays.
                return;
            }
        }
    }
}
