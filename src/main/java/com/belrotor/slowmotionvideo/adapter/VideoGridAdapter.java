/*
 * Binds VideoItem rows to a RecyclerView with two view types chosen by the item's path. The
 * "adsView" marker gets an empty LinearLayout holder, and any other path gets a name plus a
 * thumbnail that Glide loads from the file. Each bind sets a fresh click listener that captures
 * that position's item.
 */
package com.belrotor.slowmotionvideo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.activity.VideoEditorActivity;
import com.belrotor.slowmotionvideo.model.VideoItem;
import com.bumptech.glide.Glide;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Grid of videos with a thumbnail and name; an "adsView" entry takes a full row. A tap opens the
 * editor on a working copy of the video, since the edit screens delete their input after export.
 */
public class VideoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "VideoGridAdapter";
    private static final int TYPE_ADS = 0;
    private static final int TYPE_VIDEO = 1;
    private ArrayList<VideoItem> videoItemList;
    private Activity activity;

    /**
     * The list is kept by reference, not copied, so the caller's later changes show after a notify
     * call.
     */
    public VideoGridAdapter(ArrayList<VideoItem> videoItemList, Activity activity, String fromScreen, boolean isMultiSelect, boolean isShowAds) {
        this.videoItemList = videoItemList;
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // Every item needs a non-null path. Only the exact text adsView selects the ad type.
        return videoItemList.get(position).getPath().equals("adsView") ? TYPE_ADS : TYPE_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADS) {
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract. The empty layout
            // makes the ad row show nothing.
            return new RecyclerView.ViewHolder(new LinearLayout(parent.getContext())) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_grid_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Ad holders stay unbound.
        if (!(viewHolder instanceof ViewHolder)) {
            return;
        }
        ViewHolder holder = (ViewHolder) viewHolder;
        final VideoItem videoItem = videoItemList.get(position);
        holder.txtName.setText(videoItem.getName());
        // Glide takes a frame from the video file for the thumbnail. The placeholder shows while
        // it loads and if loading fails.
        Glide.with(activity).load(Uri.fromFile(new File(videoItem.getPath()))).placeholder(R.drawable.video_place_holder).into(holder.imgThumb);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap uses the same file name, so each tap overwrites the previous working
                // copy. The copy runs on the UI thread, so a long video blocks the screen until it
                // is done.
                File defaultVideo = new File(activity.getExternalFilesDir(null), "defaultVideo.mp4");
                try {
                    FileUtils.copyFile(new File(videoItem.getPath()), defaultVideo);
                } catch (IOException e) {
                    Log.e(TAG, "onClick: " + e);
                    Toast.makeText(activity, "Fail", Toast.LENGTH_SHORT).show();
                    // If the copy fails, no editor opens and the old working copy, if any, is left
                    // as it was.
                    return;
                }
                Intent intent = new Intent(activity, VideoEditorActivity.class);
                intent.putExtra("VideoPath", defaultVideo.getPath());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoItemList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgThumb;
        TextView txtName;

        public ViewHolder(View itemView) {
            super(itemView);
            imgThumb = itemView.findViewById(R.id.imgThumb);
            txtName = itemView.findViewById(R.id.txtName);
        }
    }
}
