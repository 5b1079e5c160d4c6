/*
 * Checks that choices saved on the settings screen reach the preferences file and change what the
 * next launch does. A fixed home page loads and history recording stops in one test, and the last
 * visited page reopens in the other. Both tests read and write that file through settings().
 */
package com.dorrito.ilkjhf.telechqrgemen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import com.allvideosdownloader.playtube.videoder.videotube.R;
import com.dorrito.ilkjhf.telechqrgemen.contr.database.HisBookHelper;
import com.dorrito.ilkjhf.telechqrgemen.view.SettingsActivity;
import com.dorrito.ilkjhf.telechqrgemen.view.TopMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppHarness {
    /**
     * Same file and key names that the history test writes to switch saving off.
     */
    private SharedPreferences settings() {
        return app.getSharedPreferences("video_downloader_settings", Context.MODE_PRIVATE);
    }

    @Test
    public void savedSettingsOpenTheHomePageAndStopHistoryOnTheNextStart() throws Exception {
        String home = serve("/home", 200, "text/html", "<html>home</html>".getBytes());
        TopMainActivity main = launch();
        main.findViewById(R.id.llSettings).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        // History saving starts switched on, so the click below turns it off.
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_save_history)).isChecked());

        screen.findViewById(R.id.rb_home_page).performClick();
        ((EditText) screen.findViewById(R.id.et_home_page_url)).setText(home);
        screen.findViewById(R.id.cb_save_history).performClick();
        screen.findViewById(R.id.btn_save).performClick();

        assertTrue(screen.isFinishing());
        // Each default passed to the getters differs from the expected value, so a missing key
        // fails the assertion instead of passing by chance.
        assertEquals(1, settings().getInt("settings_start_up_page", 0));
        assertEquals(home, settings().getString("settings_home_page_url", ""));
        assertEquals(0, settings().getInt("settings_save_history", 1));
        // A second launch reads the saved values: it must load home and record no visit.
        TopMainActivity again = launch();
        waitForPage(again, home);
        assertEquals(home, again.strURL);
        assertEquals(0, HisBookHelper.getInstance(app).getHistory().size());
    }

    @Test
    public void lastPageSavedOnPauseOpensOnTheNextStart() throws Exception {
        String page = serve("/page", 200, "text/html", "<html>page</html>".getBytes());
        // Set before launch, so the very first start already runs under start-up mode 2.
        settings().edit().putInt("settings_start_up_page", 2).commit();
        TopMainActivity main = launch();
        visit(main, page);
        // Pausing through the harness's controller is the step that saves the current page before
        // the next launch reads it back.
        mainController.pause();

        TopMainActivity again = launch();

        waitForPage(again, page);
        assertFalse(again.isFinishing());
    }
}
