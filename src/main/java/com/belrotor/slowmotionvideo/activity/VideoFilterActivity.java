/*
 * Lets the user pick an overlay image from a horizontal list and burns it into the video named by
 * the "VideoPath" extra, using an FFmpeg command. onCreate sets up ads, the thumbnail, the
 * duration, the unlock flags kept in preferences and a looping preview sized to fit, then loads
 * the FFmpeg binary. Tapping a list item stores its index in the static checkEffectSelectedOrNot
 * and shows that image over the preview. Save scales the image to the video's size, writes it as a
 * PNG and runs the overlay command; on success the input is deleted and a new VideoEditorActivity
 * opens on the output. While resumed, a package+".USER_ACTION" broadcast rebuilds the list with
 * the stored unlock flags.
 */
package com.belrotor.slowmotionvideo.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.adapter.VideoFilterAdapter;
import com.belrotor.slowmotionvideo.callback.SingleCallback;
import com.belrotor.slowmotionvideo.network.AdsClass;
import com.belrotor.slowmotionvideo.network.ConnectivityReceiver;
import com.belrotor.slowmotionvideo.utils.ConstantFlag;
import com.belrotor.slowmotionvideo.utils.Preferenc;
import com.belrotor.slowmotionvideo.utils.VideoControl;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This Activity is for showing Filter on Video.
 */

