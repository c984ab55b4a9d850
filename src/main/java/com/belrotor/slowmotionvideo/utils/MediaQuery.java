/*
 * Queries the MediaStore through the context's ContentResolver and turns each cursor row into a
 * model object. Only rows whose file still exists on disk are kept. Both methods return an empty
 * list when the query gives no cursor.
 */
package com.belrotor.slowmotionvideo.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.belrotor.slowmotionvideo.model.MusicInfo;
import com.belrotor.slowmotionvideo.model.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads the device's videos and songs from the MediaStore.
 */
public class MediaQuery {
    private Context context;

    public MediaQuery(Context context) {
        this.context = context;
    }

    /**
     * The mp4 videos whose files exist, newest first.
     */
    public ArrayList<VideoItem> getAllVideo() {
        ArrayList<VideoItem> videoItems = new ArrayList<>();
        String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
        };
        // Columns are read by index in projection order: 0 id, 1 path, 2 display name, 3 size.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return videoItems;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(1);
            // The extension check uses Locale.US, so a name ending in .MP4 passes while other
            // containers are skipped. The exists check drops rows whose file has been removed.
            if (path != null && path.toLowerCase(Locale.US).endsWith(".mp4") && new File(path).exists()) {
                videoItems.add(new VideoItem(cursor.getString(0), path, cursor.getString(2), cursor.getLong(3)));
            }
        }
        cursor.close();
        return videoItems;
    }

    /**
     * The songs whose files exist, by title.
     */
    public ArrayList<MusicInfo> getAllMusic() {
        ArrayList<MusicInfo> musicInfos = new ArrayList<>();
        String[] projection = {
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION,
        };
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.Media.TITLE + " ASC");
        if (cursor == null) {
            return musicInfos;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(1);
            if (path != null && new File(path).exists()) {
                // Columns follow the projection: 0 title, 1 path, 2 duration.
                musicInfos.add(new MusicInfo(cursor.getString(0), path, cursor.getLong(2)));
            }
        }
        cursor.close();
        return musicInfos;
    }
}
