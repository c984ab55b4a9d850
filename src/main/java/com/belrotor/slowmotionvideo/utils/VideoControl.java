package com.belrotor.slowmotionvideo.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;

/**
 * Times of a video and of ffmpeg's progress lines, in ms.
 */
public class VideoControl {

    /**
     * The video's duration, or 0 when it cannot be read.
     */
    public static long getDuration(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns ffmpeg's "HH:MM:SS.xx" into ms, e.g. "00:01:05.20" gives 65200; text that is no
     * time (ffmpeg prints "N/A" before the first frame) gives 0.
     */
    public static long progressDurationInMs(String time) {
        try {
            String[] parts = time.split(":");
            return Math.round((Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
                    + Double.parseDouble(parts[2])) * 1000);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
