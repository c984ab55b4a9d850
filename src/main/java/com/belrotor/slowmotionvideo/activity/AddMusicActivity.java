/*
 * Lets the user pick one song from the device's MediaStore audio and makes it the video's only
 * sound through ffmpeg. onCreate fills the list from MediaQuery.getAllMusic and the adapter
 * callback records the last tapped row in selectedMusic. The Save click builds a new output path
 * under the app's Video folder and passes the command to execFFmpegBinary. On success the input
 * file and its MediaStore row are removed, the open editor screen is finished and a new editor
 * opens on the output, so the editor shows the latest export.
 */
package com.belrotor.slowmotionvideo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.adapter.MusicAdapter;
import com.belrotor.slowmotionvideo.callback.SingleCallback;
import com.belrotor.slowmotionvideo.model.MusicInfo;
import com.belrotor.slowmotionvideo.utils.MediaQuery;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;

/**
 * Lists the device's songs; Save makes the chosen one the video's sound track.
 */
public class AddMusicActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AddMusicActivity";
    private String videoInputPath;
    private String outputPath;
    /**
     * Set only by the adapter's row callback and null until a row is tapped, which the Save branch
     * checks before running ffmpeg.
     */
    private MusicInfo selectedMusic;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.add_music);
        videoInputPath = getIntent().getStringExtra("VideoPath");

        MusicAdapter musicAdapter = new MusicAdapter(this, new MediaQuery(this).getAllMusic());
        // Each tap overwrites the selection. The selected flag is not read, so tapping the same
        // row again keeps it chosen.
        musicAdapter.setItemClickCallback(new SingleCallback<Boolean, MusicInfo, Integer>() {
            @Override
            public void onSingleCallback(Boolean selected, MusicInfo musicInfo, Integer position) {
                selectedMusic = musicInfo;
            }
        });
        ListView musicList = findViewById(R.id.musicList);
        musicList.setAdapter(musicAdapter);

        findViewById(R.id.close_btn_images).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        setMyFont((ViewGroup) findViewById(android.R.id.content));
        ((TextView) findViewById(R.id.toolbarTitle)).setTypeface(setBoldFont());

        // Built once and reused for every run. It is not cancelable, so the user cannot dismiss it
        // while ffmpeg is writing the output.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.apply_loader));
        progressDialog.setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                if (selectedMusic == null) {
                    Toast.makeText(this, "Please select a song", Toast.LENGTH_SHORT).show();
                    return;
                }
                // makeAppFolder creates SlowMotion under external storage and makeSubAppFolder
                // creates Video inside it. The millisecond timestamp gives each export its own
                // name, e.g. .../SlowMotion/Video/Vid_<millis>.mp4, so earlier exports are not
                // overwritten.
                outputPath = makeSubAppFolder(makeAppFolder("SlowMotion"), "Video") + "/Vid_" + System.currentTimeMillis() + ".mp4";
                // The video stream is copied and the song becomes the only sound, cut to the
                // shorter of the two.
                execFFmpegBinary(new String[]{"-y", "-i", videoInputPath, "-i", selectedMusic.getPath(),
                        "-map", "0:v", "-map", "1:a", "-c:v", "copy", "-c:a", "aac", "-shortest", outputPath});
                break;
            case R.id.close_btn_images:
                onBackPressed();
                break;
        }
    }

    /**
     * Runs the command on the FFmpeg instance for this context. The handler shows the progress
     * dialog in onStart and dismisses it in onFinish.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            FFmpeg.getInstance(this).execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.d(TAG, "FAILED with output : " + s);
                    Toast.makeText(AddMusicActivity.this, "Fail", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s) {
                    // The input is removed only here, after success: first the file, then its
                    // MediaStore row, matched by absolute path. A failed run leaves the input in
                    // place.
                    new File(videoInputPath).delete();
                    deleteVideoContentUri(getApplicationContext(), new File(videoInputPath));
                    // Finishes the editor instance that opened this screen before starting a new
                    // one with the output path as its VideoPath extra.
                    VideoEditorActivity.videoEditorActivity.finish();
                    Intent intent = new Intent(AddMusicActivity.this, VideoEditorActivity.class);
                    intent.putExtra("VideoPath", outputPath);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onStart() {
                    progressDialog.show();
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Reached when a command is already running. This request is dropped, and the user
            // gets no message.
            Log.e(TAG, "execFFmpegBinary: " + e);
        }
    }
}
