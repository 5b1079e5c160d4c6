/*
 * Shows the bookmarks from the shared HisBookHelper in the history screen's layout and list view,
 * through the adapter that history also uses.
 */
package com.dorrito.ilkjhf.telechqrgemen.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import com.allvideosdownloader.playtube.videoder.videotube.R;
import com.dorrito.ilkjhf.telechqrgemen.contr.adapter.ListViewHisBookAdapter;
import com.dorrito.ilkjhf.telechqrgemen.contr.database.HisBookHelper;

/**
 * Lists the bookmarks; a row returns its URL to the browser.
 */
public class BookmarksActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ListView lvBookmarks = findViewById(R.id.lv_history);
        lvBookmarks.setAdapter(new ListViewHisBookAdapter(this, HisBookHelper.getInstance(this).getBookmarks()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just closes this screen; the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
