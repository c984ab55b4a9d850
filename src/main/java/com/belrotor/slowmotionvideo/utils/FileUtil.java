package com.belrotor.slowmotionvideo.utils;

import android.content.Context;

import java.io.File;

/**
 * New files in the app's external files folder.
 */
public class FileUtil {

    /**
     * A new PNG file in the folder of that name, or null when the folder cannot be made.
     */
    public static File getNewFile(Context context, String folderName) {
        File folder = new File(context.getExternalFilesDir(null), folderName);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        return new File(folder, System.currentTimeMillis() + ".png");
    }
}
