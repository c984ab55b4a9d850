package com.belrotor.slowmotionvideo.callback;

import android.view.View;

/**
 * Receives a row's plain or long click with the row's position.
 */
public interface ItemClickListener {
    void onClick(View view, int position, boolean isLongClick);
}
