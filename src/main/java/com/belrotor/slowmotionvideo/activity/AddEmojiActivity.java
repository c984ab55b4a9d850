package com.belrotor.slowmotionvideo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.GridView;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.adapter.EmojiAdapter;
import com.xiaopo.flying.sticker.StickerView;

/**
 * Puts emoji on the video as stickers. It is the text screen with the emoji grid in place of the
 * text controls, so Done burns the stickers into the video the same way.
 */
public class AddEmojiActivity extends VideotextviewActivity {
    /**
     * Static because EmojiAdapter reaches them through an instance of its own.
     */
    public static StickerView stickerView;
    public static int emojiPos;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stickerView = findViewById(R.id.sticker_view);
        ((TextView) findViewById(R.id.toolbarTitle)).setText(R.string.emoji);

        demoLinearLayout.removeAllViews();
        getLayoutInflater().inflate(R.layout.emoji_grid, demoLinearLayout);
        GridView gridEmoji = findViewById(R.id.gridEmoji);
        gridEmoji.setAdapter(new EmojiAdapter(this, getAllFont("emoji")));
    }

    /**
     * The emoji stay as they are: this screen adds no text sticker.
     */
    @Override
    public void addTextSticker(int color, Activity context, StickerView stickerView) {
    }
}
