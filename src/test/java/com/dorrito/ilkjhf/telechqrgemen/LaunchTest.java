/*
 * Checks that launching shows the suggestion grid with seven tiles and registers a periodic job
 * under JobyUP.TAG.
 */
package com.dorrito.ilkjhf.telechqrgemen;

import android.view.View;

import com.dorrito.ilkjhf.telechqrgemen.view.JobyUP;
import com.dorrito.ilkjhf.telechqrgemen.view.TopMainActivity;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppHarness {
    @Test
    public void launcherOpensTheHomeGridAndSchedulesThePeriodicJob() {
        TopMainActivity main = launch();

        assertEquals(View.VISIBLE, main.gvSuggesstion.getVisibility());
        assertEquals(7, main.gvSuggesstion.getAdapter().getCount());
        // iterator().next() throws when no request carries the tag, so the test also fails if
        // nothing was scheduled.
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(JobyUP.TAG).iterator().next();
        assertTrue(request.isPeriodic());
    }
}
