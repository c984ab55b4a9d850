/*
 * Fills a RecyclerView with MoreApp rows, each showing the app name in a bundled bold font and an
 * icon fetched by Glide from a remote folder keyed by the item's icon name. Tapping a row builds a
 * Google Play details address from the item's app ID and hands it to openLink, which starts a
 * viewing activity on the held Activity. The list and Activity passed to the constructor are used
 * as they are on every bind and count.
 */
package com.belrotor.slowmotionvideo.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotor.slowmotionvideo.R;
import com.belrotor.slowmotionvideo.model.MoreApp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.ArrayList;

public class Adsadapter extends RecyclerView.Adapter<Adsadapter.MyViewHolder> {
    ArrayList<MoreApp> moreAppArrayList;
    Activity activity;
    private Typeface typeface;

    public Adsadapter(ArrayList<MoreApp> moreAppArrayList, Activity activity) {
        this.moreAppArrayList = moreAppArrayList;
        this.activity = activity;
        // The font is read from assets once here and shared by every row, so binding does no asset
        // work for it.
        typeface = Typeface.createFromAsset(this.activity.getAssets(), "fonts/SF-Compact-Display-Bold.otf");

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adsmainitem, parent, false);

        return new MyViewHolder(v);
    }

    /**
     * Opens the given address with an ACTION_VIEW intent flagged to stay out of history and open
     * as its own document task; if no activity accepts that intent, it retries once with a plain
     * ACTION_VIEW intent without flags.
     */
    public void openLink(String ad_url) {
        Uri uri = Uri.parse(ad_url);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(ad_url)));
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.txtTitle.setText(moreAppArrayList.get(position).getName());
        holder.txtTitle.setTypeface(typeface);

        // Glide loads the icon as a bitmap scaled to fit inside the image view; the anonymous
        // target only passes the bitmap on to the default handling.
        Glide.with(activity).load("http://appicons.example/MoreApp/OR/AllIcons/" + moreAppArrayList.get(position).getIcon()).asBitmap().fitCenter().into(new BitmapImageViewTarget(holder.imgLogo) {

            @Override
            protected void setResource(Bitmap btfinal) {
                super.setResource(btfinal);
            }
        });

        // The listener captures the position from this bind, so the row opens the app that was at
        // that index when it was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink("https://play.google.com/store/apps/details?id=" + moreAppArrayList.get(position).getAppID());
            }
        });
    }


    @Override
    public int getItemCount() {
        return moreAppArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle;
        public ImageView imgLogo;


        public MyViewHolder(View view) {
            super(view);

            txtTitle = view.findViewById(R.id.txtTitle);
            imgLogo = view.findViewById(R.id.imgLogo);

        }
    }
}
