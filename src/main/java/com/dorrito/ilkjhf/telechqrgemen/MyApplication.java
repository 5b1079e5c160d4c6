package com.dorrito.ilkjhf.telechqrgemen;

import android.app.Application;

import com.dorrito.ilkjhf.telechqrgemen.view.JobySingleton;
import com.evernote.android.job.JobManager;

/**
 * Sets up the job manager, so the periodic notification job can be scheduled and run.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        JobManager.create(this).addJobCreator(new JobySingleton());
    }
}
