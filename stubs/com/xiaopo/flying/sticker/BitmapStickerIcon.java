/*
 * Stand-in for the sticker library com.xiaopo.flying.sticker, which no registry here serves:
 * only the members this app calls, written from its calls (see StickerView).
 */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A button at one corner of the chosen sticker: 0 left top, 1 right top, 2 left bottom,
 * 3 right bottom.
 */
public class BitmapStickerIcon {
    private final Drawable drawable;
    private final int gravity;
    private StickerIconEvent iconEvent;
    private float x, y;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    void draw(Canvas canvas, float left, float top, float right, float bottom) {
        x = gravity % 2 == 0 ? left : right;
        y = gravity < 2 ? top : bottom;
        int radius = drawable.getIntrinsicWidth() / 2;
        drawable.setBounds((int) x - radius, (int) y - radius, (int) x + radius, (int) y + radius);
        drawable.draw(canvas);
    }

    boolean contains(float touchX, float touchY) {
        float radius = drawable.getIntrinsicWidth() / 2f;
        return Math.abs(touchX - x) <= radius && Math.abs(touchY - y) <= radius;
    }
}
