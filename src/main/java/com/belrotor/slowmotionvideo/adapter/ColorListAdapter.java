/*
 * Shows a RecyclerView grid of color swatches, each row's background painted with its ColorModel
 * color. A tap or long press stores the chosen color in the static VideotextviewActivity.textcolor
 * and then asks that activity to add a text sticker with it to the given sticker view. The
 * Activity passed in must be a VideotextviewActivity, since the constructor casts it to one.
 */
package com.belrotor.slowmotionvideo.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.activity.VideotextviewActivity;
import com.belrotor.slowmotionvideo.callback.ItemClickListener;
import com.belrotor.slowmotionvideo.model.ColorModel;
import com.xiaopo.flying.sticker.StickerView;

import java.util.ArrayList;

public class ColorListAdapter extends RecyclerView.Adapter<ColorListAdapter.ViewHolder> {
    ArrayList<ColorModel> colorModelArrayList;
    Activity context;
    protected Activity activity;
    private VideotextviewActivity videoTextActivity;
    private StickerView mstickerView;

    public ColorListAdapter(Activity activity, ArrayList<ColorModel> colorModelArrayList, StickerView mStickerView) {

        this.activity = activity;
        this.colorModelArrayList = colorModelArrayList;
        this.mstickerView = mStickerView;
        // Throws ClassCastException here if the Activity is of any other type.
        videoTextActivity = (VideotextviewActivity) activity;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_gridrow, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        videoTextActivity = (VideotextviewActivity) activity;
        return holder;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.imageView.setBackgroundColor(colorModelArrayList.get(position).getColor());
        // The listener is set on each bind, replacing the one from the holder's previous item; it
        // looks the color up by the position the holder reports at tap time, not by the bind-time
        // position.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int pos, boolean isLongClick) {

                VideotextviewActivity.textcolor = colorModelArrayList.get(pos).getColor();
                videoTextActivity.addTextSticker(VideotextviewActivity.textcolor, activity, mstickerView);
            }
        });
    }


    @Override
    public int getItemCount() {
        return colorModelArrayList.size();
    }

    /**
     * Routes clicks and long clicks on the whole row to the listener set during bind, flagging
     * which kind it was.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView imageView;
        private ItemClickListener clickListener;


        public ViewHolder(View itemView) {
            super(itemView);


            imageView = itemView.findViewById(R.id.image_view_image_select);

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
            // Returning true consumes the long press, so no ordinary click follows it.
            clickListener.onClick(v, getPosition(), true);
            return true;
        }
    }
}
