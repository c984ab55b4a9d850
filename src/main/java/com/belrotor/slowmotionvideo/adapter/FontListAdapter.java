/*
 * Lists the fonts in the inputfont asset folder, drawing each row's name in its own typeface with
 * the file extension removed. A tap stores the row as the selection, loads that font into the
 * static VideotextviewActivity.defaultFont and asks the activity to add a text sticker using the
 * current static text color. The selected row, held in selPos, gets an icon and accent color, and
 * notifyDataSetChanged after a tap rebinds every row so the highlight moves.
 */
package com.belrotor.slowmotionvideo.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.activity.VideotextviewActivity;
import com.belrotor.slowmotionvideo.callback.ItemClickListener;
import com.xiaopo.flying.sticker.StickerView;

import java.util.ArrayList;

public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.ViewHolder> {
    Activity context;
    ArrayList<String> fontName;
    ArrayList<Integer> font;
    private Typeface tf;
    private VideotextviewActivity videoTextActivity;
    private int selectfont = -1;
    private StickerView mstickerView;
    /**
     * Starts at 0, so the first font shows as selected before any tap.
     */
    int selPos = 0;


    public FontListAdapter(VideotextviewActivity context, ArrayList<String> fontName, ArrayList<Integer> font, StickerView mstickerView) {
        this.context = context;
        this.fontName = fontName;
        this.font = font;
        this.mstickerView = mstickerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_list_row, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The cast holds because the constructor only accepts a VideotextviewActivity.
        videoTextActivity = (VideotextviewActivity) context;
        return holder;

    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {

        String name = fontName.get(pos);
        // Cuts at the last dot only when it is past the first character, e.g. "Roboto.Bold.ttf"
        // gives "Roboto.Bold", while a name with no dot, or whose only dot is its first character,
        // stays whole.
        if (name != null && name.lastIndexOf(".") > 0) {
            name = name.substring(0, name.lastIndexOf("."));
        }
        holder.txtFontName.setText(name);
        // A Typeface is created from assets on every bind and again on each tap.
        tf = Typeface.createFromAsset(context.getAssets(), "inputfont/" + fontName.get(pos));
        holder.txtFontName.setTypeface(tf);
        holder.setClickListener(new ItemClickListener() {

            @Override
            public void onClick(View view, int position, boolean isLongClick) {

                // Uses the bind-time position, not the one the holder passes in.
                selPos = pos;
                tf = Typeface.createFromAsset(context.getAssets(), "inputfont/" + fontName.get(pos));
                VideotextviewActivity.defaultFont = tf;
                videoTextActivity.addTextSticker(VideotextviewActivity.textcolor, context, mstickerView);
                notifyDataSetChanged();

            }
        });

        // Resets the color and icon first because holders are recycled; without this a reused row
        // would keep the highlight of the item it showed before.
        holder.txtFontName.setTextColor(context.getResources().getColor(R.color.white));
        holder.imgfont.setImageResource(0);
        if (selPos >= 0) {
            if (pos == selPos) {
                holder.imgfont.setImageResource(R.drawable.ic_font_defualt);
                holder.txtFontName.setTextColor(context.getResources().getColor(R.color.colorAccent));
            }
        }
    }


    @Override
    public int getItemCount() {
        return fontName.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView txtFontName;
        public ImageView imgfont;
        private ItemClickListener clickListener;


        public ViewHolder(View itemView) {
            super(itemView);


            txtFontName = itemView.findViewById(R.id.fontname);
            imgfont = itemView.findViewById(R.id.selectfont);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void setClickListener(ItemClickListener ic) {
            this.clickListener = ic;
        }


        @Override
        public void onClick(View v) {
            clickListener.onClick(v, getPosition(), false);

        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onClick(v, getPosition(), true);
            return true;
        }
    }


}
