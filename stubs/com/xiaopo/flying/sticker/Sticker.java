/*
 * Stand-in for the sticker library com.xiaopo.flying.sticker, which no registry here serves:
 * only the members this app calls, written from its calls (see StickerView).
 */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public abstract class Sticker {
    /**
     * Where the sticker stands in its StickerView: moved, scaled and flipped.
     */
    protected final Matrix matrix = new Matrix();

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    RectF getMappedBound() {
        RectF bound = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(bound);
        return bound;
    }
}
