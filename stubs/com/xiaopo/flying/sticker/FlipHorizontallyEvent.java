/*
 * Stand-in for the sticker library com.xiaopo.flying.sticker, which no registry here serves:
 * only the members this app calls, written from its calls (see StickerView).
 */
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/**
 * Mirrors the chosen sticker.
 */
public class FlipHorizontallyEvent extends StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
