/*
 * Base class for the app's screens. onCreate hands the application context to ConnectivityReceiver
 * so its static connection check can run. The helpers supply fonts from assets, folders in
 * external storage, MediaStore row removal, the rating dialog and the filter tables. Subclasses
 * call setMyFont on their content view after setContentView, and they join makeAppFolder with
 * makeSubAppFolder to build output paths. The three filter methods return parallel arrays read by
 * the same position.
 */
package com.belrotor.slowmotionvideo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.network.ConnectivityReceiver;
import com.belrotor.slowmotionvideo.utils.Preferenc;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * What every screen shares: fonts, the app's folders, the filters and the rate dialog.
 */
public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    protected Preferenc preferenc;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the application context rather than this activity, so the static field does not
        // keep a closed screen alive.
        ConnectivityReceiver.context = getApplicationContext();
    }

    /**
     * Gives every TextView in the tree the app's font.
     */
    public void setMyFont(ViewGroup viewGroup) {
        // Loaded once for each call and shared by the TextViews at this level. Nested groups load
        // it again through the recursive call.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/SF-Compact-Display-Semibold.otf");
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            // Groups are walked recursively to any depth. Buttons and EditTexts are TextView
            // subclasses, so they get the font too.
            if (child instanceof ViewGroup) {
                setMyFont((ViewGroup) child);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }

    public Typeface setBoldFont() {
        return Typeface.createFromAsset(getAssets(), "fonts/SF-Compact-Display-Bold.otf");
    }

    /**
     * The text sticker's default font.
     */
    public Typeface setCustomFont() {
        return Typeface.createFromAsset(getAssets(), "fonts/Poppins-Regular.ttf");
    }

    /**
     * Makes the folder of that name in external storage and returns its path.
     */
    public String makeAppFolder(String folderName) {
        return makeSubAppFolder(Environment.getExternalStorageDirectory().getAbsolutePath(), folderName);
    }

    public String makeSubAppFolder(String parentPath, String folderName) {
        // The mkdirs result is not checked. The path is returned whether the folder was made,
        // already existed, or could not be created.
        File folder = new File(parentPath, folderName);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /**
     * Removes the file's row from the MediaStore.
     */
    public void deleteVideoContentUri(Context context, File file) {
        // Deletes the rows whose DATA column equals the absolute path. A file with no row deletes
        // nothing.
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + "=?", new String[]{file.getAbsolutePath()});
    }

    /**
     * Asks the user to rate the app; Rate opens its store page. Safe to call from any thread.
     */
    public void rateDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(BaseActivity.this)
                        .setTitle(R.string.rate_title)
                        .setMessage(R.string.rate_message)
                        .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the store app on this package's page. Later has no
                                // listener and only closes the dialog.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                            }
                        })
                        .setNegativeButton(R.string.later, null)
                        .show();
            }
        });
    }

    /**
     * The filters' overlay images; getFilterName and getUnLockedFilter follow the same order.
     */
    public Integer[] getFilterImages() {
        return new Integer[]{R.drawable.filter_red, R.drawable.filter_green, R.drawable.filter_blue,
                R.drawable.filter_yellow, R.drawable.filter_magenta};
    }

    public String[] getFilterName() {
        return new String[]{"Red", "Green", "Blue", "Yellow", "Magenta"};
    }

    public boolean[] getUnLockedFilter() {
        // Sized from getFilterImages, so the array has the same length as the images. Every entry
        // is true, e.g. five images give five unlocked filters.
        boolean[] unlocked = new boolean[getFilterImages().length];
        Arrays.fill(unlocked, true);
        return unlocked;
    }

    /**
     * The file names in that assets folder.
     */
    public ArrayList<String> getAllFont(String folderName) {
        try {
            // Copied into a new ArrayList, so callers may add to or remove from it. An IOException
            // yields an empty list, so the grid shows nothing instead of failing.
            return new ArrayList<>(Arrays.asList(getAssets().list(folderName)));
        } catch (IOException e) {
            Log.e(TAG, "getAllFont: " + e);
            return new ArrayList<>();
        }
    }
}
