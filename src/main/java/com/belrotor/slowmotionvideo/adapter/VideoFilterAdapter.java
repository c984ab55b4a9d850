/*
 * Shows one RecyclerView row per entry in filterArray, each with the same shared thumbnail bitmap,
 * the filter's name and a preview loaded by Glide from the array's Integer at that index. The row
 * whose index equals the static ConstantFlag.selectedEffect gets an accent background and the rest
 * get the filter background. Tapping a preview passes true and the row's position twice to the
 * callback; this adapter never writes selectedEffect, so the highlight moves only when the caller
 * changes it and rebinds.
 */
package com.belrotor.slowmotionvideo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.callback.ItemClickListener;
import com.belrotor.slowmotionvideo.callback.SingleCallback;
import com.belrotor.slowmotionvideo.utils.ConstantFlag;
import com.belrotor.slowmotionvideo.utils.Preferenc;
import com.bumptech.glide.Glide;

public class VideoFilterAdapter extends RecyclerView.Adapter<VideoFilterAdapter.ViewHolder> {
    private static final String TAG = "VideoFilterAdapter";
    private Activity context;
    private Integer[] filterArray;
    private int width;
    private int height;
    private Bitmap bm;
    private SingleCallback<Boolean, Integer, Integer> mSingleCallback;
    private Preferenc preferenc;
    boolean[] unlockFilter;
    String[] filtername;

    /**
     * filtername must hold at least as many entries as filterArray, since the item count comes
     * from filterArray and binding indexes filtername by the same position.
     */
    public VideoFilterAdapter(Activity context, Integer[] filterArray, boolean[] unlockFilter, String[] filtername, int height, int width, Bitmap bm) {
        this.context = context;
        this.filterArray = filterArray;
        this.unlockFilter = unlockFilter;
        this.filtername = filtername;
        this.height = height;
        this.width = width;
        this.bm = bm;
        preferenc = new Preferenc(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_single_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {

        // The same bitmap is set on every row, so all thumbnails show one image.
        holder.thumbnailImg.setImageBitmap(bm);
        holder.txtFilterName.setText(filtername[pos]);
        Glide.with(context).load(filterArray[pos]).placeholder(R.drawable.video_place_holder).into(holder.glitchImage);
        // The callback must be set through setItemClickCallback before a preview is tapped, as it
        // is called without a null check; the position passed is the one captured at bind.
        holder.glitchImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mSingleCallback.onSingleCallback(true, pos, pos);
            }
        });
        if (ConstantFlag.selectedEffect == pos) {
            holder.istxtback.setBackgroundResource(R.color.colorAccent);
        } else {
            holder.istxtback.setBackgroundResource(R.color.filterback);
        }
    }

    public void setItemClickCallback(SingleCallback singleCallback) {
        this.mSingleCallback = singleCallback;
    }

    @Override
    public int getItemCount() {
        return filterArray.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * Layout whose background marks the selected filter.
         */
        LinearLayout istxtback;
        private ItemClickListener clickListener;
        ImageView glitchImage;
        ImageView thumbnailImg;
        TextView txtFilterName;

        public ViewHolder(View itemView) {
            super(itemView);

            glitchImage = itemView.findViewById(R.id.glitch);
            thumbnailImg = itemView.findViewById(R.id.thumbnail_view);
            txtFilterName = itemView.findViewById(R.id.txtFilterName);
            this.istxtback = itemView.findViewById(R.id.txtlayout);
        }

        public void onClick(View v) {
            this.clickListener.onClick(v, getPosition(), false);
        }

        public boolean onLongClick(View v) {
            this.clickListener.onClick(v, getPosition(), true);
            return true;
        }
    }
}
