/*
 * Turns the list of VideoFile entries into rows for DownloadActivity. getView shows each entry's
 * name, its duration as elapsed time and its date in the default date-time format, and gives the
 * row a click listener that plays that file. Playback passes the file to another app through a
 * FileProvider content URI under the package name plus ".fileprovider", then asks the activity to
 * show its interstitial ad.
 */
package com.dorrito.ilkjhf.telechqrgemen.contr.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allvideosdownloader.playtube.videoder.videotube.R;
import com.dorrito.ilkjhf.telechqrgemen.mode.VideoFile;
import com.dorrito.ilkjhf.telechqrgemen.view.DownloadActivity;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;

/**
 * A row per downloaded file, with its name, duration and date; a row plays its file.
 */
public class ListViewDownloadAdapter extends BaseAdapter {
    private DownloadActivity activity;
    private ArrayList<VideoFile> listItems;

    public ListViewDownloadAdapter(DownloadActivity activity, ArrayList<VideoFile> listItems) {
        this.activity = activity;
        this.listItems = listItems;
    }

    public int getCount() {
        return listItems.size();
    }

    public Object getItem(int position) {
        return listItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = LayoutInflater.from(activity).inflate(R.layout.listview_download_layout, parent, false);
        }
        // Declared final so the click listener captures this row's entry. Durations are kept in
        // milliseconds but formatElapsedTime takes seconds, hence the division by 1000 below:
        // 65000 ms shows as "01:05".
        final VideoFile video = listItems.get(position);
        ((TextView) rowView.findViewById(R.id.tv_name)).setText(video.getName());
        ((TextView) rowView.findViewById(R.id.tv_duration)).setText(DateUtils.formatElapsedTime(video.getDuration() / 1000));
        ((TextView) rowView.findViewById(R.id.tv_date)).setText(DateFormat.getDateTimeInstance().format(video.getDate()));
        // Each bind replaces the listener a recycled row had, so a click always plays the entry
        // bound last, not an earlier one.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(video);
            }
        });
        return rowView;
    }

    private void play(VideoFile video) {
        // The authority must match a FileProvider declared for the package, and the path must lie
        // in a folder that provider exposes, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(video.getPath()));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        // Without this flag the receiving player could not open the content URI; the grant covers
        // only this one URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
        activity.showInterstitialAds();
    }
}
