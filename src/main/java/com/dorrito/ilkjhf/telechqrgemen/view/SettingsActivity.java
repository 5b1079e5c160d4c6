/*
 * Loads three values from the private "video_downloader_settings" preferences into a radio group,
 * a text field and a check box. The values are written back only when Save is pressed, and the
 * screen then closes. The start-up page is stored as its index in START_UP_PAGES, so that array's
 * order is the stored encoding.
 */
package com.dorrito.ilkjhf.telechqrgemen.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.allvideosdownloader.playtube.videoder.videotube.R;

/**
 * Edits the settings that TopMainActivity reads: start-up page (0 blank, 1 home page, 2 last
 * page), home page address, and whether history is saved (1) or not (0).
 */
public class SettingsActivity extends AppCompatActivity {
    /**
     * Reordering or inserting entries would change what values already saved mean.
     */
    private static final int[] START_UP_PAGES = {R.id.rb_blank, R.id.rb_home_page, R.id.rb_last_page};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final SharedPreferences pref = getSharedPreferences("video_downloader_settings", Context.MODE_PRIVATE);
        final RadioGroup rgStartUpPage = findViewById(R.id.rg_start_up_page);
        final EditText etHomePageUrl = findViewById(R.id.et_home_page_url);
        final CheckBox cbSaveHistory = findViewById(R.id.cb_save_history);
        // The defaults apply on first run: a blank start-up page, an empty home address and
        // history saved. The stored index must be 0, 1 or 2.
        rgStartUpPage.check(START_UP_PAGES[pref.getInt("settings_start_up_page", 0)]);
        etHomePageUrl.setText(pref.getString("settings_home_page_url", ""));
        cbSaveHistory.setChecked(pref.getInt("settings_save_history", 1) == 1);

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int startUpPage = 0;
                while (START_UP_PAGES[startUpPage] != rgStartUpPage.getCheckedRadioButtonId()) startUpPage++;
                // apply updates the preferences in memory at once and writes to disk in the
                // background, so the address is stored trimmed even before finish runs.
                pref.edit()
                        .putInt("settings_start_up_page", startUpPage)
                        .putString("settings_home_page_url", etHomePageUrl.getText().toString().trim())
                        .putInt("settings_save_history", cbSaveHistory.isChecked() ? 1 : 0)
                        .apply();
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
