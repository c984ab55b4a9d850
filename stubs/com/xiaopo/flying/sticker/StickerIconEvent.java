/*
 * Stand-in for the sticker library com.xiaopo.flying.sticker, which no registry here serves:
 * only the members this app calls, written from its calls (see StickerView).
 */
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/**
 * What a sticker icon does while it is dragged and when it is let go.
 */
public abstract class StickerIconEvent {
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    public void onActionUp(StickerView stickerView, MotionEvent event) {
    }
}
