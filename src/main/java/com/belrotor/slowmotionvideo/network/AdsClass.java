package com.belrotor.slowmotionvideo.network;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not part of this app: it loads nothing and shows no ad,
 * so a screen's ad slot stays empty and hidden.
 */
public class AdsClass {

    public AdsClass(Activity activity) {
    }

    public void loadPriorityBaseAds() {
    }

    public void loadFacebookNativeAds(LinearLayout adsLayout, Activity activity, int height, boolean isLarge) {
        adsLayout.setVisibility(View.GONE);
    }
}
