/*
 * Backs a grid of emoji images stored under the app's emoji asset folder, one file name per row.
 * Each row shows its image through Glide with a placeholder, and a tap wraps that asset in a
 * TextSticker and adds it to AddEmojiActivity's sticker view.
 */
package com.belrotor.slowmotionvideo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.activity.AddEmojiActivity;
import com.bumptech.glide.Glide;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class EmojiAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> imageId;
    /**
     * Static, so it holds the inflater from the most recently constructed adapter's context.
     */
    private static LayoutInflater inflater = null;
    AddEmojiActivity addEmojiActivity;

    public EmojiAdapter(AddEmojiActivity addEmojiActivity, ArrayList<String> imageId) {
        this.context = addEmojiActivity;
        this.imageId = imageId;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return imageId.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the file name.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View rowView;

        // A new row is inflated on every call; convertView is not reused.
        rowView = inflater.inflate(R.layout.emoji_list_row, null);

        holder.img = rowView.findViewById(R.id.imgEmoji);
        addEmojiActivity = new AddEmojiActivity();
        Glide.with(context).load(Uri.parse("file:///android_asset/emoji/" + imageId.get(position)))
                .centerCrop()
                .placeholder(R.drawable.emoji_placeholder)
                .into(holder.img);

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the tapped index on the activity object before building the sticker.
                addEmojiActivity.emojiPos = position;
                TextSticker sticker = new TextSticker(context);
                // The sticker carries a single transparent space, so its text draws nothing and
                // the emoji drawable is what shows.
                sticker.setText(" ");
                sticker.setTextColor(Color.TRANSPARENT);
                sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                sticker.resizeText();
                InputStream emojiStream = null;

                // The drawable is decoded from the asset stream before the sticker is added; if
                // opening the asset throws IOException, the trace is printed and no sticker is
                // added.
                try {
                    emojiStream = context.getAssets().open("emoji/" + imageId.get(position));
                    sticker.setDrawable(Drawable.createFromStream(emojiStream, null));
                    addEmojiActivity.stickerView.addSticker(sticker);
                    if (emojiStream != null) {
                        emojiStream.close();
                        emojiStream = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
        return rowView;
    }

    public class Holder {
        ImageView img;

    }


}
