/*
 * Job factory for the android-job library: the tag "JOB" yields a new JobyUP, and every other tag
 * yields null, so this creator handles no other job.
 */
package com.dorrito.ilkjhf.telechqrgemen.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class JobySingleton implements JobCreator {

    @Override
    @Nullable
    public Job create(@NonNull String tag) {

        switch (tag) {
            case JobyUP.TAG:
                return new JobyUP();
            default:
                return null;
        }

    }

}
