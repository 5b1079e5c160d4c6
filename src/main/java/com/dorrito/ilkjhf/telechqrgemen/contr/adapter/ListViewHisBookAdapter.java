/*
 * Shows history or bookmark entries as list rows, each with a title, a URL and a delete area.
 * Tapping the row body hands the entry's URL back to the hosting activity as its result and
 * finishes that activity. Tapping the delete area removes the entry through HisBookHelper and
 * then, only when a database row was really deleted, from the list held here, and redraws. The
 * list is the same object the caller passed in, so deletions change the caller's list as well.
 */
package com.dorrito.ilkjhf.telechqrgemen.contr.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allvideosdownloader.playtube.videoder.videotube.R;
import com.dorrito.ilkjhf.telechqrgemen.contr.database.HisBookHelper;
import com.dorrito.ilkjhf.telechqrgemen.mode.URLItem;

import java.util.ArrayList;

public class ListViewHisBookAdapter extends BaseAdapter {
    /**
     * Held as an Activity rather than a plain Context because finishWithResult needs setResult and
     * finish.
     */
    private Activity context;
    private LayoutInflater layoutInflater;
    private ArrayList<URLItem> listItems;

    public ListViewHisBookAdapter(Activity context, ArrayList<URLItem> listItems) {
        this.context = context;
        this.listItems = listItems;
        this.layoutInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.listItems.size();
    }

    public Object getItem(int position) {
        return this.listItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * When a recycled row is passed in, its cached ViewHolder is reused, so the findViewById
     * lookups run only when a row is first inflated. Both click listeners are set again on every
     * call because a recycled row may last have shown a different entry.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View rowView = convertView;

        if (rowView == null) {
            rowView = this.layoutInflater.inflate(R.layout.listview_hisbook_layout, null);
            holder = new ViewHolder();
            holder.llFinish = rowView.findViewById(R.id.ll_finish);
            holder.tvTitle = rowView.findViewById(R.id.tv_title);
            holder.tvUrl = rowView.findViewById(R.id.tv_url);
            holder.rlDelete = rowView.findViewById(R.id.rl_delete);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        final URLItem singleURLItem = listItems.get(position);
        holder.llFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(singleURLItem);
            }
        });
        holder.tvTitle.setText(singleURLItem.getTitle());
        holder.tvUrl.setText(singleURLItem.getUrl());
        holder.rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(singleURLItem);
            }
        });
        return rowView;
    }

    /**
     * The extra key tells the receiving activity which kind of entry was picked:
     * resultUrlBookmarks for a bookmark, resultUrlHistory otherwise.
     */
    public void finishWithResult(URLItem item) {
        Intent returnIntent = new Intent();
        if (item.isBookmark()) {
            returnIntent.putExtra("resultUrlBookmarks", item.getUrl());
        } else {
            returnIntent.putExtra("resultUrlHistory", item.getUrl());
        }
        context.setResult(Activity.RESULT_OK, returnIntent);
        context.finish();
    }

    /**
     * The database is changed first, and the entry leaves the list only when that delete reports a
     * removed row. An entry that could not be deleted therefore stays visible, and the
     * cannot-delete message is shown instead.
     */
    public void delete(URLItem item) {
        boolean status = HisBookHelper.getInstance(context).delete(item);
        if (status) {
            listItems.remove(item);
            notifyDataSetChanged();
            Toast.makeText(this.context, context.getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.context, context.getResources().getString(R.string.cannot_delete), Toast.LENGTH_SHORT).show();
        }
    }

    private static class ViewHolder {
        LinearLayout llFinish;
        RelativeLayout rlDelete;

        TextView tvTitle;
        TextView tvUrl;
    }
}