public class VideoFilterActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "VideoFilterActivity";
    /**
     * Index of the chosen filter in effectsArr; -1 means none is chosen yet, and saving is refused
     * while it stays -1. Being static, it is set back to -1 in onCreate.
     */
    public static int checkEffectSelectedOrNot = -1;
    /**
     * Static, so each onCreate replaces the reference held for the whole class; the broadcast
     * receiver and callbacks use these shared references.
     */
    public static ImageView overlayIv;
    public static TextView toolbarTitle;
    private ImageView btn_save, btnBack;
    public static RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager filterLayoutManager;
    public static VideoFilterAdapter videoFilterAdapter;
    private RelativeLayout mRelativeLayout;
    private FFmpeg ffmpeg;
    private VideoView videoView;
    private ProgressDialog progressDialog;
    private Preferenc preferenc;

    /**
     * Rotation metadata text such as "90", filled by gettingVideoDimension; executeCutVideoCommand
     * stops when it is still null.
     */
    private String rotation;
    /**
     * Frame size as stored in the file, not turned for rotation; executeCutVideoCommand swaps them
     * for 90 and 270.
     */
    private int vidWidth, vidHeight;
    /**
     * Set for each save and handed to the next editor screen on success.
     */
    private String outputPath = null;
    private String videoInputPath = null;
    private String waterMarkerPath = null;
    /**
     * Denominator of the progress percentage shown while FFmpeg runs.
     */
    private long durationInMs;
    private Bitmap thumb = null;
    /**
     * Drawable ids indexed by list position; the same index picks both the preview image and the
     * image burned into the video.
     */
    private Integer[] effectsArr;
    /**
     * Default unlock flags, written to preferences only on the first run; the adapter is given the
     * stored copy instead.
     */
    private boolean[] unlockArr;
    private String[] filtername;
    /**
     * Screen size in pixels, passed to the adapter.
     */
    private int height, width;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.videofilter);
        preferenc = new Preferenc(VideoFilterActivity.this);
        LinearLayout adsLayout = findViewById(R.id.adsLayout);
        // Ads appear only when the NativePriority preference is 1 and a connection is reported;
        // every other path hides the ad layout.
        if (preferenc.getInt(ConstantFlag.NativePriority, 0) == 1) {
            if (ConnectivityReceiver.isConnected()) {
                if (MainActivity.adsClass != null) {
                    adsLayout.setVisibility(View.VISIBLE);
                    MainActivity.adsClass.loadPriorityBaseAds();
                    MainActivity.adsClass.loadFacebookNativeAds(adsLayout, VideoFilterActivity.this, 150, true);
                } else {
                    // With no shared ad object yet, one is created and kept in MainActivity's
                    // static field; loading still starts, but the layout stays hidden here.
                    adsLayout.setVisibility(View.GONE);
                    MainActivity.adsClass = new AdsClass(VideoFilterActivity.this);
                    MainActivity.adsClass.loadPriorityBaseAds();
                    MainActivity.adsClass.loadFacebookNativeAds(adsLayout, VideoFilterActivity.this, 150, true);
                }
            }else {
                adsLayout.setVisibility(View.GONE);
            }
        } else {
            adsLayout.setVisibility(View.GONE);
        }
        Intent intent = getIntent();
        if (intent != null) {
            videoInputPath = intent.getStringExtra("VideoPath");
            // Computed once and reused when the broadcast rebuilds the list.
            thumb = ThumbnailUtils.createVideoThumbnail(videoInputPath, MediaStore.Video.Thumbnails.MINI_KIND);
            durationInMs = VideoControl.getDuration(VideoFilterActivity.this, Uri.parse(videoInputPath));

        }
        Display display = this.getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        width = display.getWidth();
        effectsArr = getFilterImages();
        unlockArr = getUnLockedFilter();
        filtername = getFilterName();
        // The onTimeStore flag becomes 1 only after the commit succeeds, so a failed write is
        // tried again on the next visit, and flags stored earlier are not overwritten later.
        if (preferenc.getInt("onTimeStore", 0) == 0 && storeArray(unlockArr)) {
            preferenc.putInt("onTimeStore", 1);
        }
        btnBack = findViewById(R.id.close_btn_images);
        btn_save = findViewById(R.id.btn_save);
        videoView = findViewById(R.id.videoview);
        overlayIv = findViewById(R.id.overlay_iv);
        mRelativeLayout = findViewById(R.id.videoLayout);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        setMyFont((ViewGroup) findViewById(android.R.id.content));
        toolbarTitle.setTypeface(setBoldFont());
        videoView.setVideoPath(videoInputPath);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                // Fits the video inside the container while keeping its shape: a 1920x1080 video
                // (1.78) in a 1080x1500 container (0.72) takes the first branch and gets 1080 wide
                // by 607 high.
                float videoProportion = (float) mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();
                int screenWidth = mRelativeLayout.getWidth();
                int screenHeight = mRelativeLayout.getHeight();
                float screenProportion = (float) screenWidth / screenHeight;
                ViewGroup.LayoutParams lp = videoView.getLayoutParams();

                if (videoProportion > screenProportion) {
                    lp.width = screenWidth;
                    lp.height = (int) (screenWidth / videoProportion);
                } else {
                    lp.width = (int) (videoProportion * screenHeight);
                    lp.height = screenHeight;
                }
                videoView.setLayoutParams(lp);

                // Same params for the overlay, so the preview image covers exactly the video area.
                overlayIv.setLayoutParams(lp);

                videoView.start();
            }
        });

        // Restarting on completion makes the preview loop.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });

        btnBack.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        mRecyclerView = findViewById(R.id.font_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        filterLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(filterLayoutManager);
        // Each visit starts with no filter chosen.
        checkEffectSelectedOrNot = -1;
        // Shared copy of the same index, reset together with the static field.
        ConstantFlag.selectedEffect = -1;
        // Unlock flags come from preferences, not unlockArr, so the stored state decides what the
        // list shows.
        videoFilterAdapter = new VideoFilterAdapter(VideoFilterActivity.this, effectsArr, get_Unlock_Filter(), filtername, height, width, thumb);
        mRecyclerView.setAdapter(videoFilterAdapter);
        videoFilterAdapter.setItemClickCallback(new SingleCallback<Boolean, Integer, Integer>() {
            @Override
            public void onSingleCallback(Boolean containsSelectedFrameFlag, Integer position, Integer listSize) {
                checkEffectSelectedOrNot = position;
                ConstantFlag.selectedEffect = position;
                overlayIv.setVisibility(View.VISIBLE);
                overlayIv.setImageResource(effectsArr[position]);
                videoFilterAdapter.notifyDataSetChanged();

            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.apply_loader));
        // Not cancelable, so the user cannot close it while a command is running.
        progressDialog.setCancelable(false);
        // Size and rotation must be read before save, since executeCutVideoCommand scales the
        // overlay with them.
        gettingVideoDimension(videoInputPath);
        loadFFMpegBinary();
    }


    /**
     * Rebuilds the list when the USER_ACTION broadcast arrives: unlock flags are read again from
     * preferences, and the list scrolls to the stored UnlockFilterPosition (0 when absent). The
     * click callback repeats the one set in onCreate.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("FilterActivity_Key").equals(getClass());
            mRecyclerView.setHasFixedSize(true);
            filterLayoutManager = new LinearLayoutManager(VideoFilterActivity.this, LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(filterLayoutManager);
            videoFilterAdapter = new VideoFilterAdapter(VideoFilterActivity.this, effectsArr, get_Unlock_Filter(), filtername, height, width, thumb);
            mRecyclerView.setAdapter(videoFilterAdapter);
            mRecyclerView.scrollToPosition(preferenc.getInt("UnlockFilterPosition", 0));
            videoFilterAdapter.setItemClickCallback(new SingleCallback<Boolean, Integer, Integer>() {
                @Override
                public void onSingleCallback(Boolean containsSelectedFrameFlag, Integer position, Integer listSize) {
                    checkEffectSelectedOrNot = position;
                    ConstantFlag.selectedEffect = position;
                    overlayIv.setVisibility(View.VISIBLE);
                    overlayIv.setImageResource(effectsArr[position]);
                    videoFilterAdapter.notifyDataSetChanged();

                }
            });
        }

    };


    /**
     * Stores the length under "unlockFilter" and each flag under "unlockFilter_i" in a preference
     * file of its own; commit writes at once and returns whether the write succeeded.
     */
    public boolean storeArray(boolean array[]) {
        SharedPreferences prefs_Array = getSharedPreferences("unlockFilter", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs_Array.edit();
        editor.putInt("unlockFilter", array.length);
        for (int i = 0; i < array.length; i++) {
            editor.putBoolean("unlockFilter" + "_" + i, array[i]);
        }
        return editor.commit();
    }

    /**
     * Reverses storeArray: with no stored length it returns an empty array, and a missing entry
     * reads as false.
     */
    public boolean[] get_Unlock_Filter() {
        SharedPreferences prefs_Array = getSharedPreferences("unlockFilter", Context.MODE_PRIVATE);
        int size = prefs_Array.getInt("unlockFilter", 0);
        boolean array[] = new boolean[size];
        for (int i = 0; i < size; i++) {
            array[i] = prefs_Array.getBoolean("unlockFilter" + "_" + i, false);
        }
        return array;
    }

    /**
     * Fills vidWidth, vidHeight and rotation from the file's metadata; a bad path or unparsable
     * number raises IllegalArgumentException (NumberFormatException is one), which is only
     * printed.
     */
    private void gettingVideoDimension(String videoPath) {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);

            vidHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            vidWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));

            rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            rotation = String.valueOf(rotation);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs in finally, so the retriever is released after a failed read too.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    //Loading ffmpeg binary of it fails we will show error regarding that
    private void loadFFMpegBinary() {
        // The FFmpeg instance is fetched once per activity; a load failure and an unsupported
        // device both lead to the dialog that closes this screen.
        try {
            if (ffmpeg == null) {
                Log.d(TAG, "ffmpeg : era nulo");
                ffmpeg = FFmpeg.getInstance(VideoFilterActivity.this);
            }
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "ffmpeg : correct Loaded");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        } catch (Exception e) {
            Log.d(TAG, "EXception no controlada : " + e);
        }

    }

    //Showing error if device doesn't support ffmpeg
    private void showUnsupportedExceptionDialog() {
        // Not cancelable, so OK is the only way out, and it finishes the activity.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getResources().getString(R.string.device_not_supported))
                .setMessage(getResources().getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VideoFilterActivity.this.finish();
                    }
                })
                .create()
                .show();

    }


    /**
     * Builds the overlay PNG and FFmpeg arguments for the chosen index; each early return
     * dismisses the dialog shown at its start.
     */
    private void executeCutVideoCommand() {
        progressDialog.show();
        if (videoView != null)
            videoView.pause();

        if (checkEffectSelectedOrNot == -1) {
            Toast.makeText(getApplicationContext(), "Please select atleast one filter effect", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            return;
        }
        // rotation stays null when gettingVideoDimension could not read the video's size.
        if (rotation == null) {
            Toast.makeText(getApplicationContext(), "Fail", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            return;
        }

        Bitmap filterBitmap;
        // For 90 or 270 the shown frame is turned, so the overlay's width and height are swapped:
        // a 1920x1080 file with rotation 90 gets a 1080x1920 overlay.
        if (rotation.equals("90") || rotation.equals("270")) {
            // Filter overlay bitmap
            filterBitmap = BitmapFactory.decodeResource(getResources(), effectsArr[checkEffectSelectedOrNot]);
            // resize the overlay to the rotated video size
            filterBitmap = Bitmap.createScaledBitmap(filterBitmap, vidHeight, vidWidth, false);
        } else {
            // Filter overlay bitmap
            filterBitmap = BitmapFactory.decodeResource(getResources(), effectsArr[checkEffectSelectedOrNot]);
            // resize the overlay to the video size
            filterBitmap = Bitmap.createScaledBitmap(filterBitmap, vidWidth, vidHeight, false);
        }

        // Fixed name in the external storage root, so each save replaces the previous overlay
        // file.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "fx_filter.PNG");

        try {
            FileOutputStream out = new FileOutputStream(file);
            filterBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (IOException e) {
            e.printStackTrace();

        }
        waterMarkerPath = file.getAbsolutePath();
        String appFolderPath = makeAppFolder("SlowMotion");
        String subFolderPath = makeSubAppFolder(appFolderPath, "Video");
        // The millisecond timestamp gives each output its own name, e.g. Vid_1700000000000.mp4 in
        // the Video subfolder.
        outputPath = subFolderPath + "/Vid_" + System.currentTimeMillis() + ".mp4";
        String overwriteCmd = "-y";
        String inputVideoCmd = "-i";
        String inputWaterMarkerCmd = "-i";
        String filterCmd = "-filter_complex";
        // Puts the image's bottom-right corner on the video's bottom-right corner; when the image
        // matches the frame size both offsets are 0 and it covers the whole frame.
        String overlayCmd = "overlay=main_w-overlay_w:main_h-overlay_h";
        String frameRate = "-r";
        String frameRateVal = "30";
        String videoBitrateCmd = "-b:v";
        // The bitrate, minrate and maxrate values are all 5000k, asking for a steady 5 Mbit/s
        // video rate.
        String videoBitrateVal = "5000k";
        String minRateCmd = "-minrate";
        String minRateVal = "5000k";
        String maxRateCmd = "-maxrate";
        String maxRateVal = "5000k";
        String codecCmd = "-vcodec";
        String codecVal = "mpeg4";
        String copyAudio = "-acodec";
        // Audio is copied, not re-encoded.
        String copyAudioVal = "copy";
        String abCmd = "-ab";
        String abVal = "48000";
        String channelCmd = "-ac";
        String channelVal = "2";
        String audiofreqCmd = "-ar";
        String audiofreqVal = "22050";
        String videoCodecCmd = "-c:v";
        String videoCodecVal = "libx264";
        String presetCmd = "-preset";
        String presetVal = "superfast";
        // Each value is its own argument, so paths containing spaces stay intact.
        String[] command = {overwriteCmd, inputVideoCmd, videoInputPath, inputWaterMarkerCmd, waterMarkerPath,
                filterCmd, overlayCmd, frameRate, frameRateVal, videoBitrateCmd, videoBitrateVal,
                minRateCmd, minRateVal, maxRateCmd, maxRateVal, codecCmd, codecVal, copyAudio, copyAudioVal,
                abCmd, abVal, channelCmd, channelVal, audiofreqCmd, audiofreqVal,
                videoCodecCmd, videoCodecVal, presetCmd, presetVal, outputPath};
        if (command.length != 0) {
            execFFmpegBinary(command);
        } else {
            progressDialog.dismiss();
            Toast.makeText(this, getString(R.string.empty_command_toast), Toast.LENGTH_SHORT).show();

        }
    }

    //Executing ffmpeg binary
    private void execFFmpegBinary(final String[] command) {
        try {
            // Runs in the background; the outcome arrives through this handler. If another command
            // is already running, the exception is logged and nothing runs.
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    progressDialog.dismiss();
                    Log.d(TAG, "FAILED with output : " + s);
                    Toast.makeText(VideoFilterActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                    // Preview playback, paused when save began, resumes after a failure.
                    if (videoView != null)
                        videoView.start();
                }

                @Override
                public void onSuccess(String s) {
                    Log.d(TAG, "SUCCESS with output : " + s);
                    progressDialog.dismiss();
                    // The source video is deleted from disk and from the media store, since the
                    // new file replaces it.
                    new File(videoInputPath).delete();
                    deleteVideoContentUri(getApplicationContext(), new File(videoInputPath));
                    // The static editor instance is finished and a new editor opened on the
                    // output, so only one editor stays in the back stack.
                    VideoEditorActivity.videoEditorActivity.finish();
                    Intent intent = new Intent(VideoFilterActivity.this, VideoEditorActivity.class);
                    intent.putExtra("VideoPath", outputPath);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onProgress(String s) {
                    Log.d(TAG, "progress : " + s);
                    // FFmpeg status lines carry time=HH:MM:SS.ss; the 11 characters after "time="
                    // are that stamp, e.g. "time=00:00:05.00" gives "00:00:05.00". If that
                    // converts to 5000 ms and durationInMs is 10000, the message shows 50%.
                    if (s.contains("time=")) {
                        String elapsedTime = s.substring(s.lastIndexOf("time=") + 5,
                                (s.lastIndexOf("time=") + 16));
                        double timeInMils = VideoControl.progressDurationInMs(elapsedTime);
                        progressDialog.setMessage("Please wait. " + (int) ((timeInMils / durationInMs) * 100) + "%             ");
                    }
                }

                @Override
                public void onStart() {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    // Resets the message left from an earlier run before progress updates begin.
                    progressDialog.setMessage(getResources().getString(R.string.apply_loader));
                    progressDialog.show();
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg " + command);
                    // Called after success or failure, so the dialog closes in both cases.
                    progressDialog.dismiss();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            Log.e(TAG, "execFFmpegBinary: " + e);
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        // Save starts the overlay command; the close button acts like back.
        switch (view.getId()) {
            case R.id.btn_save:
                executeCutVideoCommand();
                break;
            case R.id.close_btn_images:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the preview from playing in the background.
        if (videoView != null)
            videoView.pause();
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onResume.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Registered on each resume, so the list is rebuilt only while this screen is in front.
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".USER_ACTION"));
        super.onResume();
        if (videoView != null)
            videoView.resume();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
