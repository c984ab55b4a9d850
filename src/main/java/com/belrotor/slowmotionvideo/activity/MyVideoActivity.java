/*
 * Lists the device's videos in a two-column grid below an optional native ad, and opens full
 * screen. onCreate decides whether to show the ad, wires the back button and fonts, then calls
 * initVideo, which loads the list synchronously through MediaQuery. The inner getVideo task can
 * instead rebuild the list from a direct MediaStore query, inserting ad marker entries between
 * videos. Both paths write the shared videoItemList field, and setVideoAdapter builds a new
 * adapter from whatever list that field holds when it is called.
 */
package com.belrotor.slowmotionvideo.activity;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.adapter.VideoGridAdapter;
import com.belrotor.slowmotionvideo.model.VideoItem;
import com.belrotor.slowmotionvideo.network.AdsClass;
import com.belrotor.slowmotionvideo.network.ConnectivityReceiver;
import com.belrotor.slowmotionvideo.utils.ConstantFlag;
import com.belrotor.slowmotionvideo.utils.MediaQuery;
import com.belrotor.slowmotionvideo.utils.Preferenc;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class MyVideoActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
      private RecyclerView recyclerView;
    private VideoGridAdapter videoGridAdapter;
    private MediaQuery mediaQuery;
    /**
     * Static handle to the most recently created instance, assigned in onCreate, so it stays set
     * after this screen finishes.
     */
    public static MyVideoActivity myVideoActivity;
    /**
     * Replaced wholesale rather than appended to, by initVideo and by getVideo.doInBackground, so
     * an adapter built earlier keeps pointing at the old list.
     */
    private ArrayList<VideoItem> videoItemList;
    private TextView toolbarTitle;

    private ImageView btnBack;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // The full-screen flag is set on the window before the content view is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.myvideoactivity);

        myVideoActivity = this;
        preferenc = new Preferenc(this);

        LinearLayout adsLayout = findViewById(R.id.adsLayout);

        // The ad row is shown only when the NativePriority preference is exactly 1 (an unset value
        // reads as 0) and the device is online. When MainActivity has no shared AdsClass yet, one
        // is created and stored back in the static field so later screens reuse it. In that branch
        // the layout starts GONE, unlike the VISIBLE branch above.
        if (preferenc.getInt(ConstantFlag.NativePriority, 0) == 1) {
            if (ConnectivityReceiver.isConnected()) {
                if (MainActivity.adsClass != null) {
                    adsLayout.setVisibility(View.VISIBLE);
                    MainActivity.adsClass.loadPriorityBaseAds();
                    MainActivity.adsClass.loadFacebookNativeAds(adsLayout, MyVideoActivity.this, 150, true);
                } else  {
                    adsLayout.setVisibility(View.GONE);
                    MainActivity.adsClass = new AdsClass(MyVideoActivity.this);
                    MainActivity.adsClass.loadPriorityBaseAds();
                    MainActivity.adsClass.loadFacebookNativeAds(adsLayout, MyVideoActivity.this, 150, true);
                }
            } else {
                adsLayout.setVisibility(View.GONE);
            }
        } else {
            adsLayout.setVisibility(View.GONE);
        }

        btnBack         = findViewById(R.id.close_btn_images);
        toolbarTitle    = findViewById(R.id.toolbarTitle);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setMyFont((ViewGroup) findViewById(android.R.id.content));
        toolbarTitle.setTypeface(setBoldFont());

        initVideo();

    }

    /**
     * Runs on the UI thread: the empty list made first is replaced at once by the result of
     * getAllVideo, and the grid is then bound to it.
     */
    private void initVideo() {
        recyclerView =  findViewById(R.id.recyclerView);
        videoItemList = new ArrayList<>();

        mediaQuery = new MediaQuery(this);
        videoItemList = mediaQuery.getAllVideo();
        setVideoAdapter();
    }

    /**
     * Builds a fresh adapter on each call and attaches it to the RecyclerView together with a new
     * two-column layout manager.
     */
    private void setVideoAdapter() {

        videoGridAdapter = new VideoGridAdapter(videoItemList,this,"Gallery",false,false);

        GridLayoutManager layoutManager  = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // ad view types take the full row, videos take one column
                switch (videoGridAdapter.getItemViewType(position)){
                    // With two columns, a span of 2 fills a row. For view types 0, 1, 1, 2, 1,
                    // position 0 gets its own row, positions 1 and 2 share the next row, position
                    // 3 gets its own row, and position 4 starts a new row.
                    case 0:
                        return 2;
                    case 1:
                        return 1;
                    case 2:
                        return 2;
                    default:
                        return 1;
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(videoGridAdapter);
    }
    /**
     * Background scan of external MediaStore videos that builds the grid list with ad markers,
     * then rebuilds the adapter in onPostExecute.
     */
    private class getVideo extends AsyncTask<String, Void,String>{

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            Cursor cursor = null;
            videoItemList = new ArrayList<>();

            // The order of these columns matters: rows are later read by index, with 0 as _ID, 1
            // as DATA, 2 as DISPLAY_NAME and 3 as SIZE. Reordering them would fill VideoItem with
            // the wrong fields.
            String[] projection = {
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DURATION,
            };

            // Any leftover defaultVideo.mp4 in the app's external files folder is deleted before
            // the scan.
            File file = new File(getExternalFilesDir(null).getPath()+"/defaultVideo.mp4");
            if (file.exists()){
                file.delete();
                Log.e(TAG, "doInBackground: delete temp video  "+file.getPath() );
            }

            // Newest-added videos come first, so the ad spacing counts from the most recent file.
            cursor =getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,null,null,MediaStore.Video.Media.DATE_ADDED+" DESC");

            try {
                // Counts only accepted mp4 rows. Counter values 1 to 5 add plain entries, and at 6
                // (6 % 6 == 0) an ad marker goes in first. Offline, that spot is used up without
                // an ad, so the next marker still waits for the 12th file.
                int adCounter = 1;
                while (cursor.moveToNext()) {
                    Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                    long videoDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    File videoFile = new File(uri.getPath());
                    // Skips rows whose file is gone from disk and rows with a duration of 0 or 1
                    // ms.
                    if (videoFile.exists() && videoDuration > 1) {
                                String fileExtension = FilenameUtils.getExtension(videoFile.getAbsolutePath());
                                try {
                                    // The match is exact on "mp4" or "MP4". Other casings such as
                                    // "Mp4", and all other formats, are logged and left out.
                                    if (fileExtension.equals("mp4") || fileExtension.equals("MP4")) {
                                        // every sixth video gets an ad entry in front of it
                                        boolean isAdSpot = adCounter % 6 == 0;
                                        adCounter++;
                                        if (isAdSpot) {
                                            if (ConnectivityReceiver.isConnected()) {

                                                // The marker entry carries "adsView" in every text
                                                // field and a size of 0.
                                                VideoItem ad = new VideoItem("adsView", "adsView", "adsView", 0);
                                                videoItemList.add(ad);

                                                VideoItem videoItem = new VideoItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3));
                                                videoItemList.add(videoItem);
                                            } else {
                                                VideoItem videoItem = new VideoItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3));
                                                videoItemList.add(videoItem);
                                            }
                                        } else {
                                            VideoItem videoItem = new VideoItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3));
                                            videoItemList.add(videoItem);
                                        }

                                    } else {
                                        Log.e(TAG, "Other Format: " + fileExtension);
                                    }

                                } catch (Exception e) {
                                    Log.e(TAG, "Exception run: " + e);
                                }
                    } else {
                        Log.e(TAG, "doInBackground: file not exist or duration 0" );
                    }
                }

            } catch (Exception ex){
                ex.printStackTrace();
                Log.e(TAG, "doInBackground: "+ex );
            }
            finally {
                // The cursor is closed only if the query returned one and it is still open.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    setVideoAdapter();
                    Log.e(TAG, "doInBackground: complate" );
                }
            }
                    return null;
        }

        @Override
        protected void onPostExecute(String s) {

            setVideoAdapter();
        }
    }
}
