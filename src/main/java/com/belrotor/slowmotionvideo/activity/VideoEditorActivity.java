/*
 * Plays the working video on a loop and sends each tool button to its screen, passing the same
 * path as the VideoPath extra. onCreate sets the static videoEditorActivity so that an edit screen
 * can finish this instance after an export. Playback pauses in onPause and starts again in
 * onResume.
 */
package com.belrotor.slowmotionvideo.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.belrotor.slowmotionvideo.R;

/**
 * Plays the video being edited and opens each edit screen on it. The edit screens finish this
 * instance after an export and open a new one on their output.
 */
public class VideoEditorActivity extends BaseActivity implements View.OnClickListener {
    public static VideoEditorActivity videoEditorActivity;
    private VideoView videoView;
    private String videoPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The fullscreen flags are set before super.onCreate and setContentView, so the window
        // opens without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_editor);
        // Each new editor overwrites this, so the field points at the most recently created
        // instance.
        videoEditorActivity = this;
        videoPath = getIntent().getStringExtra("VideoPath");

        videoView = findViewById(R.id.videoview);
        videoView.setVideoPath(videoPath);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts once the source is prepared and loops at the end. The start call
                // in onResume covers returning from another screen.
                mp.setLooping(true);
                mp.start();
            }
        });

        findViewById(R.id.close_btn_images).setOnClickListener(this);
        findViewById(R.id.btnFilter).setOnClickListener(this);
        findViewById(R.id.btnText).setOnClickListener(this);
        findViewById(R.id.btnEmoji).setOnClickListener(this);
        findViewById(R.id.btnMusic).setOnClickListener(this);
        findViewById(R.id.btnSaveShare).setOnClickListener(this);

        setMyFont((ViewGroup) findViewById(android.R.id.content));
        ((TextView) findViewById(R.id.toolbarTitle)).setTypeface(setBoldFont());
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btnFilter:
                intent = new Intent(this, VideoFilterActivity.class);
                break;
            case R.id.btnText:
                intent = new Intent(this, VideotextviewActivity.class);
                // Only the text screen receives the defaulttext extra.
                intent.putExtra("defaulttext", getString(R.string.default_text));
                break;
            case R.id.btnEmoji:
                intent = new Intent(this, AddEmojiActivity.class);
                break;
            case R.id.btnMusic:
                intent = new Intent(this, AddMusicActivity.class);
                break;
            case R.id.btnSaveShare:
                intent = new Intent(this, ShareVideoActivity.class);
                break;
            // close_btn_images is the only other view that gets this listener, so closing lands
            // here and returns before an intent is started.
            default:
                onBackPressed();
                return;
        }
        // Shared by all tool branches; the default branch returns before reaching it.
        intent.putExtra("VideoPath", videoPath);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.start();
    }
}
