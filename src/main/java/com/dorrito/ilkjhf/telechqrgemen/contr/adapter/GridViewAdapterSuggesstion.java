/*
 * Fills a grid from a list of Suggestions, one cell per entry, showing only the entry's name; the
 * item id is the list position, so ids shift when the list changes.
 */
package com.dorrito.ilkjhf.telechqrgemen.contr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allvideosdownloader.playtube.videoder.videotube.R;
import com.dorrito.ilkjhf.telechqrgemen.contr.util.Suggestions;

import java.util.ArrayList;

/**
 * One grid cell per suggested site, showing its name.
 */
public class GridViewAdapterSuggesstion extends BaseAdapter {
    private ArrayList<Suggestions> list;
    private LayoutInflater layoutInflater;

    public GridViewAdapterSuggesstion(ArrayList<Suggestions> list, Context context) {
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused by casting it straight to TextView, and new cells are cast the
        // same way, so the root of the suggestion layout must itself be a TextView.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = (TextView) layoutInflater.inflate(R.layout.gridview_suggestion_layout, parent, false);
        }
        cell.setText(list.get(position).getName());
        return cell;
    }
}
