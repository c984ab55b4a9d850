/*
 * Binds MusicInfo rows into a BaseAdapter list, reusing inflated rows through a ViewHolder kept in
 * the view's tag. The tapped index is kept in selectSong, and each getView paints that row with a
 * scrolling accent title and every other row in white. A tap updates selectSong, calls
 * notifyDataSetChanged so the list rebinds with the new highlight, and then passes true, the item
 * and its position to the callback set through setItemClickCallback.
 */
package com.belrotor.slowmotionvideo.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.callback.SingleCallback;
import com.belrotor.slowmotionvideo.model.MusicInfo;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Lists MusicInfo rows with title and mm:ss (or hh:mm:ss) duration. A tap selects the row,
 * highlights it and reports the item and position to the callback.
 */
public class MusicAdapter extends BaseAdapter {
    protected ArrayList<MusicInfo> arrayList;
    protected Activity context;
    protected LayoutInflater layoutInflater;
    /**
     * -1 means no row is selected, since no position equals it.
     */
    private int selectSong = -1;
    /**
     * Must be set with setItemClickCallback before any row is tapped, as the tap handler calls it
     * without a null check.
     */
    private SingleCallback<Boolean, MusicInfo, Integer> mSingleCallback;
    private Typeface typeface;

    public MusicAdapter(Activity context, ArrayList<MusicInfo> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(this.context);
    }

    public int getCount() {
        return this.arrayList.size();
    }

    public Object getItem(int position) {
        return this.arrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.music_gridrow, null);
            // The typeface is loaded only when a new row is inflated and kept in the field, so
            // recycled rows use the last one loaded.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-Compact-Display-Semibold.otf");
            holder = new ViewHolder();
            holder.audioThumb = convertView.findViewById(R.id.autioThumb);
            holder.audioTitle = convertView.findViewById(R.id.row_title);
            holder.audioDuration = convertView.findViewById(R.id.audioDuration);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (selectSong == position) {
            // Marquee scrolling needs single-line text and a selected view; a repeat limit of -1
            // scrolls without end.
            holder.audioTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.audioTitle.setMarqueeRepeatLimit(-1);
            holder.audioTitle.setSingleLine(true);
            holder.audioTitle.setSelected(true);
            holder.audioTitle.setTextColor(context.getResources().getColor(R.color.colorAccent));
            holder.audioDuration.setTextColor(context.getResources().getColor(R.color.colorAccent));

        } else {
            // Only the selection and colors are reset here, so a recycled row that was once
            // selected keeps marquee ellipsizing and single-line mode but stops scrolling.
            holder.audioTitle.setSelected(false);
            holder.audioTitle.setTextColor(context.getResources().getColor(R.color.white));
            holder.audioDuration.setTextColor(context.getResources().getColor(R.color.white));

        }
        holder.audioTitle.setText(this.arrayList.get(position).getAudioname());
        holder.audioTitle.setTypeface(typeface);

        long duration = this.arrayList.get(position).getDuration();

        // Hours are not wrapped, while minutes and seconds take their totals mod 60, e.g.
        // 7,384,000 ms gives 2 hours, 123 total minutes mod 60 = 3, and 7,384 total seconds mod 60
        // = 4.
        int hours = (int) TimeUnit.MILLISECONDS.toHours(duration);

        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(duration) % 60;

        int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(duration) % 60;

        // Shows minutes and seconds, e.g. 125,000 ms gives "02:05", and hours first from an hour
        // on, e.g. 3,725,000 ms gives "01:02:05".
        holder.audioDuration.setText(hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds)
                : String.format("%02d:%02d", minutes, seconds));
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The recoloring loop only touches this row's holder; the rebinding started by
                // notifyDataSetChanged is what sets the final colors for all rows.
                selectSong = position;
                for (int i = 0; i < arrayList.size(); i++) {

                    if (i == selectSong) {
                        holder.audioTitle.setTextColor(context.getResources().getColor(R.color.colorAccent));
                        holder.audioDuration.setTextColor(context.getResources().getColor(R.color.colorAccent));

                    } else {
                        holder.audioTitle.setTextColor(context.getResources().getColor(R.color.white));
                        holder.audioDuration.setTextColor(context.getResources().getColor(R.color.white));

                    }
                }
                notifyDataSetChanged();
                mSingleCallback.onSingleCallback(true, arrayList.get(position), position);
            }
        });

        return convertView;
    }


    public void setItemClickCallback(SingleCallback singleCallback) {
        this.mSingleCallback = singleCallback;
    }


    private static class ViewHolder {
        public TextView audioDuration;
        public ImageView audioThumb;
        public TextView audioTitle;

    }
}
